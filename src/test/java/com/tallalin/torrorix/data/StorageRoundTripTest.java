/*
 * Exercises CachedDataStore over the local data source and reads results back through
 * EncounterQueries, whose CursorLoaders load() runs on the test thread. The first test follows one
 * encounter from creation through its combatants, their edits and its stored counters. It then
 * writes a log file, reads it back and ends with clearAll. The second test checks that a lookup by
 * mob id and a content URI lookup by encounter name return only the rows meant. await() covers
 * results that arrive after a call returns, and MonsterImportTest uses load() too.
 */
package com.tallalin.torrorix.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.tallalin.torrorix.R;
import com.tallalin.torrorix.data.source.local.TorroRixContract.ActiveMobsContract;
import com.tallalin.torrorix.data.source.local.TorroRixLocalDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import app.torrorix.storage.CachedDataStore;
import app.torrorix.storage.CombatLogger;
import app.torrorix.storage.DataStore;
import app.torrorix.storage.EncounterQueries;
import model.Combatant;
import model.Encounter;
import model.Log2;
import model.Mob;
import model.Player2;

@RunWith(RobolectricTestRunner.class)
public class StorageRoundTripTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final CachedDataStore store = new CachedDataStore(new TorroRixLocalDataSource(app), new TorroRixLocalDataSource(app));
    private final EncounterQueries queries = new EncounterQueries(app);

    static Cursor load(Loader<Cursor> loader) {
        // loadInBackground runs the query synchronously on the caller's thread, and the caller
        // owns the returned cursor.
        return ((CursorLoader) loader).loadInBackground();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of draining the main looper and sleeping 10 ms, about 5 s of real time,
        // stopping as soon as done is true. The final assertion fails the test if it never became
        // true.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Stores a group "Party" with the player Aria; returns Aria's id. */
    private String ariaOfAParty() {
        // The value countBattles returns is used as the new group's id.
        String gid = String.valueOf(store.countBattles(new Log2(null, "Party")));
        store.saveRecord(new Player2(gid, "Aria", "15", "30", "3", 5));
        Cursor players = load(queries.queryAllPlayers(gid));
        // The new group holds only Aria, so its first row is hers.
        assertTrue(players.moveToFirst());
        return Player2.fromCursor(players).getId();
    }

    @Test
    public void encounterWithCombatantsAndItsLog() throws Exception {
        String eid = String.valueOf(store.insertLog(new Encounter(null, "Cave", "1000", null)));
        String pid = ariaOfAParty();

        // Two combatants are passed to deleteTemplate and expected back below: one with mob id 3,
        // read back as the seeded Goblin, and Aria with her player id.
        store.deleteTemplate(Combatant.createMob(eid, "3", "Goblin 1", "7", "12"));
        store.deleteTemplate(Combatant.createPlayer(eid, pid, "Aria", "30", "15"));

        // Initiative order: Aria 15 + 3 before Goblin 1 12 + 2.
        Cursor rows = load(queries.queryActiveMobsByInitiative(eid));
        assertEquals(2, rows.getCount());
        rows.moveToFirst();
        // The same row is read as Combatant, Player2 and Mob, so each row carries the combatant's
        // columns together with its player's or monster's.
        assertEquals(pid, Combatant.fromCursor(rows).getPlayerId());
        assertEquals("Aria", Player2.fromCursor(rows).getName());
        rows.moveToNext();
        Combatant goblin = Combatant.fromCursor(rows);
        assertEquals("Goblin", Mob.fromCursor(rows).getName());
        assertEquals(7, goblin.getHitPoints());

        // A Combatant with the goblin's id, hit points "3" and temp 2 goes to saveFile, and the
        // next read expects 3 and 2.
        store.saveFile(eid, new Combatant(goblin.getId(), eid, goblin.getMobId(), null, goblin.getName(), "3", goblin.getInitiative(), 2));
        Cursor mobs = load(queries.queryMobsForEncounter(eid));
        assertTrue(mobs.moveToFirst());
        assertEquals(3, Combatant.fromCursor(mobs).getHitPoints());
        assertEquals(2, Combatant.fromCursor(mobs).getTempHealth());

        store.renameEntry(goblin.getId(), eid);
        // After renameEntry with the goblin's id, the encounter lists no mobs.
        assertEquals(0, load(queries.queryMobsForEncounter(eid)).getCount());

        store.putInteger(eid, 4);
        store.setFlag(eid, true);
        store.putEntry(eid, pid);
        // countItems is expected to give back the 4 passed to putInteger, and hasEntry to be true
        // after setFlag and putEntry.
        assertEquals(4, store.countItems(eid));
        assertTrue(store.hasEntry(eid));

        Cursor encounterRow = load(queries.queryEncounter(eid));
        encounterRow.moveToFirst();
        // After createEncounterLog, the encounter row read again holds a log id.
        new CombatLogger(app, store).createEncounterLog(Encounter.fromCursor(encounterRow));
        Cursor logged = load(queries.queryEncounter(eid));
        logged.moveToFirst();
        String logId = Encounter.fromCursor(logged).getLogId();
        assertNotNull(logId);

        // The file name comes from log_file_format_string with the id as a long. await is used
        // because the file gets its content after the call returns.
        File file = new File(app.getFilesDir(), app.getString(R.string.log_file_format_string, Long.parseLong(logId)));
        await(() -> file.length() > 0);
        StringBuilder text = new StringBuilder();
        store.readLog(logId, new DataStore.TextCallback() {
            @Override public void onText(String content) { text.append(content); }
            // Failures are ignored, so a read error shows up as await timing out.
            @Override public void onFailure(IOException e) { }
        });
        await(() -> text.toString().contains("Cave"));

        store.clearAll(eid);
        assertEquals(0, load(queries.queryEncounter(eid)).getCount());
        assertEquals(0, load(queries.queryActiveMobsSorted(eid)).getCount());
        // After clearAll, the encounter row and its combatants are gone and hasEntry is false.
        // countItems is expected to be 1, not the 4 stored before.
        assertFalse(store.hasEntry(eid));
        assertEquals(1, store.countItems(eid));
    }

    @Test
    public void oneMobOfAnEncounterByItsMobIdAndTheEncounterByItsName() {
        // Road is stored first, so Cave is not the only encounter and the lookup by name must
        // choose between them.
        store.insertLog(new Encounter(null, "Road", "1000", null));
        String eid = String.valueOf(store.insertLog(new Encounter(null, "Cave", "1000", null)));
        String pid = ariaOfAParty();
        // The seeded monster whose id is the same number as Aria's.
        store.deleteTemplate(Combatant.createMob(eid, pid, "Wolf 1", "11", "10"));
        store.deleteTemplate(Combatant.createPlayer(eid, pid, "Aria", "30", "15"));

        // The id passed is both Wolf's mob id and Aria's player id, and only the Wolf row is
        // expected.
        Cursor wolf = load(queries.queryMobInEncounter(eid, pid));
        assertEquals(1, wolf.getCount());
        wolf.moveToFirst();
        assertEquals("Wolf 1", Combatant.fromCursor(wolf).getName());

        // The encounter is named in the URI path under with_encounter. Both of Cave's combatants
        // come back, and none from Road.
        Cursor cave = app.getContentResolver().query(ActiveMobsContract.getContentUri().buildUpon()
                .appendPath("with_encounter").appendPath("Cave").build(), null, null, null, null);
        assertEquals(2, cave.getCount());
    }
}
