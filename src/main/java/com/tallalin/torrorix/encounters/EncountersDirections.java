/*
 * Builds the navigation requests that leave the encounters list for the create/edit screen or the
 * tracking screen. Each static factory method returns one of the two nested NavDirections classes.
 * Their constructors reject null arguments and store them in a private map keyed by argument name.
 * getArguments copies that map into a Bundle under the same keys, and getActionId names the
 * navigation action. equals and hashCode compare the argument values and the action id, so two
 * requests with the same values are equal.
 */
package com.tallalin.torrorix.encounters;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.tallalin.torrorix.R;
import com.tallalin.torrorix.activeencounters.createedit.CreateEditActiveEncounterFragment.Purpose;

import java.io.Serializable;
import java.util.HashMap;

public abstract class EncountersDirections {
  /**
   * Both arguments are required; a null for either makes the constructor throw
   * IllegalArgumentException.
   */
  public static ActionToCreateEditEncounter actionToCreateEdit(String encounterId, Purpose purpose) {
    return new ActionToCreateEditEncounter(encounterId, purpose);
  }

  public static ActionToTracking actionToTracking(String encounterId) {
    return new ActionToTracking(encounterId);
  }

  public static class ActionToCreateEditEncounter implements NavDirections {
    /**
     * Raw map from argument name to value; it is the only state, and the getters, getArguments,
     * equals and hashCode all read it by these same key strings.
     */
    private final HashMap arguments = new HashMap();

    private ActionToCreateEditEncounter (String encounterId, Purpose purpose) {
      // Each value is checked before it is stored, so a constructed instance never holds a null
      // encounterId or purpose.
      if (encounterId == null)
          throw new IllegalArgumentException("Argument \"encounterId\" is marked as non-null but was passed a null value.");
      arguments.put("encounterId", encounterId);

      if (purpose == null)
          throw new IllegalArgumentException("Argument \"purpose\" is marked as non-null but was passed a null value.");
      arguments.put("purpose", purpose);
    }

    public String getEncounterId() {
      return (String) arguments.get("encounterId");
    }

    public Purpose getPurpose() {
      return (Purpose) arguments.get("purpose");
    }

    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The private constructor always stores both keys or throws, so for instances built here
      // both branches always run.
      if (arguments.containsKey("encounterId")) {
        String encounterId = (String) arguments.get("encounterId");
        __result.putString("encounterId", encounterId);
      }
      if (arguments.containsKey("purpose")) {
        Purpose purpose = (Purpose) arguments.get("purpose");
        // The Bundle method is chosen from Purpose's runtime type. If Purpose is neither
        // Parcelable nor Serializable, this throws UnsupportedOperationException when getArguments
        // is called, not when the object is built.
        if (Parcelable.class.isAssignableFrom(Purpose.class)
            || purpose == null) {
            __result.putParcelable("purpose", (Parcelable) Parcelable.class.cast(purpose));
        } else if (Serializable.class.isAssignableFrom(Purpose.class)) {
            __result.putSerializable("purpose", (Serializable) Serializable.class.cast(purpose));
        } else {
          throw new UnsupportedOperationException(Purpose.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // The action id is part of equals and hashCode, so the two nested classes never compare
      // equal even with the same id string.
      return R.id.actionEncounterFragmentToCreateEditActiveEncounterFragment;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionToCreateEditEncounter that = (ActionToCreateEditEncounter) object;
      // Key presence is compared first, then each value with a null-safe equals, and finally the
      // action id.
      if (arguments.containsKey("encounterId") != that.arguments.containsKey("encounterId")) {
        return false;
      }
      if (getEncounterId() != null ? !getEncounterId().equals(that.getEncounterId()) : that.getEncounterId() != null) {
        return false;
      }
      if (arguments.containsKey("purpose") != that.arguments.containsKey("purpose")) {
        return false;
      }
      if (getPurpose() != null ? !getPurpose().equals(that.getPurpose()) : that.getPurpose() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // The hash starts at 1 and is folded with 31 per field. With both values null it would be
      // 31*(31*(31*1+0)+0)+actionId = 29791 + actionId.
      result = 31 * result + (getEncounterId() != null ? getEncounterId().hashCode() : 0);
      result = 31 * result + (getPurpose() != null ? getPurpose().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionEncounterFragmentToCreateEditActiveEncounterFragment(actionId=" + getActionId() + "){"
          + "encounterId=" + getEncounterId()
          + ", purpose=" + getPurpose()
          + "}";
    }
  }

  /**
   * Carries only the encounter id for the tracking screen.
   */
  public static class ActionToTracking implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionToTracking (String encounterId) {
      if (encounterId == null)
          throw new IllegalArgumentException("Argument \"encounterId\" is marked as non-null but was passed a null value.");
      arguments.put("encounterId", encounterId);
    }

    public String getEncounterId() {
      return (String) arguments.get("encounterId");
    }

    @Override
    public Bundle getArguments() {
      // The Bundle holds a single string under "encounterId".
      Bundle __result = new Bundle();
      if (arguments.containsKey("encounterId")) {
        String encounterId = (String) arguments.get("encounterId");
        __result.putString("encounterId", encounterId);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.actionEncounterFragmentToTrackingFragment;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionToTracking that = (ActionToTracking) object;
      if (arguments.containsKey("encounterId") != that.arguments.containsKey("encounterId")) {
        return false;
      }
      if (getEncounterId() != null ? !getEncounterId().equals(that.getEncounterId()) : that.getEncounterId() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // The hash is folded as (31 + idHash) * 31 + actionId, using the same fields that equals
      // compares.
      result = 31 * result + (getEncounterId() != null ? getEncounterId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionEncounterFragmentToTrackingFragment(actionId=" + getActionId() + "){"
          + "encounterId=" + getEncounterId()
          + "}";
    }
  }
}
