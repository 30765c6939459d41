/*
 * Routes every request by its URI: uriMatcher turns the path into one of the integer codes below,
 * and each operation switches on that code. Collection codes pass the caller's selection straight
 * to one table, while ID codes discard it and bind an id parsed from the URI into "_id = ?".
 * Joined reads over active_mobs, players, mobs and encounters go through static
 * SQLiteQueryBuilders that are configured once when the class loads and shared by all calls. query
 * registers each cursor for change notification on its URI, and insert, update and delete call
 * notifyChange on the URI they were given, which is what lets open cursors learn that they are
 * stale. dbHelper is set in onCreate, which the framework runs before the other operations.
 */
package com.tallalin.torrorix.data.source.local;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.tallalin.torrorix.data.source.local.TorroRixContract.ActiveMobsContract;
import com.tallalin.torrorix.data.source.local.TorroRixContract.EncountersContract;
import com.tallalin.torrorix.data.source.local.TorroRixContract.LogsContract;
import com.tallalin.torrorix.data.source.local.TorroRixContract.MobsContract;
import com.tallalin.torrorix.data.source.local.TorroRixContract.PlayerGroupsContract;
import com.tallalin.torrorix.data.source.local.TorroRixContract.PlayersContract;

import java.util.HashMap;

/**
 * ContentProvider for the encounter tracker under the authority "com.tallalin.torrorix"; each
 * URI pattern maps to a match code, and query, insert, update and delete switch on that code.
 */
public class EncounterDataProvider extends ContentProvider {
    // The URI Matcher used by this content provider.
    private static final UriMatcher uriMatcher = buildUriMatcher();


    /**
     * Set in onCreate; each operation asks it for a readable or writable database on every call
     * instead of holding a database open in a field.
     */
    private DatabaseHelper dbHelper;

    /**
     * Restricted by the projection map built in the static block, so a requested _id column comes
     * back renamed encounters_id.
     */
    private static final SQLiteQueryBuilder encounterQueryBuilder;

    /**
     * Inner join with encounters, so that encounters.encounter_name can be filtered on by
     * queryActiveMobsByEncounterName.
     */
    private static final SQLiteQueryBuilder activeMobsQueryBuilder;
    /**
     * Both joins are inner, so only active_mobs rows that point at an existing player and
     * encounter come back; queryActiveMobsByGroup and queryActiveMobsOfPlayers read through it.
     */
    private static final SQLiteQueryBuilder activeMobsPlayersQueryBuilder;
    /**
     * The mob counterpart of the builder above: inner joins with mobs and encounters, used by
     * queryActiveMobsOfMobs.
     */
    private static final SQLiteQueryBuilder activeMobsMobsQueryBuilder;
    /**
     * Joins players to their group, so a player whose group_id has no player_groups row is not
     * returned.
     */
    private static final SQLiteQueryBuilder playersQueryBuilder;

    /**
     * Left outer joins keep every active_mobs row whether it refers to a player, a mob or neither,
     * and fill the other side's columns with NULL.
     */
    private static final SQLiteQueryBuilder activeMobsJoinedQueryBuilder;

    // Constants for matching various URIs
    static final int ENCOUNTERS = 100;
    /**
     * The match codes are package-visible; a URI that fits no registered pattern yields
     * UriMatcher.NO_MATCH (-1), which reaches the default branch of each switch and throws.
     */
    static final int ACTIVE_MOBS_WITH_ENCOUNTER = 101;
    static final int PLAYER_GROUPS = 102;
    static final int PLAYERS_ALL_BY_GROUP = 103;
    static final int MOBS = 104;
    static final int MOBS_BY_NAME = 105;
    static final int PLAYERS_BY_NAME = 106;
    static final int PLAYERS = 107;
    static final int ACTIVE_MOBS_ALL = 108;
    static final int ACTIVE_MOBS_BY_TYPE = 109;
    static final int ACTIVE_MOBS_MOBS_ONLY = 110;
    static final int ACTIVE_MOBS_BY_ENCOUNTER = 111;
    static final int LOGS = 112;
    static final int ENCOUNTER_BY_ID = 113;
    static final int MOB_BY_ID = 114;
    static final int PLAYER_BY_ID = 115;
    static final int PLAYER_GROUP_BY_ID = 116;
    static final int ACTIVE_MOB_BY_ID = 117;
    static final int LOG_BY_ID = 118;
    static final int ACTIVE_MOBS_BY_GROUP = 119;
    static final int ACTIVE_MOB_PLAYERS_BY_ACTIVE_MOB_ID = 120;
    static final int ACTIVE_MOB_MOBS_BY_ACTIVE_MOB_ID = 121;
    static final int ACTIVE_MOB_BY_ENCOUNTER_ID = 122;
    static final int ACTIVE_MOBS_BY_ACTIVE_MOB_ID = 123;
    static final int MOBS_ALL = 124;


