/*
 * Defines the content URIs that name each table and nested query, plus helpers that read ids back
 * out of them. Every URI starts from the base URI, each nested class appends its own first path
 * segment, and builders add further segments. The parse methods index getPathSegments, so each
 * parse index fits only URIs made by the matching builder. Path names do not always match table
 * names, for example activemobs for active_mobs. Each class implements BaseColumns, so its _ID
 * names the _id column that every table in DatabaseHelper has.
 */
package com.tallalin.torrorix.data.source.local;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public abstract class TorroRixContract {

    /**
     * Root of every URI built here. Its path is empty, so each nested class's own segment lands at
     * index 0 of getPathSegments.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.tallalin.torrorix");

    public abstract static class EncountersContract implements BaseColumns {

        public static final Uri CONTENT_URI = TorroRixContract.CONTENT_URI
                .buildUpon().appendPath("encounters").build();

        /**
         * Lists the encounters columns other than _id, in the same order onCreate declares them.
         */
        public static String[] PROJECTION = new String[] {
                "encounter_name", "date_created", "log_id"
        };

        /**
         * Appends the id as a new last segment. For example, id 5 gives encounters/5, and
         * parseEncounterId reads the 5 back at index 1.
         */
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static Uri getContentUri() {
            return CONTENT_URI;
        }

        /**
         * Long.parseLong throws NumberFormatException for an empty or non-numeric string.
         */
        public static Uri buildUriWithIdString( String id){
            return buildUriWithId(Long.parseLong(id));
        }

        /**
         * Index 1 assumes the form encounters/{id}; a URI with only one segment makes get throw
         * IndexOutOfBoundsException.
         */
        public static long parseEncounterId(Uri encounterUri){
            return Long.parseLong(encounterUri.getPathSegments().get(1));
        }

        public static String parseEncounterIdString(Uri encounterUri){
            return encounterUri.getPathSegments().get(1);
        }

    }

    public abstract static class MobsContract implements BaseColumns {

        public static final Uri CONTENT_URI = TorroRixContract.CONTENT_URI
                .buildUpon().appendPath("mobs").build();

        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static Uri buildUriWithIdString( String id){
            long mobId = Long.parseLong(id);
            return ContentUris.withAppendedId(CONTENT_URI, mobId);
        }

        public static Uri getContentUri() {
            return CONTENT_URI;
        }

        /**
         * appendPath encodes the name, so spaces or slashes stay inside one segment, and
         * getPathSegments returns it decoded. The result is mobs/mob_name/{name}, and parseMobName
         * reads the name at index 2.
         */
        public static Uri buildMobNameUri(String mobName){
            return CONTENT_URI.buildUpon()
                    .appendPath("mob_name")
                    .appendPath(mobName)
                    .build();
        }

        /**
         * Returns the segment as text without parsing it, so a non-numeric id passes through
         * unchanged.
         */
        public static String parseMobId(Uri mobUri){
            return mobUri.getPathSegments().get(1);
        }

        public static String parseMobName(Uri mobNameUri){
            return mobNameUri.getPathSegments().get(2);
        }

    }

    public abstract static class ActiveMobsContract implements BaseColumns {

        public static final Uri CONTENT_URI = TorroRixContract.CONTENT_URI
                .buildUpon().appendPath("activemobs").build();

        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static Uri buildUriWithIdString(String id){
            return buildUriWithId(Long.parseLong(id));
        }

        public static Uri getContentUri() {
            return CONTENT_URI;
        }

        /**
         * Produces activemobs/encounter/{encounterId}. The builders below extend this same prefix,
         * which is why parseEncounterId reads index 2 for all of them.
         */
        public static Uri buildEncounterUri(String encounterId){
            return CONTENT_URI.buildUpon()
                    .appendPath("encounter")
                    .appendPath(encounterId)
                    .build();
        }

        /**
         * Gives activemobs/encounter/{encounterId}/mobs/{mobId}. parseEncounterSubType reads mobs
         * at index 3 and parseEncounterMobId reads the mob id at index 4.
         */
        public static Uri buildEncounterMobItemUri(String mobId, String encounterId){
            return buildEncounterMobsUri(encounterId).buildUpon()
                    .appendPath(mobId)
                    .build();
        }

        /**
         * Gives activemobs/encounter/{encounterId}/players/player_groups/{groupId}, six segments,
         * and parseEncounterNestedId reads the group id at index 5.
         */
        public static Uri buildEncounterPlayerGroupUri(String encounterId, String playerGroupId){
            return buildEncounterPlayersUri(encounterId).buildUpon()
                    .appendPath("player_groups")
                    .appendPath(playerGroupId)
                    .build();
        }

        /**
         * Gives activemobs/encounter/{encounterId}/players/{playerId}, so index 3 holds players
         * and parseEncounterPlayerId reads the player id at index 4.
         */
        public static Uri buildEncounterPlayerItemUri(String playerId, String encounterId){
            return buildEncounterPlayersUri(encounterId).buildUpon()
                    .appendPath(playerId)
                    .build();
        }

        public static String parseEncounterMobId(Uri encounterUri){
            return encounterUri.getPathSegments().get(4);
        }

        public static String parseEncounterId(Uri encounterUri) {
            return encounterUri.getPathSegments().get(2);
        }

        public static String parseEncounterSubType(Uri encounterUri) {
            return encounterUri.getPathSegments().get(3);
        }

        public static String parseEncounterPlayerId(Uri encounterUri) {
            return encounterUri.getPathSegments().get(4);
        }

        /**
         * Fits activemobs/{id} from buildUriWithId, where the id is the second segment.
         */
        public static String parseActiveMobId(Uri encounterUri){
            return encounterUri.getPathSegments().get(1);
        }

        public static Uri buildEncounterMobsUri(String encounterId){
            return CONTENT_URI.buildUpon()
                    .appendPath("encounter")
                    .appendPath(encounterId)
                    .appendPath("mobs")
                    .build();
        }

        /**
         * Unlike buildEncounterMobItemUri, this has no mobs segment, so the mob id sits at index
         * 3, the position parseEncounterSubType reads.
         */
        public static Uri buildEncounterActiveMobUri(String mobId, String encounterId){
            return buildEncounterUri(encounterId).buildUpon()
                    .appendPath(mobId)
                    .build();
        }

        /**
         * The literal mobid segment puts the id at index 4, as in the mobs form, with mobid at
         * index 3.
         */
        public static Uri buildEncounterMobUri(String mobId, String encounterId){
            return buildEncounterUri(encounterId).buildUpon()
                    .appendPath("mobid")
                    .appendPath(mobId)
                    .build();
        }

        public static Uri buildEncounterPlayersUri(String encounterId){
            return CONTENT_URI.buildUpon()
                    .appendPath("encounter")
                    .appendPath(encounterId)
                    .appendPath("players")
                    .build();
        }

        public static String parseEncounterNestedId(Uri encounterUri){
            return encounterUri.getPathSegments().get(5);
        }

    }

    public abstract static class PlayerGroupsContract implements BaseColumns {

        public static final Uri CONTENT_URI = TorroRixContract.CONTENT_URI
                .buildUpon().appendPath("playergroups").build();

        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static Uri getContentUri() {
            return CONTENT_URI;
        }

        public static Uri buildUriWithIdString(String playerGroupId){
            return buildUriWithId(Long.parseLong(playerGroupId));
        }

        /**
         * Index 1 fits playergroups/{id}; Long.parseLong throws NumberFormatException if that
         * segment is not a number.
         */
        public static long parseGroupId(Uri playerGroupUri){
            return Long.parseLong(playerGroupUri.getPathSegments().get(1));
        }

        public static String parseGroupIdString(Uri playerGroupUri){
            return playerGroupUri.getPathSegments().get(1);
        }
    }

    public abstract static class PlayersContract implements BaseColumns {

        public static final Uri CONTENT_URI = TorroRixContract.CONTENT_URI
                .buildUpon().appendPath("players").build();

        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static Uri getContentUri() {
            return CONTENT_URI;
        }

        /**
         * Gives players/player_groups/{groupId}, and parseGroupIdFromGroupUri reads the group id
         * at index 2.
         */
        public static Uri buildPlayerGroupUri(String playergroupId){
            return CONTENT_URI.buildUpon()
                    .appendPath("player_groups")
                    .appendPath(playergroupId)
                    .build();
        }

        /**
         * Gives players/player_groups/{groupId}/{playerId}. parseGroupId reads index 2 and
         * parsePlayerId reads index 3.
         */
        public static Uri buildPlayerGroupPlayerUri(String playergroupId, String playerId){
            return CONTENT_URI.buildUpon()
                    .appendPath("player_groups")
                    .appendPath(playergroupId)
                    .appendPath(playerId)
                    .build();
        }

        public static String parsePlayerId(Uri playerUri){
            return playerUri.getPathSegments().get(3);
        }

        public static String parseGroupId(Uri playerUri){
            return playerUri.getPathSegments().get(2);
        }

        /**
         * Uses the same index as parseGroupId because both URI forms share the
         * players/player_groups/{groupId} prefix.
         */
        public static String parseGroupIdFromGroupUri(Uri playergroupUri){
            return playergroupUri.getPathSegments().get(2);
        }

    }

    public abstract static class LogsContract implements BaseColumns {

        public static final Uri CONTENT_URI = TorroRixContract.CONTENT_URI
                .buildUpon().appendPath("logs").build();

        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static Uri getContentUri() {
            return CONTENT_URI;
        }

        /**
         * Index 1 fits logs/{id} as built by buildUriWithId.
         */
        public static long parseLogId(Uri logIdUri) {
            return Long.parseLong(logIdUri.getPathSegments().get(1));
        }

        public static String parseLogIdString(Uri logIdUri) {
            return logIdUri.getPathSegments().get(1);
        }
    }

}
