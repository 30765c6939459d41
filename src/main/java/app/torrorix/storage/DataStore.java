package app.torrorix.storage;

import android.app.Activity;

import java.io.IOException;
import java.util.List;

import model.Combatant;
import model.Encounter;
import model.Group;
import model.Log2;
import model.Mob;
import model.Player2;

/**
 * Data access operations, several of which report their results asynchronously through callbacks.
 */
public interface DataStore {

    /**
     * Write operations return nothing. Read and file operations report their results later through
     * the callback types declared below.
     */
    void putString2(String key, String value);

    /**
     * Callback used to provide the result of an operation on a named file.
     */
    interface NameCallback {
        /**
         * The operation on the file succeeded.
         */
        void onSuccess();

        /**
         * The operation on the file failed.
         * @param name The name of the file.
         */
        void onError(String name);
    }

    void readFile(String uri, ValueCallback callback);

    /**
     * CombatLogger passes a log ID as path and treats onSuccess as meaning the log file was
     * deleted.
     */
    void fetchNames(String path, NameCallback callback);

    /**
     * Once the data has loaded, notify the given callback.
     *
     * @param callback The callback to notify.
     */
    void whenLoaded(LoadedCallback callback);

    interface ActionCallback {

        void onSuccess();

        void onFailure();
    }

    /**
     * Either onValue or onEmpty is called, not both.
     */
    interface ValueCallback {

        void onValue(String value);

        void onEmpty();
    }

    /**
     * A callback to respond to requests for loading data asynchronously.
     */
    interface LoadedCallback {

        /**
         * Completes the callback to this load query.
         *
         * @param success If the query successfully loaded the data.
         */
        void onLoaded(boolean success);
    }

    /**
     * Callback used to provide the results from an asynchronous log write operation.
     */
    interface LogWriteCallback {
        /**
         * The write operation was successfully completed.
         */
        void onSuccess();

        /**
         * The write operation failed.
         * @param e The exception thrown by the underlying IO operation.
         */
        void onFailure(IOException e);
    }

    /**
     * A callback used to respond to requests for loading text from a file.
     */
    interface TextCallback {
        /**
         * The text in the file was successfully loaded.
         * @param content The text that was found in the file.
         */
        void onText(String content);

        /**
         * An {@code IOException} occurred that prevented the file from being loaded.
         * @param e The exception that was thrown when attempting to read the file.
         */
        void onFailure(IOException e);
    }

    /**
     * Used to write to a log file.
     * @param path The path of the log file to write to.
     * @param text The text to write to the log.
     * @param callback     Callback used to relay the results of the operation.
     */
    void appendLog(String path, String text, LogWriteCallback callback);

    void readLog(String path, TextCallback callback);

    /**
     * Used to generate a new log file.
     * @param path    The path of the log file that will be created.
     * @param callback Callback used to relay the results of the operation.
     */
    void createLogFile(String path, IoCallback callback);

    /**
     * Callback to respond to the result of an operation that should generate a new file.
     */
    interface IoCallback {
        /**
         * The file could not be created.
         * @param e The exception thrown when trying to create the file.
         */
        void onFailure(IOException e);

        /**
         * The file was successfully created.
         */
        void onSuccess();
    }

    void removeLog(String mobId);

    /**
     * Returns a count directly, with no callback, so implementations answer on the calling thread.
     */
    int countItems(String encounterId);

    void reset();

    String getTemplate(String key);

    boolean isInitialized();

    void setLoaded(boolean loaded);

    boolean isReady();

    boolean hasEntry(String encounterId);

    boolean matches(String key, String value);

    void loadForActivity(Activity context, LoadedCallback callback);

    void saveEncounter(Mob mob);

    void deleteEncounter(Mob mob);

    void renameEntry(String activeMobId, String encounterId);

    void putEntry(String key, String value);

    void putSetting(String key, String value);

    void deleteEntry(String key);

    void removeKey(String key);

    void saveFile(String encounterId, Combatant combatant);

    void renameFile(String encounterId, Combatant combatant);

    void copyFile(String encounterId, String mobId, boolean sharedInitiative);

    void exportFile(String json, ActionCallback callback);

    void saveLog(Encounter encounter);

    /**
     * Returns the row ID. CombatLogger saves it as text into the encounter that owns the log.
     */
    long insertLog(Encounter encounter);

    void saveItem(Player2 player);

    void deleteFile(String groupId);

    void saveRecord(Player2 player);

    interface LogCallback {

        void onLog(Player2 player);
    }

    void saveSetup(Player2 player);

    interface NamesCallback {

        void onNames(List fileNames);
    }

    interface MobCallback {

        void onMob(Mob mob);

        void onDone();
    }

    interface SaveCallback {
        void onSave(Log2 save);
    }

    interface MobListCallback {

        void onMobs(List mobs);
    }

    interface ResultCallback {

        void onResult(List encounters);
    }

    interface GroupListCallback {

        void onGroups(List names);
    }

    interface BattleCallback {

        void onBattle(Encounter encounter);
    }

    void deleteRecords(String encounterId);

    void clearGroup(String encounterId);

    void deleteBackup(String encounterId);

    interface PlayerListCallback {

        void onPlayers(List players);
    }

    void removeAll(String encounterId);

    interface RecordCallback {

        void onRecord(Group record);
    }

    interface ListCallback {

        void onList(List logs);
    }

    /**
     * Runs {@link #deleteRecords}, {@link #clearGroup}, {@link #deleteBackup} and
     * {@link #removeAll} for the given key and then clears it.
     * @param key The key to clear.
     */
    void clearAll(String key);

    interface ItemsCallback {

        void onItems(List names);
    }

    interface ItemListCallback {
        void onItems(List list);
    }

    void putInteger(String key, Integer value);

    void setFlag(String key, boolean flag);

    /**
     * The returned ID is used as the ID of the matching log file.
     */
    long insertRecord(Group log);

    void updateRecord(Group record);

    void saveBattle(Log2 record);

    long countBattles(Log2 log);

    void saveTemplate(Combatant template);

    void deleteTemplate(Combatant template);

    interface EntryCallback {

        void onEntry(Combatant entry);
    }
}
