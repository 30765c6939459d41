package app.torrorix.storage;

import static com.google.common.base.Preconditions.checkNotNull;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.tallalin.torrorix.data.source.local.TorroRixContract;

/**
 * Builds cursor-loader queries for each content URI in the contract. Every query leaves the
 * selection and its arguments null, so the URI alone chooses the rows.
 */
public class EncounterQueries {

    /**
     * These aliases must match the AS names in activeJoinColumns. A sort order that names a
     * missing alias makes the query fail.
     */
    private final String initiativeModAlias = "InitiativeMod";
    private final String initiativeTotalAlias = "InitiativeTotal";
    /**
     * Each table's ID is selected twice: once under a table-specific alias and once as plain _id,
     * which cursor adapters use to identify rows.
     */
    private final String[] encounterColumns = {
            "_id AS encounters_id",
            "_id",
            "encounter_name",
            "date_created",
            "log_id"
    };
    private final String[] playerGroupColumns = {
            "_id AS player_groups_id",
            "_id",
            "player_group_name"
    };
    private final String[] mobColumns = {
            "_id AS mobs_id",
            "_id",
            "mob_name",
            "mob_armour_class",
            "mob_total_hit_points",
            "mob_initiative_modifier",
            "mob_challenge_rating",
            "mob_friendly"
    };
    private String[] playerColumns = {
            "_id AS players_id",
            "_id",
            "group_id",
            "player_name",
            "player_armour_class",
            "player_total_hit_points",
            "player_initiative_modifier",
            "player_level"
    };
    /**
     * The first column is qualified with the table name. The bare _id column after it is only
     * unambiguous when no other table is joined.
     */
    private String[] activeMobColumns = {
            "active_mobs._id AS active_mobs_id",
            "_id",
            "encounter_id",
            "mob_id",
            "player_id",
            "active_name",
            "hit_points",
            "initiative",
            "active_temp_hit_points"
    };
    /**
     * Every column that exists in more than one joined table is qualified with its table name, so
     * a bare _id here would be ambiguous.
     */
    private final String[] activeJoinColumns = {
            "active_mobs._id AS active_mobs_id",
            "active_mobs._id",
            "encounter_id",
            "mob_id",
            "player_id",
            "active_name",
            "hit_points",
            "initiative",
            "active_temp_hit_points",
            "players._id AS players_id",
            "players.group_id",
            "players.player_name",
            "players.player_armour_class",
            "players.player_total_hit_points",
            "players.player_initiative_modifier",
            "players.player_level",
            "mobs._id AS mobs_id",
            "mobs.mob_name",
            "mobs.mob_armour_class",
            "mobs.mob_total_hit_points",
            "mobs.mob_initiative_modifier",
            "mobs.mob_challenge_rating",
            "mobs.mob_friendly",
            "coalesce(mobs.mob_initiative_modifier,players.player_initiative_modifier) AS InitiativeMod",
            "(coalesce(mobs.mob_initiative_modifier,players.player_initiative_modifier)+initiative) AS InitiativeTotal"
    };
    private String[] logColumns = {
            "logs._id AS logs_id",
            "_id",
            "encounter_log_name",
            "date_log_created"
    };
    private final Context context;

    public EncounterQueries(Context context) {
        this.context = checkNotNull(context);
    }

    /**
     * Queries one active mob or player of an encounter, the row with the given id, unsorted.
     *
     * @param activeMobId The row id of the active mob or player.
     * @return A cursor loader containing that one row.
     */
    public Loader<Cursor> queryActiveMob(String activeMobId) {
        // Passes null as the sort order, so the provider's default order applies.
        Uri mobQueryUri = TorroRixContract.ActiveMobsContract.buildUriWithIdString(activeMobId);

        return new CursorLoader(context,
                mobQueryUri,
                activeJoinColumns,
                null,
                null,
                null);
    }

    /**
     * Creates a query of mobs in an encounter that are sorted according to active names.
     *
     * @param encounterId The encounter in which to query mobs.
     * @return A cursor loader containing mobs in that encounter.
     */
    public Loader<Cursor> queryActiveMobsSorted(String encounterId) {
        Uri mobQueryUri = TorroRixContract.ActiveMobsContract.buildEncounterUri(encounterId);

        return new CursorLoader(context,
                mobQueryUri,
                activeJoinColumns,
                null,
                null,
                "active_name ASC");
    }

