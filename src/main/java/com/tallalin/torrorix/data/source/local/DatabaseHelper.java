/*
 * Builds and migrates the local SQLite store for encounters, monsters, player groups, players, the
 * monsters placed in an encounter, and logs. SQLiteOpenHelper calls onCreate when the database
 * file does not exist yet and onUpgrade when the stored version is below ENCOUNTER_DB_VERSION, and
 * it runs both inside a transaction it opens. onCreate creates all six tables and then fills mobs
 * from a JSON asset that readMonsterJson reads. onUpgrade applies one step for each older version,
 * in rising order.
 */
package com.tallalin.torrorix.data.source.local;

import model.Mob;
import app.convert.ChallengeConverter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases the next
     * time they are opened, so each increase needs a matching step in onUpgrade.
     */
    private static final int ENCOUNTER_DB_VERSION = 6;
    /**
     * Kept so readMonsterJson can reach the app's assets while onCreate is running.
     */
    private Context mContext;

    public DatabaseHelper(Context context){
        // The file name decides which database every instance of this helper opens; a null factory
        // means the default cursor factory is used.
        super(context, "encounter_data.db", null, ENCOUNTER_DB_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        String  CREATE_ENCOUNTERS_TABLE =
                "CREATE TABLE encounters (_id INTEGER PRIMARY KEY,encounter_name TEXT NOT NULL, date_created INTEGER NOT NULL, log_id INTEGER,  FOREIGN KEY (log_id) REFERENCES logs (_id) );";

        String CREATE_MOBS_TABLE =
                "CREATE TABLE mobs (_id INTEGER PRIMARY KEY, mob_name TEXT NOT NULL, mob_armour_class INTEGER, mob_total_hit_points INTEGER NOT NULL, mob_initiative_modifier INTEGER NOT NULL, mob_challenge_rating INTEGER NOT NULL, mob_friendly INTEGER NOT NULL );";

        String CREATE_PLAYERGROUPS_TABLE =
                "CREATE TABLE player_groups (_id INTEGER PRIMARY KEY, player_group_name TEXT NOT NULL  );";

        String CREATE_ENCOUNTERMOBS_TABLE =
                "CREATE TABLE active_mobs (_id INTEGER PRIMARY KEY, mob_id INTEGER, player_id INTEGER, encounter_id INTEGER NOT NULL, active_name TEXT NOT NULL, initiative INTEGER NOT NULL, hit_points INTEGER NOT NULL, active_temp_hit_points INTEGER,  FOREIGN KEY (mob_id) REFERENCES mobs (_id), FOREIGN KEY (player_id) REFERENCES players (_id),  FOREIGN KEY (encounter_id) REFERENCES encounters (_id) );";

        String CREATE_PLAYERS_TABLE =
                "CREATE TABLE players (_id INTEGER PRIMARY KEY, group_id INTEGER NOT NULL, player_name TEXT NOT NULL, player_armour_class INTEGER, player_total_hit_points INTEGER NOT NULL, player_initiative_modifier INTEGER NOT NULL, player_level INTEGER NOT NULL,  FOREIGN KEY (group_id) REFERENCES player_groups (_id) );";

        String CREATE_LOGS_TABLE =
                "CREATE TABLE logs (_id INTEGER PRIMARY KEY, encounter_log_name TEXT NOT NULL, date_log_created INTEGER NOT NULL  );";

        // SQLite accepts a REFERENCES clause that names a table not created yet, so encounters can
        // come before logs and active_mobs can come before players.
        db.execSQL(CREATE_ENCOUNTERS_TABLE);
        db.execSQL(CREATE_MOBS_TABLE);
        db.execSQL(CREATE_PLAYERGROUPS_TABLE);
        db.execSQL(CREATE_ENCOUNTERMOBS_TABLE);
        db.execSQL(CREATE_PLAYERS_TABLE);
        db.execSQL(CREATE_LOGS_TABLE);
        // Runs last because it inserts into mobs. Because onCreate runs inside the helper's
        // transaction, the seeded rows commit together with the new tables.
        populateMonsters(db);

    }

    /**
     * Returns the whole asset as one string, with a newline after every line including the last.
     * It returns null if opening or reading fails. The finally block closes the stream even after
     * the early return inside try.
     */
    private String readMonsterJson() {
        InputStream is = null;
        String json = null;

        try {
            is = mContext.getAssets().open("data/5e-SRD-Monsters.json");

            // UTF-8 is named explicitly so decoding does not depend on the platform's default
            // charset.
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();
            String line;

            while ((line = bufferReader.readLine()) != null) {
                stringBuilder.append(line).append("\n");
            }

            json = stringBuilder.toString();
            return json;
        }catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }

    /**
     * Parses the asset as a JSON array and inserts one mobs row for each element. The _id is the
     * element's index plus one, so the first monster gets 1 and a 300-element array gives ids 1 to
     * 300. A JSONException, such as one from a missing key, ends the loop. Rows inserted before it
     * stay, and the remaining elements are skipped.
     */
    private void populateMonsters(SQLiteDatabase db) {

        try{
            JSONArray monsters = new JSONArray(readMonsterJson());
            for (int i = 0; i < monsters.length(); i++){
                JSONObject mob = monsters.getJSONObject(i);
                // The raw JSON fields and the ChallengeConverter results go into one Mob, and the
                // insert below reads them back through its getters.
                Mob monster = new Mob(String.valueOf(i + 1), mob.getString("name"), mob.getString("hit_points"),
                        mob.getString("armor_class"), ChallengeConverter.dexterityModifier(mob.getInt("dexterity")),
                        ChallengeConverter.challengeRating(mob.getString("challenge_rating")),
                        ChallengeConverter.friendlyFromAlignment(mob.getString("alignment")));
                // Every argument is bound as text; the INTEGER affinity of the columns stores
                // numeric text as integers. The friendly flag becomes 1 or 0 to fit the NOT NULL
                // integer column.
                db.execSQL("INSERT INTO mobs (_id, mob_name, mob_armour_class, mob_total_hit_points, mob_initiative_modifier, mob_challenge_rating, mob_friendly) " +
                        "VALUES (?, ?, ?, ?, ?, ?, ?);",
                        new Object[] {
                                String.valueOf(monster.getId()),
                                String.valueOf(monster.getName()),
                                String.valueOf(monster.getArmourClass()),
                                String.valueOf(monster.getTotalHitPoints()),
                                String.valueOf(monster.getInitiativeModifier()),
                                String.valueOf(monster.getChallengeRating()),
                                String.valueOf((monster.isFriendly()? 1:0))
                        });
            }

        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Each block checks oldVersion on its own, so the steps add up. A version 1 database runs
     * every block from top to bottom, while a version 5 database runs only the last one. Order
     * matters because later steps read tables and columns that earlier steps create.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        if(oldVersion < 2){
            String  CREATE_LOGS_TABLE =
                    "CREATE TABLE logs (_id INTEGER PRIMARY KEY, encounter_log_name TEXT UNIQUE NOT NULL, date_log_created INTEGER NOT NULL  );";
            db.execSQL(CREATE_LOGS_TABLE);
        }

        // The REFERENCES clause needs logs to exist, and for version 1 databases the step above
        // creates it.
        if(oldVersion < 3){
            String SQL_ALTER_ADD_LOGGED_COLUMN =
                    "ALTER TABLE encounters ADD COLUMN log_id INTEGER REFERENCES logs (_id);";
            db.execSQL(SQL_ALTER_ADD_LOGGED_COLUMN);
        }

        // The version 5 step reads the armour_class columns added here and copies them into
        // mob_armour_class and player_armour_class.
        if(oldVersion < 4){
            final String SQL_ALTER_ADD_ARMOUR_COLUMN_MOBS =
                    "ALTER TABLE mobs ADD COLUMN armour_class INTEGER;";
            final String SQL_ADD_ARMOUR_COLUMN_PLAYERS =
                    "ALTER TABLE players ADD COLUMN armour_class INTEGER;";

            db.execSQL(SQL_ALTER_ADD_ARMOUR_COLUMN_MOBS);
            db.execSQL(SQL_ADD_ARMOUR_COLUMN_PLAYERS);

        }

        // The two tables are rebuilt rather than altered in place: the old table is renamed aside,
        // the new layout is created under the original name, rows are copied across, and the
        // renamed copy is dropped. The inner transaction makes all eight statements succeed or
        // fail together.
        if(oldVersion < 5) {
            db.beginTransaction();
            try {
                final String SQL_RENAME_ARMOUR_COLUMN_MOBS = "ALTER TABLE mobs RENAME TO mobs_temp";
                // This mobs layout lacks mob_friendly and this players layout lacks player_level,
                // both present in onCreate; the version 6 step adds them.
                final String SQL_DROP_ARMOUR_COLUMN_MOBS =
                        "CREATE TABLE mobs (_id INTEGER PRIMARY KEY, mob_name TEXT NOT NULL, mob_armour_class INTEGER, mob_total_hit_points INTEGER NOT NULL, mob_initiative_modifier INTEGER NOT NULL, mob_challenge_rating INTEGER NOT NULL  );";
                final String SQL_INSERT_ARMOUR_COLUMN_MOBS =
                        "INSERT INTO mobs(_id, mob_name, mob_armour_class, mob_total_hit_points, mob_initiative_modifier, mob_challenge_rating) SELECT _id, mob_name, armour_class, mob_total_hit_points, mob_initiative_modifier, mob_challenge_rating FROM mobs_temp;";
                final String SQL_DROP_COLUMN_ARMOUR_COLUMN_MOBS = "DROP TABLE mobs_temp;";
                final String SQL_RENAME_ARMOUR_COLUMN_PLAYERS = "ALTER TABLE players RENAME TO players_temp";
                final String SQL_DROP_ARMOUR_COLUMN_PLAYERS =
                        "CREATE TABLE players (_id INTEGER PRIMARY KEY, group_id INTEGER NOT NULL, player_name TEXT NOT NULL, player_armour_class INTEGER, player_total_hit_points INTEGER NOT NULL, player_initiative_modifier INTEGER NOT NULL,  FOREIGN KEY (group_id) REFERENCES player_groups (_id) );";
                final String SQL_INSERT_ARMOUR_COLUMN_PLAYERS =
                        "INSERT INTO players(_id, group_id, player_name, player_armour_class, player_total_hit_points, player_initiative_modifier) SELECT _id, group_id, player_name, armour_class, player_total_hit_points, player_initiative_modifier FROM players_temp;";
                final String SQL_DROP_COLUMN_ARMOUR_COLUMN_PLAYERS = "DROP TABLE players_temp;";
                // Renaming first frees the name mobs for the new table. The copy keeps each _id,
                // so active_mobs rows that point at a mob still match.
                db.execSQL(SQL_RENAME_ARMOUR_COLUMN_MOBS);
                db.execSQL(SQL_DROP_ARMOUR_COLUMN_MOBS);
                db.execSQL(SQL_INSERT_ARMOUR_COLUMN_MOBS);
                db.execSQL(SQL_DROP_COLUMN_ARMOUR_COLUMN_MOBS);
                db.execSQL(SQL_RENAME_ARMOUR_COLUMN_PLAYERS);
                db.execSQL(SQL_DROP_ARMOUR_COLUMN_PLAYERS);
                db.execSQL(SQL_INSERT_ARMOUR_COLUMN_PLAYERS);
                db.execSQL(SQL_DROP_COLUMN_ARMOUR_COLUMN_PLAYERS);
                // Without this call, endTransaction rolls back every statement in this step.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        // Adds the nullable temp hit points column; existing active_mobs rows get NULL. Existing
        // mobs count as hostile and existing players as level 1.
        if(oldVersion < 6){
            final String SQL_ADD_ACTIVEMOB_TEMP_HP =
                    "ALTER TABLE active_mobs ADD COLUMN active_temp_hit_points INTEGER;";

            db.execSQL(SQL_ADD_ACTIVEMOB_TEMP_HP);
            // SQLite requires a non-null default when ADD COLUMN declares NOT NULL, which is why
            // both of these columns carry a DEFAULT.
            db.execSQL("ALTER TABLE mobs ADD COLUMN mob_friendly INTEGER NOT NULL DEFAULT 0;");
            db.execSQL("ALTER TABLE players ADD COLUMN player_level INTEGER NOT NULL DEFAULT 1;");
        }
    }

}
