/*
 * Builds the navigation action that carries one log's id and name to the log-viewing screen. The
 * static factory creates an ActionToViewLog, whose constructor rejects nulls and stores both
 * values in a map keyed by argument name. When the action runs, the navigation library reads
 * getActionId and copies the map into a Bundle through getArguments. equals, hashCode and toString
 * all work from the two stored arguments plus the action id.
 */
package com.tallalin.torrorix.logsofencounters;

import androidx.navigation.NavDirections;

import android.os.Bundle;

import com.tallalin.torrorix.R;

import java.util.HashMap;

public abstract class ActionLogsFragmentDirections {
    public static ActionToViewLog actionToViewLog(String logId, String logName) {
        return new ActionToViewLog(logId, logName);
    }

    public static class ActionToViewLog implements NavDirections {
        /**
         * Only the constructor writes this map, so once an instance exists it always holds both
         * "logId" and "logName".
         */
        private final HashMap arguments = new HashMap();

        @Override // androidx.navigation.NavDirections
        public int getActionId() {
            return R.id.actionToViewLog;
        }

        /**
         * logId is checked before logName, so when both are null the exception names logId.
         */
        private ActionToViewLog(String logId, String logName) {
            if (logId != null) {
                this.arguments.put("logId", logId);
                if (logName != null) {
                    this.arguments.put("logName", logName);
                    return;
                }
                throw new IllegalArgumentException("Argument \"logName\" is marked as non-null but was passed a null value.");
            }
            throw new IllegalArgumentException("Argument \"logId\" is marked as non-null but was passed a null value.");
        }

        @Override // androidx.navigation.NavDirections
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // The containsKey guards leave out any argument that was never stored, rather than
            // writing a null under its key.
            if (this.arguments.containsKey("logId")) {
                bundle.putString("logId", (String) this.arguments.get("logId"));
            }
            if (this.arguments.containsKey("logName")) {
                bundle.putString("logName", (String) this.arguments.get("logName"));
            }
            return bundle;
        }

        public String getLogId() {
            return (String) this.arguments.get("logId");
        }

        public String getLogName() {
            return (String) this.arguments.get("logName");
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ActionToViewLog that = (ActionToViewLog) obj;
            // Two actions are equal only when both keys are present in both maps, both values are
            // equal and the action ids match.
            if (this.arguments.containsKey("logId") != that.arguments.containsKey("logId")) {
                return false;
            }
            if (getLogId() != null) {
                if (!getLogId().equals(that.getLogId())) {
                    return false;
                }
            } else if (that.getLogId() != null) {
                return false;
            }
            if (this.arguments.containsKey("logName") != that.arguments.containsKey("logName")) {
                return false;
            }
            if (getLogName() != null) {
                if (!getLogName().equals(that.getLogName())) {
                    return false;
                }
            } else if (that.getLogName() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int logIdHash;
            int emptyHash = 0;
            if (getLogId() != null) {
                logIdHash = getLogId().hashCode();
            } else {
                logIdHash = 0;
            }
            // For example, if logId hashes to 5 and logName hashes to 7, this gives (5 + 31) * 31
            // + 7 = 1123, and the line below returns 1123 * 31 + actionId.
            int result = ((logIdHash + 31) * 31) + (getLogName() != null ? getLogName().hashCode() : emptyHash);
            return (result * 31) + getActionId();
        }

        @Override
        public String toString() {
            return "ActionLogsFragmentToViewLogFragment(actionId=" + getActionId() + "){logId=" + getLogId() + ", logName=" + getLogName() + "}";
        }
    }
}
