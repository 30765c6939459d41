/*
 * Wraps two DataStore instances: the fallback handles loading (whenLoaded, loadForActivity,
 * reset), and the delegate receives the reads and writes that are forwarded. The first whenLoaded
 * waits on the fallback and records the outcome in isLoaded and loadSucceeded. It passes that
 * outcome to the delegate through setLoaded, and resets the fallback when the load succeeded.
 * Later whenLoaded calls answer from the stored flag at once. The reply methods answer their
 * callback with null synchronously and touch neither store. Many forwarding methods reject null
 * arguments with checkNotNull before anything reaches the delegate.
 */
package app.torrorix.storage;

import static com.google.common.base.Preconditions.checkNotNull;

import android.app.Activity;

import model.Combatant;
import model.Encounter;
import model.Group;
import model.Log2;
import model.Mob;
import model.Player2;

public class CachedDataStore implements DataStore {

    /**
     * Target of every forwarded read and write, and also told the load outcome through setLoaded.
     */
    private final DataStore delegate;
    /**
     * Used only for loading: whenLoaded, loadForActivity and reset go here, and it is reset after
     * a successful load.
     */
    private final DataStore fallback;
    /**
     * Becomes true once a load outcome is known, whether the load succeeded or failed; from then
     * on whenLoaded no longer asks fallback.
     */
    private boolean isLoaded;
    /**
     * Only meaningful while isLoaded is true; it is the value replayed to later whenLoaded
     * callers.
     */
    private boolean loadSucceeded;

    public CachedDataStore(DataStore delegate, DataStore fallback) {
        // checkNotNull throws NullPointerException, so a store cannot be built with either side
        // missing.
        checkNotNull(delegate);
        checkNotNull(fallback);
        this.delegate = delegate;
        this.fallback = fallback;
        this.isLoaded = false;
        this.loadSucceeded = false;
    }

    @Override
    public void whenLoaded(LoadedCallback callback) {
        checkNotNull(callback);

        // Before the first outcome, each call hands its own callback to fallback, so two calls
        // made before loading finishes both wait on it. Afterwards the stored result is delivered
        // synchronously on the calling thread.
        if (!this.isLoaded) {
            this.fallback.whenLoaded(success -> this.finishLoad(callback, success));
        } else {
            callback.onLoaded(this.loadSucceeded);
        }
    }

    /**
     * The outcome is recorded before the callback runs, so a callback that calls whenLoaded again
     * receives the stored answer instead of starting another fallback load.
     */
    private void finishLoad(LoadedCallback callback, boolean success) {
        this.setLoaded(success);
        this.loadSucceeded = success;
        this.isLoaded = true;
        // Only a successful load clears fallback, and it does so before the callback is notified.
        // For example, success true runs setLoaded(true), then reset, then onLoaded(true). Success
        // false stores false, skips reset and calls onLoaded(false).
        if (success) {
            this.fallback.reset();
        }
        callback.onLoaded(success);
    }

    @Override
    public void deleteEncounter(Mob encounter) {
        checkNotNull(encounter);
        this.delegate.deleteEncounter(encounter);
    }

    @Override
    public void saveEncounter(Mob encounter) {
        checkNotNull(encounter);
        this.delegate.saveEncounter(encounter);
    }

    @Override
    public void setLoaded(boolean loaded) {
        this.isLoaded = true;
        this.loadSucceeded = loaded;
        this.delegate.setLoaded(loaded);
    }

    /**
     * Not part of DataStore, so callers must hold a CachedDataStore to reach it. Like every reply
     * method in this class, it answers synchronously with null and reads neither store; a null
     * callback throws NullPointerException.
     */
    public void replyEntry(String url, EntryCallback callback) {
        callback.onEntry(null);
    }

    @Override
    public void putEntry(String key, String value) {
        this.delegate.putEntry(key, value);
    }

