package app.torrorix.storage;

import android.content.Context;
import android.util.Log;

import com.tallalin.torrorix.R;

import java.io.IOException;

import model.Encounter;
import model.Group;

/**
 * Writes encounter log entries through the data store. All file work is asynchronous, and failures
 * are logged rather than thrown.
 */
public class CombatLogger {

    private final Context context;
    private final CachedDataStore repository;

    public CombatLogger(Context context, CachedDataStore repository) {
        this.context = context;
        this.repository = repository;
    }

    /**
     * Creates an encounter log with the provided encounter name.
     * @param encounter The {@code Encounter} instance representing the current encounter that has
     *                  been created.
     */
    public void createEncounterLog(Encounter encounter) {
        Group encounterLog =
                new Group(
                        encounter.getName(),
                        System.currentTimeMillis());

        // Add the encounter log and use the returned row ID as the log ID.
        String logId = Long.toString(this.repository.insertRecord(encounterLog));

        // Copy the encounter so that it refers to the new log.
        Encounter updatedEncounter = new Encounter(
                encounter.getId(),
                encounter.getName(),
                encounter.getDateCreated(),
                logId);

        // The encounter record points to the log before the file exists. If creating the file
        // fails, that pointer remains and refers to a log with no file.
        this.repository.saveLog(updatedEncounter);

        // Create the log file itself.
        this.repository.createLogFile(logId, new DataStore.IoCallback() {
            @Override
            public void onSuccess() {
                Log.i(getClass().getName(), "Log file successfully created.");
                // The opening entry is written only after the file exists, so it never reaches a
                // file that was not created.
                CombatLogger.this.logEncounterBeginning(logId, encounter.getName());
            }

            @Override
            public void onFailure(IOException e) {
                Log.e(getClass().getName(), "Log file for log ID: " +
                        logId + " could not be created.");
            }
        });
    }

    /**
     * Deletes the log file with the provided log ID.
     * @param logId The ID of the log to delete.
     */
    public void deleteEncounterLog(String logId) {
        // fetchNames is the operation used for deletion here. onError reports the name of the file
        // that was not removed.
        this.repository.fetchNames(logId, new DataStore.NameCallback() {
            @Override
            public void onSuccess() {
                Log.i(getClass().getName(), "Log file deleted successfully");
            }

            @Override
            public void onError(String fileName) {
                Log.e(getClass().getName(), "Log file: " + fileName
                        + " Could not be deleted.");
            }
        });
    }

    /**
     * Retrieves a log associated with the provided log ID.
     * @param logId    The ID of the log to find.
     * @param callback Callback used to provide the results of the asynchronous operation.
     */
    public void readEncounterLog(String logId, DataStore.TextCallback callback) {
        this.repository.readLog(logId, callback);
    }

    /**
     * Writes a damage notification to a log file. The damage string will be pulled from the {@code
     * R.string.log_damage_text} format placeholder.
     * @param logId        The ID of the log file being used.
     */
    public void logDamage(String logId, int round, String sourceName,
                          String targetName, int amount) {
        // Format arguments are in the order round, source, amount, target. The string
        // resource's placeholders must follow that order. The healing text uses a different order:
        // round, source, target, amount.
        String effect = this.context.getString(R.string.log_damage_text, round, sourceName,
                String.valueOf(amount), targetName);
        this.repository.appendLog(logId, effect, new DataStore.LogWriteCallback() {
            @Override
            public void onSuccess() {
                Log.i(getClass().getName(), "Damage log successfully saved.");
            }

            @Override
            public void onFailure(IOException e) {
                Log.e(getClass().getName(), "Damage string: " + effect +
                        " Could not be logged.");
            }
        });
    }

    /**
     * Writes an encounter beginning message to a log file. The text format will be pulled from the
     * {@code R.string.log_encounter_beginning_text} string resource.
     * @param logId         The ID of the log file being used.
     * @param encounterName The name of the encounter to be logged.
     */
    public void logEncounterBeginning(String logId, String encounterName) {
        String encounter = this.context.getString(R.string.log_encounter_beginning_text, encounterName);
        this.repository.appendLog(logId, encounter, new DataStore.LogWriteCallback() {
            @Override
            public void onSuccess() {
                Log.i(getClass().getName(), "Encounter beginning log successfully saved.");
            }

            @Override
            public void onFailure(IOException e) {
                Log.e(getClass().getName(), "Encounter beginning for log ID: " +
                        logId + " could not be saved.");
            }
        });
    }

    /**
     * Writes a healing notification to a log file. The format will be pulled from the
     * {@code log_healing_text} format string.
     * @param logId        The ID of the log file being used.
     */
    public void logHealing(String logId, int round, String sourceName,
                           String targetName, int amount) {
        String healing = this.context.getString(R.string.log_healing_text, round,
                sourceName, targetName, String.valueOf(amount));
        this.repository.appendLog(logId, healing, new DataStore.LogWriteCallback() {
            @Override
            public void onSuccess() {
                Log.i(getClass().getName(), "Healing log successfully saved.");
            }

            @Override
            public void onFailure(IOException e) {
                Log.e(getClass().getName(), "Healing string: " + healing +
                        " Could not be logged.");
            }
        });
    }

    /**
     * Writes a message to a log file.
     * @param logId   The ID of the log file being used.
     * @param message The text message to write to the log.
     */
    public void logMessage(String logId, String message) {
        // Success is not logged here, unlike in the other write methods. Only failures appear in
        // the log.
        this.repository.appendLog(logId, message, new DataStore.LogWriteCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(IOException e) {
                Log.e(getClass().getName(), "String: " + message +
                        " Could not be logged.");
            }
        });
    }
}
