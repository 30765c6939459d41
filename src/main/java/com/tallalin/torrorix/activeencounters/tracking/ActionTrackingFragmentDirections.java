/*
 * Builds the navigation requests that leave the action tracking screen: one to the encounter
 * summary carrying an encounter id, and one to the create or edit encounter screen carrying an
 * encounter id and a Purpose. Each request is made through a static factory method and rejects
 * null arguments. It keeps them in a map keyed by argument name and, in getArguments, copies them
 * into a Bundle under the same keys, while getActionId gives the navigation action resource.
 * equals, hashCode and toString use the stored arguments and the action id, so two requests built
 * from equal values compare equal and hash alike.
 */
package com.tallalin.torrorix.activeencounters.tracking;

import androidx.navigation.NavDirections;

import android.os.Bundle;
import android.os.Parcelable;

import com.tallalin.torrorix.R;
import com.tallalin.torrorix.activeencounters.createedit.CreateEditActiveEncounterFragment.Purpose;

import java.io.Serializable;
import java.util.HashMap;

public abstract class ActionTrackingFragmentDirections {
    public static ActionTrackingFragmentToEncounterSummaryFragment actionToEncounterSummary(String encounterId) {
        return new ActionTrackingFragmentToEncounterSummaryFragment(encounterId);
    }

    public static ActionTrackingFragmentToCreateEditActiveEncounterFragment actionToCreateEditActiveEncounter(String encounterId, Purpose purpose) {
        return new ActionTrackingFragmentToCreateEditActiveEncounterFragment(encounterId, purpose);
    }

    /**
     * Request for the encounter summary, with one required String argument.
     */
    public static class ActionTrackingFragmentToEncounterSummaryFragment implements NavDirections {
        /**
         * Arguments by name; the same strings are used as the Bundle keys in getArguments.
         */
        private final HashMap arguments = new HashMap();

        /**
         * Private, so instances come only from actionToEncounterSummary; a null id throws
         * IllegalArgumentException before anything is stored.
         */
        private ActionTrackingFragmentToEncounterSummaryFragment(String encounterId) {
            if (encounterId == null) {
                throw new IllegalArgumentException("Argument \"encounterId\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("encounterId", encounterId);
        }

        @Override
        public int getActionId() {
            return R.id.actionTrackingFragmentToEncounterSummaryFragment;
        }

        @Override
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // Only keys present in the map are written; the constructor always stores encounterId,
            // so it is always present here.
            if (this.arguments.containsKey("encounterId")) {
                __result.putString("encounterId", (String) this.arguments.get("encounterId"));
            }
            return __result;
        }

        public String getEncounterId() {
            return (String) this.arguments.get("encounterId");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionTrackingFragmentToEncounterSummaryFragment that = (ActionTrackingFragmentToEncounterSummaryFragment) object;
            if (this.arguments.containsKey("encounterId") != that.arguments.containsKey("encounterId")) {
                return false;
            }
            // Null-safe comparison: two null ids count as equal, and one null against a non-null
            // id does not.
            if (getEncounterId() != null) {
                if (!getEncounterId().equals(that.getEncounterId())) {
                    return false;
                }
            } else if (that.getEncounterId() != null) {
                return false;
            }
            if (getActionId() == that.getActionId()) {
                return true;
            }
            return false;
        }

        public int hashCode() {
            // For a null id this is (0 + 31) * 31 + actionId = 961 + actionId; otherwise the id's
            // hash replaces the 0.
            return ((getEncounterId() != null ? getEncounterId().hashCode() : 0) + 31) * 31 + getActionId();
        }

        public String toString() {
            return "ActionTrackingFragmentToEncounterSummaryFragment(actionId=" + getActionId() + "){encounterId=" + getEncounterId() + "}";
        }
    }

    /**
     * Request for the create or edit encounter screen, with a required encounter id and a required
     * Purpose.
     */
    public static class ActionTrackingFragmentToCreateEditActiveEncounterFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        /**
         * Both arguments are required; encounterId is checked and stored first, and a null purpose
         * then still aborts construction with IllegalArgumentException.
         */
        private ActionTrackingFragmentToCreateEditActiveEncounterFragment(String encounterId, Purpose purpose) {
            if (encounterId == null) {
                throw new IllegalArgumentException("Argument \"encounterId\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("encounterId", encounterId);
            if (purpose == null) {
                throw new IllegalArgumentException("Argument \"purpose\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("purpose", purpose);
        }

        @Override
        public int getActionId() {
            return R.id.actionTrackingFragmentToCreateEditActiveEncounterFragment;
        }

        @Override
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (this.arguments.containsKey("encounterId")) {
                __result.putString("encounterId", (String) this.arguments.get("encounterId"));
            }
            if (this.arguments.containsKey("purpose")) {
                Purpose purpose = (Purpose) this.arguments.get("purpose");
                // The test is on the Purpose type, not the value, so every instance takes the same
                // branch. A type that is neither Parcelable nor Serializable fails only when
                // getArguments is called.
                if (Parcelable.class.isAssignableFrom(Purpose.class) || purpose == null) {
                    __result.putParcelable("purpose", (Parcelable) Parcelable.class.cast(purpose));
                } else if (Serializable.class.isAssignableFrom(Purpose.class)) {
                    // Every Java enum is Serializable, so an enum Purpose that is not Parcelable
                    // is stored through this branch.
                    __result.putSerializable("purpose", (Serializable) Serializable.class.cast(purpose));
                } else {
                    throw new UnsupportedOperationException(Purpose.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return __result;
        }

        public String getEncounterId() {
            return (String) this.arguments.get("encounterId");
        }

        public Purpose getPurpose() {
            return (Purpose) this.arguments.get("purpose");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionTrackingFragmentToCreateEditActiveEncounterFragment that = (ActionTrackingFragmentToCreateEditActiveEncounterFragment) object;
            if (this.arguments.containsKey("encounterId") != that.arguments.containsKey("encounterId")) {
                return false;
            }
            if (getEncounterId() != null) {
                if (!getEncounterId().equals(that.getEncounterId())) {
                    return false;
                }
            } else if (that.getEncounterId() != null) {
                return false;
            }
            // Purpose is compared the same way as encounterId: key presence first, then a
            // null-safe equals.
            if (this.arguments.containsKey("purpose") != that.arguments.containsKey("purpose")) {
                return false;
            }
            if (getPurpose() != null) {
                if (!getPurpose().equals(that.getPurpose())) {
                    return false;
                }
            } else if (that.getPurpose() != null) {
                return false;
            }
            if (getActionId() == that.getActionId()) {
                return true;
            }
            return false;
        }

        public int hashCode() {
            // The encounter id hash, the purpose hash and the action id are folded in that order;
            // with both values null this gives (961 * 31) + actionId = 29791 + actionId.
            return ((((getEncounterId() != null ? getEncounterId().hashCode() : 0) + 31) * 31 + (getPurpose() != null ? getPurpose().hashCode() : 0)) * 31) + getActionId();
        }

        public String toString() {
            return "ActionTrackingFragmentToCreateEditActiveEncounterFragment(actionId=" + getActionId() + "){encounterId=" + getEncounterId() + ", purpose=" + getPurpose() + "}";
        }
    }
}
