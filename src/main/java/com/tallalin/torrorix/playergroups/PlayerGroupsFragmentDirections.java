/*
 * Builds the navigation action that carries an encounter id and a group id from the player-groups
 * screen to the add-active-players screen. The static factory creates the action object, which
 * stores both values in a map. The navigation library then reads getActionId and getArguments to
 * make the move and fill the destination's Bundle. Equality and hashing cover both arguments and
 * the action id, so two actions holding the same values compare equal.
 */
package com.tallalin.torrorix.playergroups;

import androidx.navigation.NavDirections;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.tallalin.torrorix.R;

import java.util.HashMap;

public abstract class PlayerGroupsFragmentDirections {

 /**
  * Both arguments are required: a null for either makes the private constructor throw
  * IllegalArgumentException, and no action is returned.
  */
 public static ActionPlayerGroupsFragmentToAddActivePlayersFragment
 actionPlayerGroupsFragmentToAddActivePlayersFragment(
  @NonNull String encounterId,
  @NonNull String groupId) {
  return new ActionPlayerGroupsFragmentToAddActivePlayersFragment(encounterId, groupId);
 }

 public static class ActionPlayerGroupsFragmentToAddActivePlayersFragment
  implements NavDirections {
  /**
   * Raw map keyed by argument name. Only the constructor writes to it, and once it returns both
   * keys are present, so the containsKey checks below pass for any instance the factory hands out.
   */
  private final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  @Override
  public Bundle getArguments() {
   // A fresh Bundle is built on each call, and each stored argument is copied into it under its
   // map key.
   Bundle __result = new Bundle();
   if (arguments.containsKey("encounterId")) {
    String encounterId = (String) arguments.get("encounterId");
    __result.putString("encounterId", encounterId);
   }
   if (arguments.containsKey("groupId")) {
    String groupId = (String) arguments.get("groupId");
    __result.putString("groupId", groupId);
   }
   return __result;
  }

  @Override
  @IdRes
  public int getActionId() {
   // The id of the navigation action declared in resources, which NavController uses to find the
   // destination.
   return R.id.action_playerGroupsFragment_to_addActivePlayersFragment;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getEncounterId() {
   return (String) arguments.get("encounterId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getGroupId() {
   return (String) arguments.get("groupId");
  }

  @Override
  public boolean equals(Object object) {
   if (this == object) {
    return true;
   }
   if (object == null || getClass() != object.getClass()) {
    return false;
   }
   ActionPlayerGroupsFragmentToAddActivePlayersFragment that = (ActionPlayerGroupsFragmentToAddActivePlayersFragment) object;
   // Presence of each key is compared before its value, so an instance lacking a key never equals
   // one that holds it.
   if (arguments.containsKey("encounterId") != that.arguments.containsKey("encounterId")) {
    return false;
   }
   if (getEncounterId() != null ? !getEncounterId().equals(that.getEncounterId()) : that.getEncounterId() != null) {
    return false;
   }
   if (arguments.containsKey("groupId") != that.arguments.containsKey("groupId")) {
    return false;
   }
   if (getGroupId() != null ? !getGroupId().equals(that.getGroupId()) : that.getGroupId() != null) {
    return false;
   }
   if (getActionId() != that.getActionId()) {
    return false;
   }
   return true;
  }

  @Override
  public int hashCode() {
   // Folds both values and the action id with the usual 31 multiplier, covering the same fields
   // equals compares; a null value adds 0.
   int result = 1;
   result = 31 * result + (getEncounterId() != null ? getEncounterId().hashCode() : 0);
   result = 31 * result + (getGroupId() != null ? getGroupId().hashCode() : 0);
   result = 31 * result + getActionId();
   return result;
  }

  @Override
  public String toString() {
   return "ActionPlayerGroupsFragmentToAddActivePlayersFragment(actionId=" + getActionId() + "){"
    + "encounterId=" + getEncounterId()
    + ", groupId=" + getGroupId()
    + "}";
  }

  private ActionPlayerGroupsFragmentToAddActivePlayersFragment(
   @NonNull String encounterId,
   @NonNull String groupId) {
   // Checks run in argument order. A null encounterId throws before anything is stored. A null
   // groupId throws after encounterId was put, but the half-filled object is never returned.
   if (encounterId == null) {
    throw new IllegalArgumentException("Argument \"encounterId\" is marked as non-null but was passed a null value.");
   }
   this.arguments.put("encounterId", encounterId);
   if (groupId == null) {
    throw new IllegalArgumentException("Argument \"groupId\" is marked as non-null but was passed a null value.");
   }
   this.arguments.put("groupId", groupId);
  }
 }
}
