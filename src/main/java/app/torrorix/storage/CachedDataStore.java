package app.torrorix.storage;

import static com.google.common.base.Preconditions.checkNotNull;

import android.app.Activity;

import model.Combatant;
import model.Encounter;
import model.Group;
import model.Log2;
import model.Mob;
import model.Player2;

/**
 * Storage facade that sends writes and most reads to the delegate and load state to the fallback.
 * Its reply methods never consult either store and always pass null to their callback.
 */
public class CachedDataStore implements DataStore {

    /**
     * Receives every write, query and log-file operation passed through by this class.
     */
    private final DataStore delegate;
    /**
     * Only whenLoaded, loadForActivity and reset reach this store.
     */
    private final DataStore fallback;
    private boolean isLoaded;
    private boolean loadSucceeded;

    public CachedDataStore(DataStore delegate, DataStore fallback) {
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

        // Before the first completed load, each call asks the fallback again. Two calls made
        // before it answers each register a callback, and each of them runs finishLoad.
        if (!this.isLoaded) {
            this.fallback.whenLoaded(success -> this.finishLoad(callback, success));
        } else {
            // After a load completes, the cached result is reported at once and the fallback is
            // not asked again.
            callback.onLoaded(this.loadSucceeded);
        }
    }

    /**
     * Records the load result and then notifies the caller. The state is set first so that a
     * whenLoaded call made from inside the callback takes the cached branch.
     */
    private void finishLoad(LoadedCallback callback, boolean success) {
        // setLoaded already sets both fields and also forwards the result to the delegate, so the
        // two assignments after it repeat that state.
        this.setLoaded(success);
        this.loadSucceeded = success;
        this.isLoaded = true;
        // The fallback is reset only after a successful load. After a failed load it keeps its
        // state.
        if (success) {
            this.fallback.reset();
        }
        callback.onLoaded(success);
    }

    @Override
    public void deleteEncounter(Mob mob) {
        checkNotNull(mob);
        this.delegate.deleteEncounter(mob);
    }

    @Override
    public void saveEncounter(Mob mob) {
        checkNotNull(mob);
        this.delegate.saveEncounter(mob);
    }

    @Override
    public void setLoaded(boolean loaded) {
        this.isLoaded = true;
        this.loadSucceeded = loaded;
        this.delegate.setLoaded(loaded);
    }

    /**
     * Always answers null, whatever the url. The delegate is not asked.
     */
    public void replyEntry(String url, EntryCallback callback) {
        callback.onEntry(null);
    }

    @Override
    public void putEntry(String encounterId, String combatantId) {
        this.delegate.putEntry(encounterId, combatantId);
    }

