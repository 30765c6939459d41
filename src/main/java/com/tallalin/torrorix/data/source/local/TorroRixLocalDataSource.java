/*
 * Implements DataStore on top of the app's content provider, a private SharedPreferences file and
 * private log files in app storage. Database writes go through ContentResolver URIs built by the
 * TorroRixContract classes, and the mapper classes turn model objects into ContentValues; mob and
 * player reads go back through the models' fromCursor methods. Small flags, counts and strings
 * live in the private preferences file opened once in the constructor, while a few readiness flags
 * are read from the default shared preferences. Appending to, creating and reading log files runs
 * off the caller's thread and reports through callbacks, while database calls, the import in
 * exportFile and readFile run synchronously on the calling thread.
 */
package com.tallalin.torrorix.data.source.local;

import static com.google.common.base.Preconditions.checkNotNull;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.preference.PreferenceManager;

import app.torrorix.storage.DataStore;
import app.convert.ChallengeConverter;

import com.tallalin.torrorix.R;
import com.tallalin.torrorix.data.source.local.TorroRixContract.ActiveMobsContract;
import com.tallalin.torrorix.data.source.local.TorroRixContract.EncountersContract;
import com.tallalin.torrorix.data.source.local.TorroRixContract.LogsContract;
import com.tallalin.torrorix.data.source.local.TorroRixContract.MobsContract;
import com.tallalin.torrorix.data.source.local.TorroRixContract.PlayerGroupsContract;
import com.tallalin.torrorix.data.source.local.TorroRixContract.PlayersContract;

