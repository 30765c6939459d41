/*
 * Imports a JSON monster list through CachedDataStore.exportFile, then checks what the callback
 * was told and which monsters are stored. The callback appends to outcome, so the string shows
 * which method ran and how often: exactly "success" means one onSuccess and no onFailure. JUnit
 * makes a new instance for each test, so each starts with an empty outcome and its own store.
 */
package com.tallalin.torrorix.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;

import com.tallalin.torrorix.data.source.local.TorroRixLocalDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import app.torrorix.storage.CachedDataStore;
import app.torrorix.storage.DataStore;
import app.torrorix.storage.EncounterQueries;
import model.Mob;

@RunWith(RobolectricTestRunner.class)
public class MonsterImportTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final CachedDataStore store = new CachedDataStore(new TorroRixLocalDataSource(app), new TorroRixLocalDataSource(app));
    private final StringBuilder outcome = new StringBuilder();
    private final DataStore.ActionCallback callback = new DataStore.ActionCallback() {
        @Override public void onSuccess() { outcome.append("success"); }
        @Override public void onFailure() { outcome.append("failure"); }
    };

    /**
     * Names are the map keys, so two rows with one name would keep only the last row read.
     */
    private Map<String, Mob> mobsByName() {
        Cursor cursor = StorageRoundTripTest.load(new EncounterQueries(app).queryAllMobs());
        Map<String, Mob> mobs = new HashMap<>();
        while (cursor.moveToNext()) {
            Mob mob = Mob.fromCursor(cursor);
            mobs.put(mob.getName(), mob);
        }
        return mobs;
    }

    @Test
    public void importUpdatesExistingNamesAndAddsNewOnes() {
        // Goblin is among the eight seeded monsters; Troll is not.
        store.exportFile("[{\"name\": \"Goblin\", \"hit_points\": 9, \"armor_class\": 14, \"dexterity\": 9,"
                + " \"challenge_rating\": \"1/2\", \"alignment\": \"neutral good\"},"
                + " {\"name\": \"Troll\", \"hit_points\": 84, \"armor_class\": 15, \"dexterity\": 13,"
                + " \"challenge_rating\": \"5\", \"alignment\": \"chaotic evil\"}]", callback);

        assertEquals("success", outcome.toString());
        Map<String, Mob> mobs = mobsByName();
        // 8 seeded + Troll = 9, so Goblin was updated in place, not added.
        assertEquals(9, mobs.size());
        // The seeded id 3 is kept. Hit points 9 and armour class 14 come through, dexterity 9 is
        // expected as modifier -1, "1/2" as 0.5 and "neutral good" as friendly.
        assertEquals(new Mob("3", "Goblin", "9", "14", -1, 0.5f, true), mobs.get("Goblin"));
        assertEquals("84", mobs.get("Troll").getTotalHitPoints());
        // The challenge text "5" is read as the weight 5.
        assertEquals(5f, mobs.get("Troll").getWeight(), 0f);
    }

    @Test
    public void malformedFileReportsFailure() {
        // The Ogre entry has only a name and hit points, without armour class, dexterity,
        // challenge rating or alignment.
        store.exportFile("[{\"name\": \"Ogre\", \"hit_points\": 59}]", callback);

        assertEquals("failure", outcome.toString());
        // Still the eight seeded monsters, so no Ogre row was written.
        assertEquals(8, mobsByName().size());
    }
}