    static {
        // Runs once when the class loads, so the builders below are shared by every provider call
        // and must not be reconfigured per request.
        encounterQueryBuilder = new SQLiteQueryBuilder();
        HashMap<String, String> encounterProjectionMap = new HashMap<>();
        // With a projection map set, a requested column is looked up in the map and replaced by
        // its value, so "_id" turns into "_id AS encounters_id" in the generated SQL.
        encounterProjectionMap.put("_id", "_id AS encounters_id");
        encounterProjectionMap.put("encounter_name", "encounter_name");
        encounterProjectionMap.put("date_created", "date_created");
        encounterProjectionMap.put("log_id", "log_id");
        encounterQueryBuilder.setProjectionMap(encounterProjectionMap);
        encounterQueryBuilder.setTables("encounters");
        activeMobsQueryBuilder = new SQLiteQueryBuilder();
        // Because the join is inner, an active_mobs row whose encounter_id has no matching
        // encounters row is left out of the results.
        activeMobsQueryBuilder.setTables(
                "active_mobs INNER JOIN encounters ON active_mobs.encounter_id = encounters._id"
        );
        activeMobsPlayersQueryBuilder = new SQLiteQueryBuilder();

        // Built but never applied to the query builder; every entry shares the "_id" key
        HashMap<String, String> activeMobsPlayersProjectionMap = new HashMap<>();
        activeMobsPlayersProjectionMap.put("_id", "_id AS players._id");
        activeMobsPlayersProjectionMap.put("_id", "_id AS _id");
        activeMobsPlayersProjectionMap.put("_id", "_id AS active_mobs._id");
        activeMobsPlayersProjectionMap.put("_id", "_id AS encounters._id");
        // An active_mobs row for a mob, with player_id NULL, finds no players row and is dropped
        // by the inner join, so this builder yields only player entries.
        activeMobsPlayersQueryBuilder.setTables(
                "active_mobs INNER JOIN players ON active_mobs.player_id = players._id" +
                " INNER JOIN encounters ON active_mobs.encounter_id = encounters._id"
        );

        activeMobsMobsQueryBuilder = new SQLiteQueryBuilder();
        // In the same way, a player entry (mob_id NULL) is dropped, leaving only mob entries.
        activeMobsMobsQueryBuilder.setTables(
                "active_mobs INNER JOIN mobs ON active_mobs.mob_id = mobs._id" +
                        " INNER JOIN encounters ON active_mobs.encounter_id = encounters._id"
        );
        playersQueryBuilder = new SQLiteQueryBuilder();
        // Joined on players.group_id, so group columns such as player_groups._id can appear in the
        // projection beside the player columns.
        playersQueryBuilder.setTables("players INNER JOIN player_groups ON players.group_id = player_groups._id");

        activeMobsJoinedQueryBuilder = new SQLiteQueryBuilder();
        // For example, a row with player_id 5 and mob_id NULL returns the player 5 columns filled
        // and all mobs columns NULL; the inner join on encounters still requires the encounter to
        // exist.
        activeMobsJoinedQueryBuilder.setTables(
                "active_mobs LEFT OUTER JOIN players ON active_mobs.player_id = players._id" +
                        " LEFT OUTER JOIN mobs ON active_mobs.mob_id = mobs._id" +
                        " INNER JOIN encounters ON active_mobs.encounter_id = encounters._id"
        );
    }

    /**
     * Builds the matcher stored in the static uriMatcher field. In a pattern, "#" matches only a
     * run of digits and "*" matches any single segment of text, which is how literal and numeric
     * segments at the same depth are told apart.
     */
    static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Every matched URI must carry this authority; any other authority gives NO_MATCH.
        final String content = "com.tallalin.torrorix";