import mapper.EncounterMapper;
import mapper.GroupMapper;
import mapper.LogMapper;
import mapper.MobMapper;
import mapper.PlayerMapper;
import mapper.RelationMapper;
import model.Combatant;
import model.Encounter;
import model.Group;
import model.Log2;
import model.Mob;
import model.Player2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TorroRixLocalDataSource implements DataStore {

    /**
     * Private preferences file named by R.string.pref_name, which holds the integer, boolean,
     * string and match entries that this class writes and reads back.
     */
    private SharedPreferences preferences;

    private ContentResolver resolver;
    private Context context;

    /**
     * Requires a non-null context. The resolver and the preferences object are fetched once here,
     * and every later call reuses them.
     */
    public TorroRixLocalDataSource(Context context) {
        checkNotNull(context);
        this.context = context;
        this.resolver = context.getContentResolver();
        this.preferences = context.getSharedPreferences(context.getString(R.string.pref_name), Context.MODE_PRIVATE);
    }

    /**
     * Looks up a mob by name and reports the first match in name order to onMob, or calls
     * onDone when there is no match. The call runs on the caller's thread and the callback fires
     * before this method returns.
     */
    private void queryMob(String name, MobCallback callback) {
        // Aliasing _id as mobs_id while also selecting _id makes the cursor expose the row id
        // under both column names.
        String[] searchColumns = { "_id AS mobs_id",
                "_id",
                "mob_name",
                "mob_armour_class",
                "mob_total_hit_points",
                "mob_initiative_modifier",
                "mob_challenge_rating",
                "mob_friendly"};

        Uri searchUri = TorroRixContract.MobsContract.buildMobNameUri(name);

        // When the name URI matches more than one row, the ascending name sort decides which row
        // comes first and is reported.
        Cursor cursor = resolver.query(searchUri, searchColumns, null, null,
                "mob_name ASC");

        if (cursor != null && cursor.moveToFirst()) {
            // The cursor is closed after fromCursor has read the current row but before the
            // callback runs, so callback code that queries or writes again does not overlap this
            // open cursor.
            Mob mob = Mob.fromCursor(cursor);
            cursor.close();
            callback.onMob(mob);
        } else {
            if (cursor != null) cursor.close();
            callback.onDone();
        }
    }

    /**
     * The key is pref_prefix_name formatted with the reference, the same key that countItems reads
     * and removeAll removes. Because apply() updates the in-memory map at once, a following read
     * on this object sees the value. A null Integer fails when it is unboxed for putInt.
     */
    @Override
    public void putInteger(String prefNameReference, Integer intReference) {
        String preferenceKey = context.getString(R.string.pref_prefix_name, prefNameReference);
        preferences.edit().putInt(preferenceKey, intReference).apply();
    }

    /**
     * Long.parseLong throws NumberFormatException for a non-numeric id before any delete is
     * attempted, and checkNotNull rejects null first.
     */
    @Override
    public void removeKey(String savedGroupId) {
        checkNotNull(savedGroupId);

        Uri deleteGroupUri = PlayerGroupsContract.buildUriWithId(Long.parseLong(savedGroupId));
        resolver.delete(deleteGroupUri, null, null);
    }

    @Override
    public void deleteEntry(String logId) {
        // The log id must parse as a long, and the delete addresses that single row's URI.
        checkNotNull(logId);

        Uri deleteLog = LogsContract.buildUriWithId(Long.parseLong(logId));
        resolver.delete(deleteLog, null, null);
    }

    @Override
    public void loadForActivity(Activity activity, LoadedCallback callback) {

    }

    /**
     * Inserts a new mob row without an id of its own. exportFile takes this path when no mob with
     * the imported name is found.
     */
    @Override
    public void saveEncounter(Mob encounter) {
        checkNotNull(encounter);

        ContentValues values = MobMapper.toValues(encounter);
        resolver.insert(MobsContract.getContentUri(), values);
    }

    @Override
    public void putString2(String activePlayerId, String encounterId) {
        // Both ids are required, and the delete covers only what the player-in-encounter URI
        // addresses.
        checkNotNull(activePlayerId);
        checkNotNull(encounterId);

        // The argument order is the active player's id first and the encounter id second, as in
        // renameFile.
        Uri deletePlayer = ActiveMobsContract.buildEncounterPlayerItemUri(activePlayerId, encounterId);
        resolver.delete(deletePlayer, null, null);
    }

    @Override
    public void putSetting(String encounterId, String mobId) {
        checkNotNull(encounterId);
        checkNotNull(mobId);

        // buildEncounterActiveMobUri takes the mob id first and the encounter id second, the
        // reverse of this method's parameter order. saveFile passes its ids in the same order.
        Uri deleteActiveMob = ActiveMobsContract.buildEncounterActiveMobUri(mobId, encounterId);
        resolver.delete(deleteActiveMob, null, null);
    }

    @Override
    public long insertRecord(Group group) {
        checkNotNull(group);

        ContentValues values = GroupMapper.toValues(group);
        Uri insertGroup = LogsContract.getContentUri();

        // Returns the new row's id, which LogsContract.parseLogId parses from the URI that insert
        // returns.
        return LogsContract.parseLogId(resolver.insert(insertGroup, values));
    }

    @Override
    public boolean hasEntry(String prefNameReference) {
        // Boolean entries use keys built from keys_pref_prefix_boolean, which setFlag and
        // clearGroup share. An entry that was never written reads as false.
        String preferenceKey = context.getString(R.string.keys_pref_prefix_boolean, prefNameReference);
        return preferences.getBoolean(preferenceKey, false);
    }

    @Override
    public void deleteFile(String groupId) {
        // The player's _id is also exposed as players_id, in the same way queryMob aliases mob
        // ids.
        String[] groupPlayerColumns = { "_id AS players_id",
                "_id",
                "group_id",
                "player_name",
                "player_armour_class",
                "player_total_hit_points",
                "player_initiative_modifier",
                "player_level" };

        // Active-mob rows are cleared for each player before the players are deleted, because once
        // the player rows are gone there would be nothing left to read the player ids from.
        Uri queryPlayers = PlayersContract.buildPlayerGroupUri(groupId);

        Cursor cursor = resolver.query(queryPlayers, groupPlayerColumns, null, null, null);
        // An empty group gives a cursor with no first row, so the loop is skipped and only the
        // final group delete runs.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Player2 player = Player2.fromCursor(cursor);
                resolver.delete(ActiveMobsContract.getContentUri(), "player_id = ?", new String[] { player.getId() });
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        checkNotNull(groupId);

        Uri deleteGroup = PlayersContract.buildPlayerGroupUri(groupId);
        resolver.delete(deleteGroup, null, null);
    }

    @Override
    public void whenLoaded(LoadedCallback callback) {
        // Reads the flag that setLoaded writes and reports it synchronously. It stays false until
        // setLoaded(true) has run.
        boolean hasLoaded = preferences.getBoolean(context.getString(R.string.preference_key_loaded), false);
        callback.onLoaded(hasLoaded);
    }

    @Override
    public void updateRecord(Group group) {
        checkNotNull(group);

        ContentValues values = GroupMapper.toValues(group);
        // The group's id must parse as a long, and the update targets that single row.
        Uri updateGroup = LogsContract.buildUriWithId(Long.parseLong(group.getId()));

        resolver.update(updateGroup, values, null, null);
    }

    @Override
    public void removeAll(String setPrefsId) {
        // Removes the integer that putInteger wrote, so countItems falls back to 1 afterwards.
        String preferenceKey = context.getString(R.string.pref_prefix_name, setPrefsId);
        preferences.edit().remove(preferenceKey).apply();
    }

    @Override
    public void saveItem(Player2 player) {
        checkNotNull(player);

        ContentValues values = PlayerMapper.toValues(player);
        // Updates the existing row addressed by both the group id and the player id stored in the
        // object. saveRecord is the insert counterpart.
        Uri updatePlayer = PlayersContract.buildPlayerGroupPlayerUri(player.getGroupId(), player.getId());

        resolver.update(updatePlayer, values, null, null);
    }

    @Override
    public void setFlag(String booleanPrefsId, boolean set) {
        // Writes the boolean that hasEntry reads and clearGroup removes.
        String preferenceKey = context.getString(R.string.keys_pref_prefix_boolean, booleanPrefsId);
        preferences.edit().putBoolean(preferenceKey, set).apply();
    }

    @Override
    public void removeLog(String mobId) {
        checkNotNull(mobId);

        // The mob row is deleted first, then every active-mob row whose mob_id equals this id, so
        // no active-mob row keeps pointing at the removed mob.
        Uri deleteMob = MobsContract.buildUriWithId(Long.parseLong(mobId));
        resolver.delete(deleteMob, null, null);

        resolver.delete(ActiveMobsContract.getContentUri(), "mob_id = ?", new String[] { mobId });
    }

    @Override
    public void appendLog(String id, String data, LogWriteCallback callback) {
        // AsyncTask.execute runs the Runnable on AsyncTask's serial executor, so both callbacks
        // fire on that background thread and not on the main thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The file name is log_file_format_string formatted with the numeric id, the
                    // same name that createLogFile, readLog and fetchNames build. A non-numeric id
                    // throws NumberFormatException, which this IOException catch does not handle.
                    String filename = context.getString(R.string.log_file_format_string, Long.parseLong(id));
                    // MODE_APPEND adds to the end of an existing file or creates a new one. The
                    // try-with-resources block closes the stream before onSuccess is reported.
                    try (FileOutputStream outputStream = context.openFileOutput(
                            filename, Context.MODE_APPEND)) {
                        // getBytes with no argument uses the platform default charset, which is
                        // UTF-8 on Android.
                        outputStream.write(data.getBytes());
                        outputStream.flush();
                    }
                    callback.onSuccess();
                } catch (IOException ex) {
                    callback.onFailure(ex);
                }
            }
        });
    }

    @Override
    public void readLog(String filename, TextCallback callback) {
        // The filename argument is a numeric log id, and FileReadTask turns it into the real file
        // name. The callback fires on the main thread from onPostExecute.
        new FileReadTask(filename, callback).execute();
    }

    @Override
    public void reset() {

    }

    @Override
    public boolean matches(String id, String name) {
        // The fallback for an unset entry follows the global preference
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Both branches read the same key, and they differ only in the default used when copyFile
        // never stored that id-and-name pair. Example: when key_copy_clean_prefs is unset it is
        // read as true, so a pair with no entry gives true; after copyFile(id, name, false) the
        // result is false whatever the global setting is.
        if (defaultSharedPreferences.getBoolean(context.getString(R.string.key_copy_clean_prefs), true)) {
            String checkMatchFormat = context.getString(R.string.can_match_format, id, name);
            return preferences.getBoolean(checkMatchFormat, true);
        } else {
            String checkMatchFormat = context.getString(R.string.can_match_format, id, name);
            return preferences.getBoolean(checkMatchFormat, false);
        }
    }

    @Override
    public void saveTemplate(Combatant combatant) {
        checkNotNull(combatant);

        ContentValues values = RelationMapper.toValues(combatant);
        // Updates the active-mob row found directly by the combatant's numeric id. saveFile and
        // renameFile address rows through encounter-scoped URIs instead.
        Uri updateActiveMob = ActiveMobsContract.buildUriWithId(Long.parseLong(combatant.getId()));

        resolver.update(updateActiveMob, values, null, null);
    }

    @Override
    public boolean isReady() {
        // Reads the default shared preferences, not the private file that most other methods use.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.preference_key_ready), false);
    }

    @Override
    public void clearAll(String encounterId) {
        checkNotNull(encounterId);

        // The encounter id is passed as a string without Long.parseLong, so no
        // NumberFormatException can arise here.
        Uri deleteEncounter = EncountersContract.buildUriWithIdString(encounterId);
        resolver.delete(deleteEncounter, null, null);
    }

    @Override
    public void clearGroup(String prefsGroupId) {
        // Removes the boolean that setFlag wrote, so hasEntry returns false for it afterwards.
        String preferenceKey = context.getString(R.string.keys_pref_prefix_boolean, prefsGroupId);
        preferences.edit().remove(preferenceKey).apply();
    }

    @Override
    public int countItems(String countPrefsId) {
        String preferenceKey = context.getString(R.string.pref_prefix_name, countPrefsId);
        // An unset key yields 1, not 0.
        return preferences.getInt(preferenceKey, 1);
    }

    @Override
    public void readFile(String filename, ValueCallback callback) {
        InputStream inputStream = null;

        try {
            // The argument is parsed as a content URI string and opened through the resolver, and
            // the method runs on the caller's thread.
            Uri importUri = Uri.parse(filename);
            inputStream = resolver.openInputStream(importUri);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String nextLine;

            StringBuilder sb = new StringBuilder();

            // Each line gains a trailing newline, so an input without a final newline ends with
            // one, and an empty input passes an empty string to onValue.
            while ((nextLine = reader.readLine()) != null) {
                sb.append(nextLine).append("\n");
            }

            callback.onValue(sb.toString());
        } catch (IOException ex) {
            // Any IOException, including FileNotFoundException from openInputStream, is reported
            // as onEmpty rather than as an error.
            callback.onEmpty();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public String getTemplate(String templatePrefsId) {
        String preferenceKey = context.getString(R.string.keys_pref_prefix_string, templatePrefsId);
        // Returns null when the key was never set or has been removed by deleteBackup.
        return preferences.getString(preferenceKey, null);
    }

    @Override
    public void fetchNames(String id, NameCallback callback) {
        // Deletes the log file synchronously. File.delete returns false when the file does not
        // exist, and in that case onError receives the computed file name.
        String filename = context.getString(R.string.log_file_format_string, Long.parseLong(id));
        File deleteFile = new File(context.getFilesDir(), filename);

        if (deleteFile.delete()) {
            callback.onSuccess();
        } else {
            callback.onError(filename);
        }
    }

    @Override
    public void createLogFile(String id, IoCallback callback) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String filename = context.getString(R.string.log_file_format_string, Long.parseLong(id));
                    File newFile = new File(context.getFilesDir(), filename);
                    // createNewFile returns false when the file already exists, and in that case
                    // neither callback fires.
                    if (newFile.createNewFile()) callback.onSuccess();
                } catch (IOException ex) {
                    callback.onFailure(ex);
                }
            }
        });
    }

    @Override
    public long insertLog(Encounter encounter) {
        checkNotNull(encounter);

        ContentValues values = EncounterMapper.toValues(encounter);
        Uri insertUri = EncountersContract.getContentUri();

        // Returns the new encounter's id, which parseEncounterId reads from the inserted row's
        // URI.
        return EncountersContract.parseEncounterId(resolver.insert(insertUri, values));
    }

    @Override
    public void saveBattle(Log2 log) {
        ContentValues values = LogMapper.toValues(log);
        // The log's id must parse as a long, and countBattles inserts using the same LogMapper
        // values.
        Uri updateUri = PlayerGroupsContract.buildUriWithId(Long.parseLong(log.getId()));

        resolver.update(updateUri, values, null, null);
    }

    @Override
    public long countBattles(Log2 log) {
        ContentValues values = LogMapper.toValues(log);
        Uri insertUri = PlayerGroupsContract.getContentUri();

        // Returns the inserted row's id, which PlayerGroupsContract.parseGroupId parses from the
        // returned URI.
        return PlayerGroupsContract.parseGroupId(resolver.insert(insertUri, values));
    }

    @Override
    public void deleteTemplate(Combatant combatant) {
        checkNotNull(combatant);

        // Inserts a new active-mob row built from the combatant, then notifies observers
        // registered on ActiveMobsContract.CONTENT_URI about the change.
        ContentValues values = RelationMapper.toValues(combatant);
        resolver.insert(ActiveMobsContract.getContentUri(), values);

        resolver.notifyChange(ActiveMobsContract.CONTENT_URI, null);
    }

    @Override
    public void deleteEncounter(Mob encounter) {
        checkNotNull(encounter);

        ContentValues values = MobMapper.toValues(encounter);
        // Updates the mob row by its numeric id, then notifies observers of the active-mob URI
        // rather than the mob URI. exportFile uses this to overwrite an existing mob.
        Uri updateEncounter = MobsContract.buildUriWithId(Long.parseLong(encounter.getId()));

        resolver.update(updateEncounter, values, null, null);
        resolver.notifyChange(ActiveMobsContract.CONTENT_URI, null);
    }

    @Override
    public void renameFile(String encounterId, Combatant combatant) {
        checkNotNull(encounterId);
        checkNotNull(combatant);

        ContentValues values = RelationMapper.toValues(combatant);
        // Updates the combatant's row within the encounter through the player-item URI, passing
        // the combatant id first.
        Uri updateActiveMob = ActiveMobsContract.buildEncounterPlayerItemUri(combatant.getId(), encounterId);

        resolver.update(updateActiveMob, values, null, null);
    }

    @Override
    public void setLoaded(boolean set) {
        // Writes the flag that whenLoaded reads. The key carries no per-id prefix, so there is a
        // single loaded flag.
        String preferenceKey = context.getString(R.string.preference_key_loaded);
        preferences.edit().putBoolean(preferenceKey, set).apply();
    }

    @Override
    public void saveLog(Encounter encounter) {
        checkNotNull(encounter);

        // The values are built by hand and hold only these three columns, so the update sends
        // nothing else for the encounter.
        ContentValues values = new ContentValues();
        values.put("encounter_name", encounter.getName());
        values.put("date_created", encounter.getDateCreated());
        values.put("log_id", encounter.getLogId());

        Uri updateUri = EncountersContract.buildUriWithIdString(encounter.getId());
        resolver.update(updateUri, values, null, null);
    }

    @Override
    public void exportFile(String importText, ActionCallback callback) {
        // Mobs that already exist under the same name are updated, others are inserted
        try {
            // importText must be a JSON array of objects that each carry name, hit_points,
            // armor_class, dexterity, challenge_rating and alignment. A missing field makes
            // getString or getInt throw, and the outer catch reports onFailure while mobs written
            // earlier in the loop stay written.
            JSONArray jsonArray = new JSONArray(importText);

            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject obj = jsonArray.getJSONObject(i);

                // This mob has no id and serves the insert path. The variables are final so the
                // anonymous callback can capture them.
                final Mob encounter = new Mob(obj.getString("name"),
                        obj.getString("hit_points"),
                        obj.getString("armor_class"),
                        ChallengeConverter.dexterityModifier(obj.getInt("dexterity")),
                        ChallengeConverter.challengeRating(obj.getString("challenge_rating")),
                        ChallengeConverter.friendlyFromAlignment(obj.getString("alignment")));

                // queryMob runs its callback synchronously, so each mob is saved or updated before
                // the next array element is read.
                queryMob(encounter.getName(), new MobCallback() {
                    @Override
                    public void onMob(Mob mob) {
                        try {
                            // The mob is rebuilt with the stored row's id so that the update in
                            // deleteEncounter addresses the existing row.
                            Mob updatedEncounter = new Mob(mob.getId(), obj.getString("name"),
                                    obj.getString("hit_points"), obj.getString("armor_class"),
                                    ChallengeConverter.dexterityModifier(obj.getInt("dexterity")),
                                    ChallengeConverter.challengeRating(obj.getString("challenge_rating")),
                                    ChallengeConverter.friendlyFromAlignment(obj.getString("alignment")));

                            deleteEncounter(updatedEncounter);
                        } catch (JSONException e) {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onDone() {
                        // No mob matched the name, so the id-less mob is inserted as a new row.
                        saveEncounter(encounter);
                    }
                });
            }

            // This line is reached only when every element parsed, and an empty array reports
            // success with no writes.
            callback.onSuccess();
        } catch (Exception e) {
            callback.onFailure();
        }
    }

    @Override
    public void renameEntry(String activeMobId, String encounterId) {
        checkNotNull(activeMobId);

        // Deletes one mob's row within an encounter through the mob-item URI, passing the
        // active-mob id first.
        Uri deleteEncounterMobs = ActiveMobsContract.buildEncounterMobItemUri(activeMobId, encounterId);
        resolver.delete(deleteEncounterMobs, null, null);
    }

    @Override
    public void saveRecord(Player2 player) {
        checkNotNull(player);

        // Inserts a new player row. saveItem updates an existing one.
        ContentValues values = PlayerMapper.toValues(player);
        Uri insertUri = PlayersContract.getContentUri();

        resolver.insert(insertUri, values);
    }

    @Override
    public void deleteRecords(String encounterId) {
        checkNotNull(encounterId);

        // Deletes what the encounter's active-mob URI addresses and leaves the encounter row
        // itself, which clearAll deletes.
        Uri deleteActiveMobs = ActiveMobsContract.buildEncounterUri(encounterId);
        resolver.delete(deleteActiveMobs, null, null);
    }

    @Override
    public void putEntry(String templatePrefsId, String selectedTemplate) {
        // Writes the string that getTemplate reads and deleteBackup removes.
        String preferenceKey = context.getString(R.string.keys_pref_prefix_string, templatePrefsId);
        preferences.edit().putString(preferenceKey, selectedTemplate).apply();
    }

    @Override
    public void saveFile(String encounterId, Combatant combatant) {
        checkNotNull(encounterId);
        checkNotNull(combatant);

        ContentValues values = RelationMapper.toValues(combatant);
        // Updates through the same mob-first, encounter-second URI form that putSetting uses for
        // deleting.
        Uri updateActiveMob = ActiveMobsContract.buildEncounterActiveMobUri(combatant.getId(), encounterId);

        resolver.update(updateActiveMob, values, null, null);
    }

    @Override
    public void saveSetup(Player2 player) {
        checkNotNull(player);

        // Deletes the player row, then the player's active-mob rows by player_id, which is the
        // single-player form of the cleanup in deleteFile.
        Uri deletePlayer = PlayersContract.buildPlayerGroupPlayerUri(player.getGroupId(), player.getId());
        resolver.delete(deletePlayer, null, null);

        resolver.delete(ActiveMobsContract.getContentUri(), "player_id = ?", new String[] { player.getId() });
    }

    @Override
    public boolean isInitialized() {
        // Reads the default shared preferences, like isReady, with false when the key is unset.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.preference_key_initialized), false);
    }

    @Override
    public void deleteBackup(String templatePrefsId) {
        String preferenceKey = context.getString(R.string.keys_pref_prefix_string, templatePrefsId);
        preferences.edit().remove(preferenceKey).apply();
    }

    @Override
    public void copyFile(String id, String name, boolean canMatch) {
        // Stores the flag for this id-and-name pair that matches reads. Once it is written, the
        // global setting in matches no longer changes the result for that pair.
        String checkMatchFormat = context.getString(R.string.can_match_format, id, name);
        preferences.edit().putBoolean(checkMatchFormat, canMatch).apply();
    }

    /**
     * Reads a whole log file on a background thread and hands the text or the error to the
     * callback on the main thread. The IOException is kept in readError because doInBackground can
     * only return the text.
     */
    private class FileReadTask extends AsyncTask<Void, Void, String> {

        private DataStore.TextCallback callback;
        private IOException readError = null;
        private String fileName;

        FileReadTask(String fileName, TextCallback callback) {
            this.fileName = fileName;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // fileName holds a numeric id and is formatted the same way appendLog formats it. A
            // non-numeric value throws NumberFormatException here.
            String filename = context.getString(R.string.log_file_format_string, Long.parseLong(fileName));

            BufferedReader reader = null;
            StringBuilder sb = null;

            try {
                FileInputStream inputStream = context.openFileInput(filename);
                reader = new BufferedReader(
                        new InputStreamReader(inputStream));

                sb = new StringBuilder();
                String nextLine;

                while ((nextLine = reader.readLine()) != null) {
                    // Each line gains a trailing newline, so the result ends with a newline even
                    // when the file's last line has none.
                    sb.append(nextLine).append("\n");
                }

                return sb.toString();
            } catch (IOException e) {
                // The stored error together with the null return tells deliverResult to call
                // onFailure.
                readError = e;
                return null;
            } finally {
                // Closing the reader also closes the FileInputStream it wraps. If openFileInput
                // threw, reader is still null and there is nothing to close.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(String data) {
            deliverResult(data);
        }

        private void deliverResult(String data) {
            // The check uses readError rather than null data, because a successful read always
            // returns a non-null string.
            if (readError == null) {
                callback.onText(data);
            } else {
                callback.onFailure(readError);
            }
        }
    }
}
