/*
 * Builds the navigation actions that leave the create/edit screen. Each action keeps an action id
 * plus one required string under a fixed key, and getArguments puts that pair into a new Bundle on
 * each call.
 */
package com.tallalin.torrorix.activeencounters.createedit;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.tallalin.torrorix.R;

/** Navigation actions out of the create/edit screen; each carries one required string. */
public abstract class CreateEditActiveEncounterFragmentDirections {
  /**
   * The active-monsters and tracking actions both pass the encounter's id under the key
   * "encounterId".
   */
  public static NavDirections actionCreateEditActiveEncounterFragmentToActiveMonstersFragment(String encounterId) {
    return new Action(R.id.actionCreateEditActiveEncounterFragmentToActiveMonstersFragment, "encounterId", encounterId);
  }

  public static NavDirections actionCreateEditActiveEncounterFragmentToTrackingFragment(String encounterId) {
    return new Action(R.id.actionCreateEditActiveEncounterFragmentToTrackingFragment, "encounterId", encounterId);
  }

  /** The player groups screen takes the encounter's id as its playerGroupId argument. */
  public static NavDirections actionCreateEditActiveEncounterFragmentToPlayerGroupsFragment(String playerGroupId) {
    return new Action(R.id.actionCreateEditActiveEncounterFragmentToPlayerGroupsFragment, "playerGroupId", playerGroupId);
  }

  private static final class Action implements NavDirections {
    private final int actionId;
    private final String key;
    private final String value;

    private Action(int actionId, String key, String value) {
      // A null value fails here, when the action is built, with a message that names the key; for
      // example, a null encounterId is rejected before any navigation starts.
      if (value == null) {
        throw new IllegalArgumentException("Argument \"" + key + "\" is marked as non-null but was passed a null value.");
      }
      this.actionId = actionId;
      this.key = key;
      this.value = value;
    }

    @Override
    public int getActionId() {
      return actionId;
    }

    @Override
    public Bundle getArguments() {
      // A new Bundle holds exactly one entry, the string value under its key.
      Bundle result = new Bundle();
      result.putString(key, value);
      return result;
    }
  }
}