        // Matcher values
        matcher.addURI(content, "encounters", ENCOUNTERS);
        // The "*" segment is text, since the handler compares it against encounter_name.
        matcher.addURI(content, "activemobs/with_encounter/*", ACTIVE_MOBS_WITH_ENCOUNTER);
        matcher.addURI(content, "playergroups", PLAYER_GROUPS);
        // The "#" here is the group id, read back with PlayersContract.parseGroupId.
        matcher.addURI(content, "players/player_groups/#", PLAYERS_ALL_BY_GROUP);
        matcher.addURI(content, "mobs", MOBS);
        matcher.addURI(content, "mobs/mob_name/*", MOBS_BY_NAME);
        matcher.addURI(content, "players", PLAYERS);
        matcher.addURI(content, "activemobs", ACTIVE_MOBS_ALL);
        // Only a numeric id matches, so "activemobs/with_encounter/x" does not reach this code.
        matcher.addURI(content, "activemobs/#", ACTIVE_MOB_BY_ID);
        // "activemobs/encounter/3/players" matches here through the literal segment, while
        // "activemobs/encounter/3/7" matches ACTIVE_MOB_BY_ENCOUNTER_ID because "players" is not
        // digits.
        matcher.addURI(content, "activemobs/encounter/#/players", ACTIVE_MOBS_BY_TYPE);
        matcher.addURI(content, "activemobs/encounter/#/mobs", ACTIVE_MOBS_MOBS_ONLY);
        // Selects every active entry of one encounter, e.g. "activemobs/encounter/3".
        matcher.addURI(content, "activemobs/encounter/#/", ACTIVE_MOBS_BY_ENCOUNTER);
        // The trailing number is the active_mobs row id, which update and delete read with
        // parseEncounterSubType.
        matcher.addURI(content, "activemobs/encounter/#/#", ACTIVE_MOB_BY_ENCOUNTER_ID);
        matcher.addURI(content, "logs", LOGS);
        matcher.addURI(content, "logs/#", LOG_BY_ID);

        // Matcher values with IDs
        matcher.addURI(content, "encounters/#", ENCOUNTER_BY_ID);
        matcher.addURI(content, "mobs/#", MOB_BY_ID);
        matcher.addURI(content, "playergroups/#", PLAYER_GROUP_BY_ID);
        // Two numbers, group and then player, tell this apart from PLAYERS_ALL_BY_GROUP, which has
        // only the group.
        matcher.addURI(content, "players/player_groups/#/#", PLAYER_BY_ID);