    /**
     * Creates a query of a single monster being used in an encounter.
     *
     * @param encounterId The encounter in which to query mobs.
     * @param mobId       The mob that is part of the encounter.
     * @return A cursor to a specific mob in an encounter.
     */
    public Loader<Cursor> queryMobInEncounter(String encounterId, String mobId) {
        Uri mobQueryUri = TorroRixContract.ActiveMobsContract.buildEncounterMobUri(
                mobId,
                encounterId);

        return new CursorLoader(
                context,
                mobQueryUri,
                activeJoinColumns,
                null,
                null,
                "active_name ASC");
    }

    /**
     * Creates a cursor query of mobs in an encounter that are sorted by their initiative order.
     *
     * @param encounterId The encounterId in which to query mobs.
     * @return A cursor to the conclusion of the mob query.
     */
    public Loader<Cursor> queryActiveMobsByInitiative(String encounterId) {
        Uri mobQueryUri = TorroRixContract.ActiveMobsContract.buildEncounterUri(encounterId);

        return new CursorLoader(
                context,
                mobQueryUri,
                activeJoinColumns,
                null,
                null,
                initiativeTotalAlias + " DESC, "
                        + initiativeModAlias + " DESC");
    }

    /**
     * Queries all the monsters being used in a particular encounter.
     *
     * @param encounterId The encounter associated with the mobs.
     * @return A cursor to the mobs belonging to an encounter.
     */
    public Loader<Cursor> queryMobsForEncounter(String encounterId) {
        Uri mobQueryUri = TorroRixContract.ActiveMobsContract
                .buildEncounterMobsUri(encounterId);

        // This list has only mob columns. Columns such as player_id or players.* must not be added
        // unless the URI also joins the players table.
        String[] projection = {
                "active_mobs._id AS active_mobs_id",
                "active_mobs._id",
                "encounter_id",
                "mob_id",
                "active_name",
                "hit_points",
                "initiative",
                "active_temp_hit_points",
                "mobs._id AS mobs_id",
                "mobs.mob_name",
                "mobs.mob_armour_class",
                "mobs.mob_total_hit_points",
                "mobs.mob_initiative_modifier",
                "mobs.mob_challenge_rating",
                "mobs.mob_friendly"
        };

        return new CursorLoader(
                context,
                mobQueryUri,
                projection,
                null,
                null,
                "active_name ASC");
    }

    /**
     * Queries all the players being used in a particular encounter.
     *
     * @param encounterId The encounter associated with the players.
     * @return A cursor to the players belonging to an encounter.
     */
    public Loader<Cursor> queryPlayersForEncounter(String encounterId) {
        Uri mobQueryUri = TorroRixContract.ActiveMobsContract
                .buildEncounterPlayersUri(encounterId);

        String[] projection = {
                "active_mobs._id AS active_mobs_id",
                "active_mobs._id",
                "encounter_id",
                "player_id",
                "active_name",
                "hit_points",
                "initiative",
                "active_temp_hit_points",
                "players._id AS players_id",
                "players.group_id",
                "players.player_name",
                "players.player_armour_class",
                "players.player_total_hit_points",
                "players.player_initiative_modifier",
                "players.player_level"
        };

        return new CursorLoader(
                context,
                mobQueryUri,
                projection,
                null,
                null,
                "player_name ASC");
    }

    /**
     * Queries all the players being used in a particular encounter that belong to a specified
     * player group.
     *
     * @param encounterId  The encounter id for which to query player records.
     * @param playerGroups The player group for which to query player records.
     * @return A cursor to the records associated with a player group.
     */
    public Loader<Cursor> queryPlayersByGroup(String encounterId, String playerGroups) {
        Uri playerQueryUri =
                TorroRixContract.ActiveMobsContract.buildEncounterPlayerGroupUri(
                        encounterId,
                        playerGroups
                );

        String[] projection = {
                "active_mobs._id AS active_mobs_id",
                "active_mobs._id",
                "encounter_id",
                "player_id",
                "active_name",
                "hit_points",
                "initiative",
                "active_temp_hit_points",
                "players._id AS players_id",
                "players.group_id",
                "players.player_name",
                "players.player_armour_class",
                "players.player_total_hit_points",
                "players.player_initiative_modifier",
                "players.player_level"
        };

        return new CursorLoader(
                context,
                playerQueryUri,
                projection,
                null,
                null,
                "players.player_name ASC");
    }