    @Override
    public void renameEntry(String key, String value) {
        checkNotNull(key);
        checkNotNull(value);
        this.delegate.renameEntry(key, value);
    }

    public void replyNamedList(String title, ItemsCallback callback) {
        callback.onItems(null);
    }

    @Override
    public void saveSetup(Player2 player) {
        checkNotNull(player);
        this.delegate.saveSetup(player);
    }

    @Override
    public void renameFile(String title, Combatant combatant) {
        checkNotNull(title);
        checkNotNull(combatant);
        this.delegate.renameFile(title, combatant);
    }

    public void replyItems(String table, ItemListCallback callback) {
        callback.onItems(null);
    }

    @Override
    public boolean isInitialized() {
        return this.delegate.isInitialized();
    }

    @Override
    public boolean hasEntry(String key) {
        return this.delegate.hasEntry(key);
    }

    @Override
    public void putSetting(String key, String value) {
        checkNotNull(key);
        checkNotNull(value);
        this.delegate.putSetting(key, value);
    }

    @Override
    public void saveRecord(Player2 record) {
        checkNotNull(record);
        this.delegate.saveRecord(record);
    }

    public void replyItemsWith(String tableA, String tableB, ItemListCallback callback) {
        callback.onItems(null);
    }

    @Override
    public void updateRecord(Group log) {
        checkNotNull(log);
        this.delegate.updateRecord(log);
    }

    public void replyResult(String table, ListCallback callback) {
        callback.onList(null);
    }

    public void replyResultPair(String table, String titleCol, ListCallback callback) {
        callback.onList(null);
    }

    @Override
    public boolean isReady() {
        return this.delegate.isReady();
    }

    /**
     * Passes the caller's callback straight to fallback, so this path leaves isLoaded and
     * loadSucceeded untouched; only finishLoad and setLoaded change them.
     */
    @Override
    public void loadForActivity(Activity context, LoadedCallback callback) {
        this.fallback.loadForActivity(context, callback);
    }

    @Override
    public void deleteFile(String saveFileName) {
        checkNotNull(saveFileName);
        this.delegate.deleteFile(saveFileName);
    }

    @Override
    public int countItems(String table) {
        return this.delegate.countItems(table);
    }

    @Override
    public void saveFile(String saveFileName, Combatant combatant) {
        checkNotNull(saveFileName);
        checkNotNull(combatant);
        this.delegate.saveFile(saveFileName, combatant);
    }

    @Override
    public void reset() {
        this.fallback.reset();
    }

    @Override
    public void appendLog(String path, String text, LogWriteCallback callback) {
        checkNotNull(path);
        checkNotNull(text);
        checkNotNull(callback);
        this.delegate.appendLog(path, text, callback);
    }

    @Override
    public void readLog(String path, TextCallback callback) {
        checkNotNull(path);
        checkNotNull(callback);
        this.delegate.readLog(path, callback);
    }

    @Override
    public void createLogFile(String path, IoCallback callback) {
        checkNotNull(path);
        checkNotNull(callback);
        this.delegate.createLogFile(path, callback);
    }

    public void replyBattle(PlayerListCallback callback) {
        callback.onPlayers(null);
    }

    public void replyFiles(NamesCallback callback) {
        callback.onNames(null);
    }

    @Override
    public void fetchNames(String directory, NameCallback callback) {
        checkNotNull(directory);
        checkNotNull(callback);
        this.delegate.fetchNames(directory, callback);
    }

    public void replyPlayersNamed(String title, ResultCallback callback) {
        callback.onResult(null);
    }

    public void replyPlayers(ResultCallback callback) {
        callback.onResult(null);
    }

    public void replyList(GroupListCallback callback) {
        callback.onGroups(null);
    }

    public void replyNames(String directory, MobCallback callback) {
        callback.onMob(null);
    }

    public void replyLogs(String title, LogCallback callback) {
        callback.onLog(null);
    }