    @Override
    public void renameEntry(String activeMobId, String encounterId) {
        checkNotNull(activeMobId);
        checkNotNull(encounterId);
        this.delegate.renameEntry(activeMobId, encounterId);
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
    public void renameFile(String encounterId, Combatant combatant) {
        checkNotNull(encounterId);
        checkNotNull(combatant);
        this.delegate.renameFile(encounterId, combatant);
    }

    public void replyItems(String table, ItemListCallback callback) {
        callback.onItems(null);
    }

    @Override
    public boolean isInitialized() {
        return this.delegate.isInitialized();
    }

    @Override
    public boolean hasEntry(String encounterId) {
        return this.delegate.hasEntry(encounterId);
    }

    @Override
    public void putSetting(String encounterId, String activeMobId) {
        checkNotNull(encounterId);
        checkNotNull(activeMobId);
        this.delegate.putSetting(encounterId, activeMobId);
    }

    @Override
    public void saveRecord(Player2 player) {
        checkNotNull(player);
        this.delegate.saveRecord(player);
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
     * Loading goes to the fallback, and the callback gets its result directly. isLoaded is not
     * updated here, so a later whenLoaded still asks the fallback.
     */
    @Override
    public void loadForActivity(Activity context, LoadedCallback callback) {
        this.fallback.loadForActivity(context, callback);
    }

    @Override
    public void deleteFile(String groupId) {
        checkNotNull(groupId);
        this.delegate.deleteFile(groupId);
    }

    @Override
    public int countItems(String encounterId) {
        return this.delegate.countItems(encounterId);
    }

    @Override
    public void saveFile(String encounterId, Combatant combatant) {
        checkNotNull(encounterId);
        checkNotNull(combatant);
        this.delegate.saveFile(encounterId, combatant);
    }

    /**
     * Resets only the fallback. The delegate's data and this object's loaded flags are left as
     * they are.
     */
    @Override
    public void reset() {
        this.fallback.reset();
    }

    @Override
    public void appendLog(String logId, String text, LogWriteCallback callback) {
        checkNotNull(logId);
        checkNotNull(text);
        checkNotNull(callback);
        this.delegate.appendLog(logId, text, callback);
    }

    @Override
    public void readLog(String logId, TextCallback callback) {
        checkNotNull(logId);
        checkNotNull(callback);
        this.delegate.readLog(logId, callback);
    }

    @Override
    public void createLogFile(String logId, IoCallback callback) {
        checkNotNull(logId);
        checkNotNull(callback);
        this.delegate.createLogFile(logId, callback);
    }

    public void replyBattle(PlayerListCallback callback) {
        callback.onPlayers(null);
    }

    public void replyFiles(NamesCallback callback) {
        callback.onNames(null);
    }

    @Override
    public void fetchNames(String logId, NameCallback callback) {
        checkNotNull(logId);
        checkNotNull(callback);
        this.delegate.fetchNames(logId, callback);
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
    public void readFile(String uri, ValueCallback callback) {
        checkNotNull(uri);
        checkNotNull(callback);
        this.delegate.readFile(uri, callback);
    }

    @Override
    public void deleteRecords(String encounterId) {
        checkNotNull(encounterId);
        this.delegate.deleteRecords(encounterId);
    }

    /**
     * Unlike most methods, this passes encounterId on without checking it first. The same holds
     * for deleteBackup, removeAll, putEntry, putInteger, copyFile and setFlag.
     */
    @Override
    public void clearGroup(String encounterId) {
        this.delegate.clearGroup(encounterId);
    }

    @Override
    public void exportFile(String json, ActionCallback callback) {
        checkNotNull(json);
        checkNotNull(callback);
        this.delegate.exportFile(json, callback);
    }

    @Override
    public void removeLog(String mobId) {
        checkNotNull(mobId);
        this.delegate.removeLog(mobId);
    }

    @Override
    public void deleteBackup(String encounterId) {
        this.delegate.deleteBackup(encounterId);
    }

    @Override
    public void saveLog(Encounter encounter) {
        checkNotNull(encounter);
        this.delegate.saveLog(encounter);
    }

    @Override
    public long insertLog(Encounter encounter) {
        checkNotNull(encounter);
        return this.delegate.insertLog(encounter);
    }

    @Override
    public void saveBattle(Log2 group) {
        checkNotNull(group);
        this.delegate.saveBattle(group);
    }

    @Override
    public long insertRecord(Group log) {
        checkNotNull(log);
        return this.delegate.insertRecord(log);
    }

    @Override
    public void putInteger(String encounterId, Integer round) {
        this.delegate.putInteger(encounterId, round);
    }

    @Override
    public void removeKey(String groupId) {
        checkNotNull(groupId);
        this.delegate.removeKey(groupId);
    }

    @Override
    public void deleteTemplate(Combatant combatant) {
        checkNotNull(combatant);
        this.delegate.deleteTemplate(combatant);
    }

    @Override
    public void copyFile(String encounterId, String mobId, boolean sharedInitiative) {
        this.delegate.copyFile(encounterId, mobId, sharedInitiative);
    }

    @Override
    public void saveTemplate(Combatant combatant) {
        checkNotNull(combatant);
        this.delegate.saveTemplate(combatant);
    }

    public void replyRecord(String title, RecordCallback callback) {
        callback.onRecord(null);
    }

    @Override
    public long countBattles(Log2 group) {
        checkNotNull(group);
        return this.delegate.countBattles(group);
    }

    @Override
    public void removeAll(String encounterId) {
        this.delegate.removeAll(encounterId);
    }

    @Override
    public void putString2(String activePlayerId, String encounterId) {
        checkNotNull(activePlayerId);
        checkNotNull(encounterId);
        this.delegate.putString2(activePlayerId, encounterId);
    }

    @Override
    public boolean matches(String encounterId, String mobId) {
        return this.delegate.matches(encounterId, mobId);
    }

    @Override
    public void deleteEntry(String logId) {
        checkNotNull(logId);
        this.delegate.deleteEntry(logId);
    }

    @Override
    public String getTemplate(String encounterId) {
        return this.delegate.getTemplate(encounterId);
    }

    @Override
    public void saveItem(Player2 player) {
        checkNotNull(player);
        this.delegate.saveItem(player);
    }

    /**
     * Each step below goes through this object's own method, so any checks those methods make also
     * apply here. Only the last call goes straight to the delegate.
     */
    @Override
    public void clearAll(String encounterId) {
        checkNotNull(encounterId);
        // The steps run in the order the interface documents for clearAll. If one step throws, the
        // steps after it do not run.
        this.deleteRecords(encounterId);
        this.clearGroup(encounterId);
        this.deleteBackup(encounterId);
        this.removeAll(encounterId);
        this.delegate.clearAll(encounterId);
    }

    @Override
    public void setFlag(String encounterId, boolean started) {
        this.delegate.setFlag(encounterId, started);
    }
}