    /**
     * Creates a query of a single encounter.
     *
     * @param encounterId The encounter id for an encounter that should be fetched.
     * @return A cursor loader query to that single encounter.
     */
    public Loader<Cursor> queryEncounter(String encounterId) {
        Uri encounterQueryUri = TorroRixContract.EncountersContract
                .buildUriWithIdString(encounterId);

        return new CursorLoader(
                context,
                encounterQueryUri,
                encounterColumns,
                null,
                null,
                null
        );
    }

    /**
     * Creates a query of all the encounters, newest first.
     *
     * @return A query of all the encounters.
     */
    public Loader<Cursor> queryAllEncounters() {
        Uri encounterQueryUri = TorroRixContract.EncountersContract.getContentUri();

        return new CursorLoader(
                context,
                encounterQueryUri,
                encounterColumns,
                null,
                null,
                "date_created DESC"
        );
    }

    /**
     * Queries a single log entry.
     *
     * @param logId The id of the log that should be fetched.
     * @return A cursor load query for that log.
     */
    public Loader<Cursor> queryLog(String logId) {
        // Throws NumberFormatException if logId is not a decimal number that fits in a long.
        Uri logQueryUri = TorroRixContract.LogsContract.buildUriWithId(Long.parseLong(logId));

        return new CursorLoader(
                context,
                logQueryUri,
                logColumns,
                null,
                null,
                null);
    }

    /**
     * Creates a query of all the logs, newest first.
     *
     * @return A query of all the logs.
     */
    public Loader<Cursor> queryAllLogs() {
        Uri logQueryUri = TorroRixContract.LogsContract.getContentUri();

        return new CursorLoader(
                context,
                logQueryUri,
                logColumns,
                null,
                null,
                "date_log_created DESC"
        );
    }

    /**
     * Queries a single monster.
     *
     * @param mobId The unique identifier for a monster.
     * @return A cursor load query for that monster.
     */
    public Loader<Cursor> queryMob(String mobId) {
        Uri mobQueryUri = TorroRixContract.MobsContract.buildUriWithIdString(mobId);

        return new CursorLoader(
                context,
                mobQueryUri,
                mobColumns,
                null,
                null,
                null);
    }

    /**
     * Creates a query of all the monsters, sorted by name.
     *
     * @return A query of all the monsters.
     */
    public Loader<Cursor> queryAllMobs() {
        Uri mobQueryUri = TorroRixContract.MobsContract.getContentUri();

        return new CursorLoader(
                context,
                mobQueryUri,
                mobColumns,
                null,
                null,
                "mob_name ASC"
        );
    }

    /**
     * Queries a single player group.
     *
     * @param groupId The unique identifier for a player group.
     * @return A cursor load query for that player group.
     */
    public Loader<Cursor> queryPlayerGroup(String groupId) {
        Uri playerGroupQueryUri =
                TorroRixContract.PlayerGroupsContract.buildUriWithIdString(groupId);

        return new CursorLoader(
                context,
                playerGroupQueryUri,
                playerGroupColumns,
                null,
                null,
                null);
    }

    /**
     * Creates a query of all the player groups, sorted by name.
     *
     * @return A query of all the player groups.
     */
    public Loader<Cursor> queryAllPlayerGroups() {
        Uri playerGroupQueryUri = TorroRixContract.PlayerGroupsContract.getContentUri();

        return new CursorLoader(
                context,
                playerGroupQueryUri,
                playerGroupColumns,
                null,
                null,
                "player_group_name ASC"
        );
    }

    /**
     * Queries a single player in a player group.
     *
     * @param playerId The player to query.
     * @param groupId  The unique identifier for a player group.
     * @return A cursor query for that particular player.
     */
    public Loader<Cursor> queryPlayer(String playerId, String groupId) {
        // The builder takes the group first and the player second, which is the reverse of this
        // method's parameter order.
        Uri playerQueryUri = TorroRixContract.PlayersContract.buildPlayerGroupPlayerUri(groupId, playerId);

        return new CursorLoader(
                context,
                playerQueryUri,
                playerColumns,
                null,
                null,
                null);
    }

    /**
     * Queries all the players belonging to a particular player group.
     *
     * @param groupId The unique identifier for a player group.
     * @return A cursor query for all the players belonging to that player group.
     */
    public Loader<Cursor> queryAllPlayers(String groupId) {
        Uri playerQueryUri = TorroRixContract.PlayersContract.buildPlayerGroupUri(groupId);

        return new CursorLoader(
                context,
                playerQueryUri,
                playerColumns,
                null,
                null,
                "player_name ASC"
        );
    }
}