    public void replyGroups(String title, BattleCallback callback) {
        callback.onBattle(null);
    }

    public void replyNamesList(String title, SaveCallback callback) {
        callback.onSave(null);
    }

    public void replyProgress(MobListCallback callback) {
        callback.onMobs(null);
    }

    @Override
    public void readFile(String saveFileName, ValueCallback callback) {
        checkNotNull(saveFileName);
        checkNotNull(callback);
        this.delegate.readFile(saveFileName, callback);
    }

    @Override
    public void deleteRecords(String title) {
        checkNotNull(title);
        this.delegate.deleteRecords(title);
    }

    @Override
    public void clearGroup(String groupId) {
        this.delegate.clearGroup(groupId);
    }

    @Override
    public void exportFile(String id, ActionCallback callback) {
        checkNotNull(id);
        checkNotNull(callback);
        this.delegate.exportFile(id, callback);
    }

    @Override
    public void removeLog(String name) {
        checkNotNull(name);
        this.delegate.removeLog(name);
    }

    @Override
    public void deleteBackup(String path) {
        this.delegate.deleteBackup(path);
    }

    @Override
    public void saveLog(Encounter record) {
        checkNotNull(record);
        this.delegate.saveLog(record);
    }

    @Override
    public long insertLog(Encounter log) {
        checkNotNull(log);
        // The returned id comes straight from delegate.
        return this.delegate.insertLog(log);
    }

    @Override
    public void saveBattle(Log2 battle) {
        checkNotNull(battle);
        this.delegate.saveBattle(battle);
    }

    @Override
    public long insertRecord(Group record) {
        checkNotNull(record);
        return this.delegate.insertRecord(record);
    }

    @Override
    public void putInteger(String key, Integer value) {
        this.delegate.putInteger(key, value);
    }

    @Override
    public void removeKey(String key) {
        checkNotNull(key);
        this.delegate.removeKey(key);
    }

    @Override
    public void deleteTemplate(Combatant item) {
        checkNotNull(item);
        this.delegate.deleteTemplate(item);
    }

    @Override
    public void copyFile(String sourcePath, String destinationPath, boolean overwrite) {
        // None of the three arguments are checked before forwarding.
        this.delegate.copyFile(sourcePath, destinationPath, overwrite);
    }

    @Override
    public void saveTemplate(Combatant player) {
        checkNotNull(player);
        this.delegate.saveTemplate(player);
    }

    public void replyRecord(String title, RecordCallback callback) {
        callback.onRecord(null);
    }

    @Override
    public long countBattles(Log2 battle) {
        checkNotNull(battle);
        return this.delegate.countBattles(battle);
    }

    @Override
    public void removeAll(String title) {
        this.delegate.removeAll(title);
    }

    @Override
    public void putString2(String key, String value) {
        checkNotNull(key);
        checkNotNull(value);
        this.delegate.putString2(key, value);
    }

    @Override
    public boolean matches(String table, String id) {
        return this.delegate.matches(table, id);
    }

    @Override
    public void deleteEntry(String key) {
        checkNotNull(key);
        this.delegate.deleteEntry(key);
    }

    @Override
    public String getTemplate(String id) {
        return this.delegate.getTemplate(id);
    }

    @Override
    public void saveItem(Player2 player) {
        checkNotNull(player);
        this.delegate.saveItem(player);
    }

    /**
     * title is checked first, so a null title throws before any step runs. The four steps go
     * through this class's own methods, each forwarding to delegate, in the order records, group,
     * backup and remove-all. delegate.clearAll runs last.
     */
    @Override
    public void clearAll(String title) {
        checkNotNull(title);
        this.deleteRecords(title);
        this.clearGroup(title);
        this.deleteBackup(title);
        this.removeAll(title);
        this.delegate.clearAll(title);
    }

    @Override
    public void setFlag(String key, boolean value) {
        this.delegate.setFlag(key, value);
    }
}
