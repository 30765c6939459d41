/*
 * Checks the SQLite helper in two cases: a new database, and a hand-built version 1 file that it
 * must upgrade. A new database should be at version 6 and hold eight seeded monsters. The version
 * 1 file should reach version 6 with its own rows kept and the later columns present. Both reads
 * of mobs use one fixed column list and go through Mob.fromCursor.
 */
package com.tallalin.torrorix.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tallalin.torrorix.data.source.local.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import model.Mob;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * _id is read as mobs_id; the challenge rating and friendly columns come back through
     * getWeight and isFriendly.
     */
    private static final String MOB_COLUMNS = "_id AS mobs_id, mob_name, mob_armour_class, mob_total_hit_points,"
            + " mob_initiative_modifier, mob_challenge_rating, mob_friendly";

    @Test
    public void freshDatabaseHoldsTheSeededMonsters() {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        assertEquals(6, db.getVersion());

        Cursor all = db.rawQuery("SELECT COUNT(*) FROM mobs", null);
        all.moveToFirst();
        // Eight seeded monster rows.
        assertEquals(8, all.getInt(0));
        all.close();

        Cursor goblin = db.rawQuery("SELECT " + MOB_COLUMNS + " FROM mobs WHERE mob_name = ?", new String[] {"Goblin"});
        assertTrue(goblin.moveToFirst());
        Mob mob = Mob.fromCursor(goblin);
        goblin.close();
        // The seeded Goblin is expected at id 3 with these values.
        assertEquals("3", mob.getId());
        assertEquals("7", mob.getTotalHitPoints());
        assertEquals("15", mob.getArmourClass());
        assertEquals(2, mob.getInitiativeModifier());
        assertEquals(0.25f, mob.getWeight(), 0f);
        assertEquals(false, mob.isFriendly());
    }

    @Test
    public void versionOneDatabaseUpgradesAndKeepsItsRows() {
        Application app = RuntimeEnvironment.getApplication();
        // The old file has the name the helper opens, encounter_data.db, so the helper finds an
        // existing database and upgrades it instead of creating one.
        File file = app.getDatabasePath("encounter_data.db");
        // The databases directory may not exist yet, and SQLite cannot create a file in a missing
        // directory.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // These version 1 tables lack columns read later, such as mob_armour_class, mob_friendly,
        // player_armour_class, player_level and active_temp_hit_points.
        old.execSQL("CREATE TABLE encounters (_id INTEGER PRIMARY KEY, encounter_name TEXT NOT NULL, date_created INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE mobs (_id INTEGER PRIMARY KEY, mob_name TEXT NOT NULL, mob_total_hit_points INTEGER NOT NULL,"
                + " mob_initiative_modifier INTEGER NOT NULL, mob_challenge_rating INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE player_groups (_id INTEGER PRIMARY KEY, player_group_name TEXT NOT NULL)");
        old.execSQL("CREATE TABLE active_mobs (_id INTEGER PRIMARY KEY, mob_id INTEGER, player_id INTEGER, encounter_id INTEGER NOT NULL,"
                + " active_name TEXT NOT NULL, initiative INTEGER NOT NULL, hit_points INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE players (_id INTEGER PRIMARY KEY, group_id INTEGER NOT NULL, player_name TEXT NOT NULL,"
                + " player_total_hit_points INTEGER NOT NULL, player_initiative_modifier INTEGER NOT NULL)");
        // Values in column order: id 4, name, 11 total hit points, modifier 2 and challenge 0.25.
        // With INTEGER affinity SQLite keeps 0.25 as REAL, since it cannot be stored as an integer
        // without loss.
        old.execSQL("INSERT INTO mobs VALUES (4, 'Wolf', 11, 2, 0.25)");
        old.execSQL("INSERT INTO players VALUES (9, 1, 'Aria', 30, 3)");
        old.execSQL("INSERT INTO active_mobs VALUES (5, 4, NULL, 2, 'Wolf 1', 12, 11)");
        // Version 1 makes the helper upgrade from 1 when it opens the file.
        old.setVersion(1);
        old.close();

        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        assertEquals(6, db.getVersion());

        Cursor wolf = db.rawQuery("SELECT " + MOB_COLUMNS + " FROM mobs", null);
        // One row: the Wolf is kept and no seeded monsters are added by the upgrade.
        assertEquals(1, wolf.getCount());
        wolf.moveToFirst();
        Mob mob = Mob.fromCursor(wolf);
        wolf.close();
        assertEquals("Wolf", mob.getName());
        assertEquals("11", mob.getTotalHitPoints());
        // The version 1 table had no friendly column, and the Wolf reads as not friendly.
        assertEquals(false, mob.isFriendly());

        // player_armour_class is not asserted, but the query fails if the upgrade did not add it;
        // player_level reads 1 for the old row.
        Cursor aria = db.rawQuery("SELECT player_name, player_armour_class, player_level FROM players WHERE _id = 9", null);
        assertTrue(aria.moveToFirst());
        assertEquals("Aria", aria.getString(0));
        assertEquals(1, aria.getInt(2));
        aria.close();

        // Likewise, the query fails if active_temp_hit_points was not added.
        Cursor active = db.rawQuery("SELECT active_name, active_temp_hit_points FROM active_mobs", null);
        assertTrue(active.moveToFirst());
        assertEquals("Wolf 1", active.getString(0));
        active.close();

        // No assertions follow; these statements throw if the upgrade did not create logs and give
        // encounters a log_id column.
        db.execSQL("INSERT INTO logs (encounter_log_name, date_log_created) VALUES ('Cave', 1)");
        db.execSQL("UPDATE encounters SET log_id = 1");
    }
}