        // For example "activemobs/encounter/3/players/player_groups/2" means encounter 3, group 2.
        matcher.addURI(content, "activemobs/encounter/#/players/player_groups/#", ACTIVE_MOBS_BY_GROUP);
        matcher.addURI(content, "activemobs/encounter/#/players/#", ACTIVE_MOB_PLAYERS_BY_ACTIVE_MOB_ID);
        matcher.addURI(content, "activemobs/encounter/#/mobs/#", ACTIVE_MOB_MOBS_BY_ACTIVE_MOB_ID);
        // The literal "mobid" segment keeps this apart from ".../mobs/#"; the trailing number is
        // compared with active_mobs.mob_id, not with the row id.
        matcher.addURI(content, "activemobs/encounter/#/mobid/#", ACTIVE_MOBS_BY_ACTIVE_MOB_ID);
        // "all" is not digits, so this never collides with "mobs/#".
        matcher.addURI(content, "mobs/all", MOBS_ALL);
        return matcher;
    }


    /**
     * Returning true tells the framework the provider loaded.
     */
    @Override
    public boolean onCreate() {
        // Only constructs the helper; the database is obtained later through getReadableDatabase
        // or getWritableDatabase.
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        // Each case assigns cursor or throws, so cursor is always set when the switch ends.
        switch (uriMatcher.match(uri)){
            // Player Groups
            case PLAYER_GROUPS:
                // Collection URIs pass the caller's selection, arguments and sort order through to
                // the table unchanged.
                cursor = dbHelper.getReadableDatabase().query(
                        "player_groups",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            case PLAYER_GROUP_BY_ID:
                // ID URIs ignore the caller's selection and arguments: "playergroups/4" becomes
                // "_id = ?" bound to "4".
                cursor = dbHelper.getReadableDatabase().query(
                        "player_groups",
                        projection,
                        "_id = ?",
                        new String[] {PlayerGroupsContract.parseGroupIdString(uri)},
                        null,
                        null,
                        sortOrder
                );
                break;

            //Players
            case PLAYERS_ALL_BY_GROUP:
                // The group id comes from the last path segment and replaces any caller selection,
                // so the result is every player in that group.
                String groupId = PlayersContract.parseGroupId(uri);
                cursor = dbHelper.getReadableDatabase().query(
                        "players",
                        projection,
                        "group_id = ? ",
                        new String[] {groupId},
                        null,
                        null,
                        sortOrder
                );
                break;
            case PLAYER_BY_ID:
                cursor = dbHelper.getReadableDatabase().query(
                        "players",
                        projection,
                        "_id = ?",
                        new String[] {PlayersContract.parsePlayerId(uri)},
                        null,
                        null,
                        sortOrder
                );
                break;
            case PLAYERS:
                cursor = dbHelper.getReadableDatabase().query(
                        "players",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            case PLAYERS_BY_NAME:
                // This path does not pass on sortOrder.
                cursor = queryPlayerByName(uri, projection);
                break;

            // Mobs
            case MOB_BY_ID:
                cursor = dbHelper.getReadableDatabase().query(
                        "mobs",
                        projection,
                        "_id = ?",
                        new String[] {MobsContract.parseMobId(uri)},
                        null,
                        null,
                        sortOrder
                );
                break;
            case MOBS:
                cursor = dbHelper.getReadableDatabase().query(
                        "mobs",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                        );
                break;
            case MOBS_BY_NAME:
                // Exact text match on mob_name against the "*" segment, so "mobs/mob_name/Orc"
                // finds only rows whose name is exactly "Orc".
                cursor = dbHelper.getReadableDatabase().query(
                        "mobs",
                        projection,
                        "mob_name = ? ",
                        new String[] {MobsContract.parseMobName(uri)},
                        null,
                        null,
                        sortOrder
                        );
                        break;

            // ActiveMobs
            case ACTIVE_MOB_BY_ID:
                // The column is qualified as active_mobs._id because players, mobs and encounters
                // in the join each have their own _id, which would make a bare _id ambiguous.
                cursor = activeMobsJoinedQueryBuilder.query(
                        dbHelper.getReadableDatabase(),
                        projection,
                        "active_mobs._id = ?",
                        new String [] {ActiveMobsContract.parseActiveMobId(uri)},
                        null,
                        null,
                        sortOrder
                );
                break;
            case ACTIVE_MOBS_BY_ENCOUNTER:
                // Returns both player and mob entries of the encounter through the
                // left-outer-joined builder.
                cursor = queryActiveMobsByEncounter(uri, projection, sortOrder);
                break;
            case ACTIVE_MOBS_BY_GROUP:
                // Inner joins with players, so only player entries of the encounter in the given
                // group come back.
                cursor = queryActiveMobsByGroup(uri, projection, sortOrder);
                break;
            case ACTIVE_MOBS_WITH_ENCOUNTER:

                // The last path segment is the encounter's name, not a number.
                cursor = queryActiveMobsByEncounterName(uri, projection, sortOrder);

                break;
            case ENCOUNTERS:
                cursor = dbHelper.getReadableDatabase().query(
                        "encounters",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                        );
                break;
            case ENCOUNTER_BY_ID:
                cursor = dbHelper.getReadableDatabase().query(
                        "encounters",
                        projection,
                        "_id = ?",
                        new String[] {EncountersContract.parseEncounterIdString(uri)},
                        null,
                        null,
                        sortOrder
                );
                break;
            case ACTIVE_MOBS_BY_TYPE:
                // Player entries only, chosen by the literal "players" segment.
                cursor = queryActiveMobsOfPlayers(uri, projection, sortOrder);

                break;
            case ACTIVE_MOBS_BY_ACTIVE_MOB_ID:
                // Rows of one encounter whose mob_id equals the last number in the URI.
                cursor = queryEncounterMobsAndPlayers(uri, projection, sortOrder);
                break;
            case ACTIVE_MOBS_MOBS_ONLY:
                // Mob entries only, chosen by the literal "mobs" segment.
                cursor = queryActiveMobsOfMobs(uri, projection, sortOrder);
                break;
            case LOGS:
                cursor = dbHelper.getReadableDatabase().query(
                        "logs",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                        );
                break;
            case LOG_BY_ID:
                cursor = dbHelper.getReadableDatabase().query(
                        "logs",
                        projection,
                        "_id = ?",
                        new String[] {LogsContract.parseLogIdString(uri)},
                        null,
                        null,
                        sortOrder
                );
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // The cursor is told to watch its own URI, so a later notifyChange from insert, update or
        // delete on that URI reaches it. Without a context there is no resolver to register with,
        // and the step is skipped.
        if (getContext() != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    /**
     * Only the six collection codes accept inserts; an ID URI such as "players/player_groups/1/2"
     * reaches the default branch and throws.
     */
    @Override
    public Uri insert(Uri uri, ContentValues cv) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int match = uriMatcher.match(uri);

        Uri returnUri;
        switch(match){
            case PLAYERS:
                // insertOrThrow already throws SQLException when SQLite rejects the row; the id
                // check below also turns a non-positive row id into an exception instead of a URI.
                long _id = db.insertOrThrow("players", null, cv);
                if ( _id > 0 ){
                    // The returned URI points at the new row, built from its row id by the
                    // contract class.
                    returnUri = PlayersContract.buildUriWithId(_id);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            case ENCOUNTERS:
                long id = db.insertOrThrow(
                        "encounters",
                        null,
                        cv
                        );
                if ( id > 0 )
                    returnUri = EncountersContract.buildUriWithId(id);
                else
                    throw new SQLException("Failed to insert row into " + uri);
                break;
            case ACTIVE_MOBS_ALL:
                long rowId = db.insertOrThrow(
                        "active_mobs",
                        null,
                        cv
                        );
                if ( rowId > 0 )
                    returnUri = ActiveMobsContract.buildUriWithId(rowId);
                else
                    throw new SQLException("Failed to insert row into " + uri);
                break;
            case PLAYER_GROUPS:
                long playerGroupId = db.insertOrThrow(
                        "player_groups",
                        null,
                        cv
                        );
                if (playerGroupId > 0)
                    returnUri = PlayerGroupsContract.buildUriWithId(playerGroupId);
                else
                    throw new SQLException("Failed to insert row into " + uri);
                break;
            case MOBS:
                long mobId = db.insertOrThrow(
                        "mobs",
                        null,
                        cv
                );
                if (mobId > 0)
                    returnUri = MobsContract.buildUriWithId(mobId);
                else
                    throw new SQLException("Failed to insert row into " + uri);
                break;
            case LOGS:
                long logId = db.insertOrThrow(
                        "logs",
                        null,
                        cv
                        );
                if (logId > 0)
                    returnUri = LogsContract.buildUriWithId(logId);
                else
                    throw new SQLException("Failed to insert row into " + uri);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Notifies the collection URI the caller inserted into, not the new row's URI, so cursors
        // watching the collection are told to reload.
        if (getContext() != null)
            getContext().getContentResolver().notifyChange(uri, null);
        return returnUri;
    }

    /**
     * Inserts every value in one transaction. Unlike insertOrThrow, db.insert returns -1 on a
     * rejected row instead of throwing, so failures are skipped and not counted: five values with
     * one rejected return 4, and those 4 are committed.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        int returnCount = 0;
        switch (uriMatcher.match(uri)){
            case MOBS:
                // If an exception escapes the loop, setTransactionSuccessful is never reached and
                // endTransaction in finally rolls back all rows of the batch.
                db.beginTransaction();
                try {
                    for (ContentValues contentValues: values){
                        long _id = db.insert("mobs", null, contentValues);
                        if (_id != -1){
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                }finally{
                    db.endTransaction();
                }
                // One notification is sent for the whole batch, after the commit.
                getContext().getContentResolver().notifyChange(uri, null);
                return returnCount;
            case ACTIVE_MOBS_ALL:
                db.beginTransaction();
                try {
                    for (ContentValues contentValues: values){
                        long _id = db.insert("active_mobs", null, contentValues);
                        if (_id != -1){
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                }finally{
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return returnCount;
            default:
                // The base ContentProvider implementation calls insert once per value, so other
                // collection URIs still work, without a shared transaction.
                return super.bulkInsert(uri, values);
        }
    }

    /**
     * Reports a MIME type for each URI kind; codes without a case here throw, like an unknown URI.
     */
    @Override
    public String getType(Uri uri) {
        // The two standard Android cursor prefixes: dir for a result of zero or more rows, item
        // for at most one row.
        final String dirPrefix = "vnd.android.cursor.dir";
        final String itemPrefix = "vnd.android.cursor.item";
        int match = uriMatcher.match(uri);
        switch (match){
            case ENCOUNTERS:
                return dirPrefix + "/com.tallalin.battletrackencounters";
            case ENCOUNTER_BY_ID:
                return itemPrefix + "/com.tallalin.battletrackencounters";
            case PLAYERS:
                return dirPrefix + "/com.tallalin.battletrackplayers";
            case PLAYER_BY_ID:
                return itemPrefix + "/com.tallalin.battletrackplayers";
            case PLAYERS_ALL_BY_GROUP:
                return dirPrefix + "/com.tallalin.battletrackplayers";
            case PLAYERS_BY_NAME:
                return itemPrefix + "/com.tallalin.battletrackplayers";
            case MOBS:
                return dirPrefix + "/com.tallalin.battletrackmobs";
            case MOB_BY_ID:
                return itemPrefix + "/com.tallalin.battletrackmobs";
            case MOBS_BY_NAME:
                return itemPrefix + "/com.tallalin.battletrackmobs";
            case ACTIVE_MOBS_ALL:
                return dirPrefix + "/com.tallalin.battletrackactivemobs";
            case ACTIVE_MOB_BY_ID:
                return itemPrefix + "/com.tallalin.battletrackactivemobs";
            case ACTIVE_MOBS_WITH_ENCOUNTER:
                return dirPrefix + "/com.tallalin.battletrackactivemobs";
            case ACTIVE_MOBS_BY_TYPE:
                return dirPrefix + "/com.tallalin.battletrackactivemobs";
            case ACTIVE_MOBS_MOBS_ONLY:
                return dirPrefix + "/com.tallalin.battletrackactivemobs";
            case ACTIVE_MOBS_BY_ENCOUNTER:
                return dirPrefix + "/com.tallalin.battletrackactivemobs";
            case PLAYER_GROUPS:
                return dirPrefix + "/com.tallalin.battletrackplayergroups";
            case PLAYER_GROUP_BY_ID:
                return itemPrefix + "/com.tallalin.battletrackplayergroups";
            case LOGS:
                return dirPrefix + "/com.tallalin.battletracklogs";
            case LOG_BY_ID:
                return itemPrefix + "/com.tallalin.battletracklogs";
            // Reported as dir because several entries of one encounter can share a mob_id, so the
            // query can return more than one row.
            case ACTIVE_MOBS_BY_ACTIVE_MOB_ID:
                return dirPrefix + "/com.tallalin.battletrackactivemobs";
            default:
                throw new UnsupportedOperationException("Unknown Uri: " + uri);
        }
    }

    /**
     * Same split as query: collection codes use the caller's selection, and ID codes replace it
     * with "_id = ?" bound to the id parsed from the URI.
     */
    @Override
    public int update(Uri uri, ContentValues cv, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int match = uriMatcher.match(uri);
        int count;
        switch (match){
            case PLAYER_GROUPS:
                count = db.update(
                        "player_groups",
                        cv,
                        selection,
                        selectionArgs
                        );
                break;
            case PLAYER_GROUP_BY_ID:
                count = db.update(
                        "player_groups",
                        cv,
                        "_id = ?",
                        new String[] { PlayerGroupsContract.parseGroupIdString(uri) }
                        );
                break;
            case LOGS:
                count = db.update(
                        "logs",
                        cv,
                        selection,
                        selectionArgs
                        );
                break;
            case PLAYERS:
                count = db.update(
                        "players",
                        cv,
                        selection,
                        selectionArgs
                        );
                break;
            case LOG_BY_ID:
                count = db.update(
                        "logs",
                        cv,
                        "_id = ?",
                        new String[] {LogsContract.parseLogIdString(uri)}
                        );
                break;
            case PLAYER_BY_ID:
                count = db.update(
                        "players",
                        cv,
                        "_id = ?",
                        new String[] {PlayersContract.parsePlayerId(uri)}
                        );
                break;
            case ACTIVE_MOBS_ALL:
                count = db.update(
                        "active_mobs",
                        cv,
                        selection,
                        selectionArgs
                        );
                break;
            // The trailing id of ".../players/#" is read with parseEncounterPlayerId and matched
            // as the active_mobs row id.
            case ACTIVE_MOB_PLAYERS_BY_ACTIVE_MOB_ID:
                count = db.update(
                        "active_mobs",
                        cv,
                        "_id = ?",
                        new String[] {ActiveMobsContract.parseEncounterPlayerId(uri)}
                        );
                break;
            // For ".../encounter/3/7" this updates the active_mobs row with _id 7; the encounter
            // number does not take part in the clause.
            case ACTIVE_MOB_BY_ENCOUNTER_ID:
                count = db.update(
                        "active_mobs",
                        cv,
                        "_id = ?",
                        new String[] {ActiveMobsContract.parseEncounterSubType(uri)}
                );
                break;
            case ACTIVE_MOB_BY_ID:
                count = db.update(
                        "active_mobs",
                        cv,
                        "_id = ?",
                        new String[] { ActiveMobsContract.parseActiveMobId(uri) }
                        );
                break;
            case MOBS:
                count = db.update(
                        "mobs",
                        cv,
                        selection,
                        selectionArgs
                        );
                break;
            case MOB_BY_ID:
                count = db.update(
                        "mobs",
                        cv,
                        "_id = ?",
                        new String[] { MobsContract.parseMobId(uri) }
                        );
                break;
            case ENCOUNTERS:
                count = db.update(
                        "encounters",
                        cv,
                        selection,
                        selectionArgs
                        );
                break;
            case ENCOUNTER_BY_ID:
                count = db.update(
                        "encounters",
                        cv,
                        "_id = ?",
                        new String[] { EncountersContract.parseEncounterIdString(uri) }
                        );
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Observers are notified only when at least one row changed, so an update that matched
        // nothing does not make cursors requery.
        if ((count != 0) && getContext() != null)
            getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Counts returned are rows actually removed; notification follows the same rule as update.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int match = uriMatcher.match(uri);
        int count;
        // A null where clause would still delete every row, but passing "1" makes
        // SQLiteDatabase.delete report how many rows it removed. This matters only for the
        // collection cases; ID cases build their own clause.
        if(selection == null) selection = "1";
        switch(match){
            case ENCOUNTERS:
                count = db.delete("encounters", selection, selectionArgs);
                break;
            case ENCOUNTER_BY_ID:
                count = db.delete(
                        "encounters",
                        "_id = ?",
                        new String[] { EncountersContract.parseEncounterIdString(uri) }
                        );
                break;

            case PLAYERS:
                count = db.delete("players", selection, selectionArgs);
                break;
            case PLAYERS_ALL_BY_GROUP:
                // Removes every player of the group named in the URI, e.g.
                // "players/player_groups/2" deletes all players with group_id 2.
                count = db.delete(
                        "players",
                        "group_id = ?",
                        new String[] { PlayersContract.parseGroupId(uri) }
                        );
                break;
            case PLAYER_BY_ID:
                count = db.delete(
                        "players",
                        "_id = ?",
                        new String[] { PlayersContract.parsePlayerId(uri) }
                        );
                break;

            case MOBS:
                count = db.delete("mobs", selection, selectionArgs);
                break;
            case MOB_BY_ID:
                count = db.delete(
                        "mobs",
                        "_id = ?",
                        new String[] { MobsContract.parseMobId(uri) }
                        );
                break;

            case LOGS:
                count = db.delete("logs", selection, selectionArgs);
                break;
            case LOG_BY_ID:
                count = db.delete(
                        "logs",
                        "_id = ?",
                        new String[] {LogsContract.parseLogIdString(uri) }
                );
                break;

            case ACTIVE_MOBS_ALL:
                count = db.delete(
                        "active_mobs",
                        selection,
                        selectionArgs
                        );
                break;
            // Deletes every active_mobs row, ignoring any selection passed in.
            case MOBS_ALL:
                count = db.delete(
                        "active_mobs",
                        "1",
                        null
                        );
                break;
            // Clears all entries, player and mob alike, of the encounter in the URI.
            case ACTIVE_MOBS_BY_ENCOUNTER:
                count = db.delete(
                        "active_mobs",
                        "encounter_id = ?",
                        new String[] { ActiveMobsContract.parseEncounterId(uri) }
                        );
                break;
            case ACTIVE_MOB_BY_ID:
                count = db.delete(
                        "active_mobs",
                        "_id = ?",
                        new String[] { ActiveMobsContract.parseActiveMobId(uri) }
                        );
                break;
            case ACTIVE_MOB_PLAYERS_BY_ACTIVE_MOB_ID:
                count = db.delete(
                        "active_mobs",
                        "_id = ?",
                        new String[] {ActiveMobsContract.parseEncounterPlayerId(uri)}
                        );
                break;
            case ACTIVE_MOB_MOBS_BY_ACTIVE_MOB_ID:
                // Reads the trailing id the same way as the players variant above and deletes the
                // active_mobs row with that _id.
                count = db.delete(
                        "active_mobs",
                        "_id = ?",
                        new String[] {ActiveMobsContract.parseEncounterPlayerId(uri)}
                        );
                break;
            case ACTIVE_MOB_BY_ENCOUNTER_ID:
                count = db.delete(
                        "active_mobs",
                        "_id = ?",
                        new String[] {ActiveMobsContract.parseEncounterSubType(uri)}
                        );
                break;

            case PLAYER_GROUPS:
                count = db.delete("player_groups", selection, selectionArgs);
                break;
            case PLAYER_GROUP_BY_ID:
                count = db.delete(
                        "player_groups",
                        "_id = ?",
                        new String[] {PlayerGroupsContract.parseGroupIdString(uri)}
                        );
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Skipped when nothing was deleted or there is no context to reach the resolver.
        if ((count != 0) && getContext() != null)
            getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    private Cursor queryPlayerByName(Uri uri, String[] projection) {
        String selection = "_id = ? AND player_name = ? ";
        String groupId = PlayersContract.parseGroupIdFromGroupUri(uri);
        String playerName = PlayersContract.parseGroupId(uri);
        // Runs over the players and player_groups join, with no sort order applied.
        return playersQueryBuilder.query(
                dbHelper.getReadableDatabase(),
                projection,
                selection,
                new String[] {playerName, groupId},
                null,
                null,
                null
                );
    }

    /**
     * Filters on the qualified active_mobs.encounter_id; e.g. encounter 3 returns every player and
     * mob entry of that encounter, with the other side's columns NULL.
     */
    private Cursor queryActiveMobsByEncounter(Uri uri,
                                              String[] projection,
                                              String sortOrder) {
        String selection = "active_mobs.encounter_id = ? ";

        // The encounter id is taken from the URI, so the caller's selection is not used here.
        String[] selectionArgs = new String[]{ActiveMobsContract.parseEncounterId(uri)};
        return activeMobsJoinedQueryBuilder.query(
                dbHelper.getReadableDatabase(),
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
        );
    }

    private Cursor queryActiveMobsByEncounterName(Uri uri,
                                                  String[] projection,
                                                  String sortOrder) {
        String selection = "encounters.encounter_name = ? ";

        String encounterName = ActiveMobsContract.parseEncounterId(uri);
        // The inner join with encounters is what makes encounters.encounter_name available to the
        // where clause.
        return activeMobsQueryBuilder.query(
                dbHelper.getReadableDatabase(),
                projection,
                selection,
                new String[] {encounterName},
                null,
                null,
                sortOrder
        );
    }

    private Cursor queryActiveMobsByGroup(Uri uri,
                                          String[] projection,
                                          String sortOrder) {
        // Both columns are qualified because the joined tables share column names; the group
        // filter goes through the players join.
        String selection = "active_mobs.encounter_id = ? AND players.group_id = ? ";

        // For "activemobs/encounter/3/players/player_groups/2" the arguments are the encounter id
        // 3 and, from parseEncounterNestedId, the group id 2.
        String[] selectionArgs = new String[] {
                        ActiveMobsContract.parseEncounterId(uri),
                        ActiveMobsContract.parseEncounterNestedId(uri)
        };

        return activeMobsPlayersQueryBuilder.query(
                dbHelper.getReadableDatabase(),
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
                );
    }

    private Cursor queryActiveMobsOfPlayers(Uri uri,
                                            String[] projection,
                                            String sortOrder) {
        // Excludes entries whose player_id is NULL or empty, leaving only player entries of the
        // encounter.
        String selection = "active_mobs.encounter_id = ? AND " +
                "active_mobs.player_id IS NOT NULL AND " +
                "active_mobs.player_id != \"\"";

        String[] selectionArgs = new String[]{
                        ActiveMobsContract.parseEncounterId(uri)
        };

        return activeMobsPlayersQueryBuilder.query(
                dbHelper.getReadableDatabase(),
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
                );
    }

    private Cursor queryActiveMobsOfMobs(Uri uri, String[] projection, String sortOrder) {
        // The mob counterpart: keeps entries of the encounter whose mob_id is neither NULL nor
        // empty.
        String selection = "active_mobs.encounter_id = ? AND " +
                "active_mobs.mob_id IS NOT NULL AND " +
                "active_mobs.mob_id != \"\"";

        String[] selectionArgs = new String[]{ActiveMobsContract.parseEncounterId(uri)};

        return activeMobsMobsQueryBuilder.query(
                dbHelper.getReadableDatabase(),
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
                );
    }

    /**
     * The mob id from the URI is matched against mob_id within the encounter, e.g. encounter 3
     * and id 7 returns the rows where mob_id = 7; a player whose id is also 7 is not one of them.
     */
    private Cursor queryEncounterMobsAndPlayers(Uri uri, String[] projection, String sortOrder) {
        // Both conditions must hold, so a row of another encounter with the same mob_id is not
        // returned.
        String selection = "(active_mobs.encounter_id = ?) AND (" +
                "active_mobs.mob_id = ?) ";
        String encounterId = ActiveMobsContract.parseEncounterId(uri);
        String mobId = ActiveMobsContract.parseEncounterMobId(uri);
        String[] selectionArgs = new String[] {
                encounterId,
                mobId,
        };

        // The left-outer-joined builder is used so the mob's columns come back alongside the
        // active_mobs columns.
        return activeMobsJoinedQueryBuilder.query(
                dbHelper.getReadableDatabase(),
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
                );
    }

}
