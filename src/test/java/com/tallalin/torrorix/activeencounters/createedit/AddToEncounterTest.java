/*
 * Drives the add-monsters, add-players, create/edit and start-encounter screens through the real
 * activity and navigation graph under Robolectric. It then checks what the data store holds by
 * running the app's CursorLoaders directly. Every test calls start(), which builds the activity
 * and stores the encounter "Cave"; its id is the encounterId argument of the screens opened later.
 * open, leave, tap and search each end with settle(), so loader results and navigation are in
 * place before the next step reads the screen. The purchased product is static state, so it is
 * cleared after each test.
 */
package com.tallalin.torrorix.activeencounters.createedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tallalin.torrorix.R;
import com.tallalin.torrorix.RPGEncounterTrackerApp;
import com.tallalin.torrorix.TorroRixActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import activemonsterdialog.ActiveMonsterDialogFragment;
import dialog.EditMonsterDialog;
import playerdialog.PlayerDialogFragment;

import app.torrorix.storage.CachedDataStore;
import billing.InAppBillingManager;
import playstore.PlayBillingClient;
import app.torrorix.storage.EncounterQueries;
import model.Combatant;
import model.Encounter;
import model.Log2;
import model.Mob;
import model.Player2;

/** Adding monsters and players to an encounter, through the activity. */
@RunWith(RobolectricTestRunner.class)
public class AddToEncounterTest {

    private ActivityController<TorroRixActivity> controller;
    private TorroRixActivity activity;
    private NavController nav;
    /**
     * The application's own dataStore field, so rows written through it are the ones the screens
     * load.
     */
    private CachedDataStore store;
    private EncounterQueries queries;
    /**
     * The value insertLog returned for "Cave", as a string, since the screens take their arguments
     * as strings.
     */
    private String encounterId;

    /**
     * Clears the static purchased product after every test, so a test that set premium does not
     * leave later tests seeing a premium user.
     */
    @After
    public void unpaid() {
        PlayBillingClient.setPurchasedProduct(null);
    }

    private void start() {
        // setup() runs create, start and resume; settle() then lets the first destination's
        // loaders return before the nav controller is looked up.
        controller = Robolectric.buildActivity(TorroRixActivity.class).setup();
        activity = controller.get();
        settle();
        nav = Navigation.findNavController(activity, R.id.navHostFragment);
        store = ((RPGEncounterTrackerApp) activity.getApplication()).dataStore;
        queries = new EncounterQueries(activity);
        encounterId = String.valueOf(store.insertLog(new Encounter(null, "Cave", "1000", null)));
    }

    /** Runs the main looper while the loaders' background work comes back. */
    static void settle() {
        // Thirty rounds of 20 ms of simulated looper time, each followed by a 5 ms real sleep: 600
        // ms simulated and at least 150 ms real. The sleep gives loader work running off the main
        // looper time to finish and post its result back. An interrupt becomes a test failure.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private Fragment screen() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navHostFragment);
        // The nav host's child manager keeps the current destination's fragment as its primary
        // navigation fragment, so this is the screen on top of the back stack.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private void open(int destination, String... keysAndValues) {
        Bundle args = new Bundle();
        // Arguments come as key, value pairs, each stored as a string, so an even count is needed:
        // an odd one reads past the end of the array.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        nav.navigate(destination, args);
        settle();
    }

    private void leave() {
        // Goes back through the activity's dispatcher, as the system back button does, so any
        // callback the screen registered there runs first.
        activity.getOnBackPressedDispatcher().onBackPressed();
        settle();
    }

    private static List<String> names(Loader<Cursor> loader) {
        // loadInBackground runs the query on this thread, without a LoaderManager. Each row
        // becomes a Combatant, the cursor is closed, and the names are sorted, so assertions do
        // not depend on the query's row order.
        Cursor cursor = ((CursorLoader) loader).loadInBackground();
        List<String> names = new ArrayList<>();
        while (cursor.moveToNext()) {
            names.add(Combatant.fromCursor(cursor).getName());
        }
        cursor.close();
        Collections.sort(names);
        return names;
    }

    /** The monster row whose name is the given one. */
    private View monsterRow(String name) {
        // Only the RecyclerView's attached children are searched, so a row scrolled off screen is
        // not found and the helper fails. Children without a name_text view are passed over.
        RecyclerView list = screen().requireView().findViewById(R.id.monster_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameText = list.getChildAt(i).findViewById(R.id.name_text);
            if (nameText != null && name.contentEquals(nameText.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static <T extends Fragment> T shown(List<Fragment> fragments, Class<T> type) {
        // Returns the first fragment of the given type, or fails; the callers pass whichever
        // fragment manager the screen showed its dialog in.
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void dismiss(Fragment dialog) {
        ((androidx.fragment.app.DialogFragment) dialog).dismiss();
        settle();
    }

    /** Types into the toolbar's search field. */
    private void search(String text) {
        // The search item lives in the activity's toolbar menu, not in the fragment's view. It is
        // expanded before the query is set, as when a user opens search. false leaves the text
        // unsubmitted, so only text-change handling runs.
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(text, false);
        settle();
    }

    private void tap(String monster, int button, int times) {
        // The row is looked up again before every click, because settle() may let the list rebind
        // and move its views between clicks.
        for (int i = 0; i < times; i++) {
            monsterRow(monster).findViewById(button).performClick();
            settle();
        }
    }

    @Test
    public void monstersAddedOnLeavingAndLoweredCountRemoved() {
        start();
        // A monster with '%' in its name, so the search for "50%" below must match that character
        // as text.
        store.saveEncounter(new Mob("Zombie 50%", "22", "8", -2, 0.25f, false));
        open(R.id.addActiveMonstersFragment, "encounterId", encounterId);
        // Not premium: the banner shows.
        assertEquals(View.VISIBLE, screen().requireView().findViewById(R.id.add_monsters_ad_container).getVisibility());
        // The FAB opens the monster dialog for a new type.
        screen().requireView().findViewById(R.id.add_monster_button).performClick();
        // Lets the dialog transaction run before the dialog is looked for.
        settle();
        // EditMonsterDialog is found in the screen's parent fragment manager, not in its child
        // manager.
        dismiss(shown(screen().getParentFragmentManager().getFragments(), EditMonsterDialog.class));
        // Each search narrows the list so that the row tapped next is on screen.
        search("goblin");
        tap("Goblin", R.id.plus_button, 3);
        search("orc");
        tap("Orc", R.id.plus_button, 1);
        search("50%");
        tap("Zombie 50%", R.id.plus_button, 2);
        search("goblin");
        // After two other searches Goblin still shows 3, so counts survive a change of filter.
        assertEquals("3", ((TextView) monsterRow("Goblin").findViewById(R.id.quantity_text)).getText().toString());
        // A pause before leaving writes the additions once.
        controller.pause().resume();
        settle();
        leave();
        // The three goblins and two zombies are numbered while the single Orc keeps its plain
        // name. Exactly six names show that the additions written at the pause were not written a
        // second time on leaving.
        assertEquals(List.of("Goblin 1", "Goblin 2", "Goblin 3", "Orc", "Zombie 50% 1", "Zombie 50% 2"),
                names(queries.queryMobsForEncounter(encounterId)));

        // Down two, up one, down one: two stored goblins are removed.
        open(R.id.addActiveMonstersFragment, "encounterId", encounterId);
        // Reopened, the screen starts from the three stored goblins.
        assertEquals("3", ((TextView) monsterRow("Goblin").findViewById(R.id.quantity_text)).getText().toString());
        tap("Goblin", R.id.minus_button, 2);
        tap("Goblin", R.id.plus_button, 1);
        tap("Goblin", R.id.minus_button, 1);
        leave();
        // 3 - 2 + 1 - 1 leaves one Goblin, so the six stored combatants drop to four: one Goblin,
        // the Orc and two zombies.
        assertEquals(4, names(queries.queryMobsForEncounter(encounterId)).size());
        assertEquals(1, Collections.frequency(
                names(queries.queryMobsForEncounter(encounterId)).stream().map(n -> n.startsWith("Goblin")).toList(), true));
    }

    private void tapPlayer(String name) {
        // Position 0 is never compared. Later positions are mapped to a child view by subtracting
        // the first visible position, so the player's row must be on screen. performItemClick goes
        // through the list's item click listener with the adapter's id, as a tap would.
        ListView list = screen().requireView().findViewById(R.id.addactiveencounter_listview);
        for (int i = 1; i < list.getCount(); i++) {
            View row = list.getChildAt(i - list.getFirstVisiblePosition());
            TextView nameView = row.findViewById(R.id.row_addactiveplayer_name);
            if (name.contentEquals(nameView.getText())) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                settle();
                return;
            }
        }
        throw new AssertionError("no player " + name);
    }

    @Test
    public void playersOfAGroupTickedIntoTheEncounter() {
        start();
        // The value countBattles returns is used as the id of the group "Party", and the three
        // players below are stored under it.
        String groupId = String.valueOf(store.countBattles(new Log2(null, "Party")));
        store.saveRecord(new Player2(groupId, "Aria", "15", "30", "3", 5));
        store.saveRecord(new Player2(groupId, "Bran", "14", "25", "1", 4));
        store.saveRecord(new Player2(groupId, "Cid", "12", "20", "0", 3));

        open(R.id.addActivePlayersFragment, "encounterId", encounterId, "groupId", groupId);
        // The toolbar shows the group's name, not a fixed title.
        assertEquals("Party", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        tapPlayer("Aria");
        tapPlayer("Bran");
        // The FAB opens the player dialog for a new player of the group.
        screen().requireView().findViewById(R.id.addactiveencounter_newplayer_fab).performClick();
        settle();
        // Unlike the monster dialog, PlayerDialogFragment is found in the screen's own child
        // fragment manager.
        dismiss(shown(screen().getChildFragmentManager().getFragments(), PlayerDialogFragment.class));
        leave();
        // Cid was not ticked, so only Aria and Bran are stored.
        assertEquals(List.of("Aria", "Bran"), names(queries.queryPlayersForEncounter(encounterId)));

        // Unticked and ticked again, a player stays in the encounter.
        open(R.id.addActivePlayersFragment, "encounterId", encounterId, "groupId", groupId);
        tapPlayer("Aria");
        tapPlayer("Aria");
        leave();
        // Still exactly these two names: Aria is neither removed nor stored twice.
        assertEquals(List.of("Aria", "Bran"), names(queries.queryPlayersForEncounter(encounterId)));
    }

    /**
     * Ids of the health and initiative fields in each row of the start dialog.
     */
    private static final int HEALTH = R.id.fragment_player_list_entry_health;
    private static final int INITIATIVE = R.id.fragment_player_list_entry_initiative;

    /** Types into the given field of the start dialog's row of the given player. */
    private static void type(ListView rows, String player, int field, String text) {
        // Only the list's attached children are searched. The field takes focus before its text is
        // set, so focus leaves any field typed into before, as it would for a user.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (player.contentEquals(((TextView) row.findViewById(R.id.fragment_player_list_entry_name)).getText())) {
                EditText input = row.findViewById(field);
                input.requestFocus();
                input.setText(text);
                return;
            }
        }
        throw new AssertionError("no row " + player);
    }

    /**
     * Opens create/edit for the encounter, then add-players on a group of Aria, Bran and Cid, and
     * ticks the given ones; returns create/edit's arguments.
     */
    private Bundle createEditTicking(String... players) {
        // Create purpose is passed as a Serializable. The same bundle is returned so that a caller
        // can navigate to create/edit again with identical arguments.
        String groupId = String.valueOf(store.countBattles(new Log2(null, "Party")));
        store.saveRecord(new Player2(groupId, "Aria", "15", "30", "3", 5));
        store.saveRecord(new Player2(groupId, "Bran", "14", "25", "1", 4));
        store.saveRecord(new Player2(groupId, "Cid", "12", "20", "0", 3));
        Bundle args = new Bundle();
        args.putString("encounterId", encounterId);
        args.putSerializable("purpose", CreateEditActiveEncounterFragment.Purpose.Create);
        nav.navigate(R.id.createEditActiveEncounterFragment, args);
        settle();
        // Add players opens on top of create/edit, so leaving it returns there.
        open(R.id.addActivePlayersFragment, "encounterId", encounterId, "groupId", groupId);
        for (String player : players) {
            tapPlayer(player);
        }
        return args;
    }

    /** Done is refused with the message, and the dialog stays over create/edit. */
    private void doneIsRefused(AlertDialog window) {
        // The click on the AlertDialog's positive button runs its handler, and ShadowToast reports
        // the last toast shown.
        window.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Enter health and initiative for every player.", ShadowToast.getTextOfLatestToast());
        assertTrue(window.isShowing());
        assertEquals(R.id.createEditActiveEncounterFragment, nav.getCurrentDestination().getId());
    }

    @Test
    public void encounterStartsThroughTheDialogOnceEveryInitiativeIsIn() {
        start();
        Bundle args = createEditTicking("Aria", "Bran");
        // The back FAB returns to the encounter.
        screen().requireView().findViewById(R.id.addactiveencounter_groups_fab).performClick();
        settle();
        assertEquals(R.id.createEditActiveEncounterFragment, nav.getCurrentDestination().getId());
        // Robolectric's resolver passes a change of activemobs to no observer of its sub-paths (the
        // device does), so the screen is opened afresh to read the players just added.
        nav.popBackStack();
        nav.navigate(R.id.createEditActiveEncounterFragment, args);
        settle();

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_done, 0);
        settle();
        // The start dialog comes from the parent fragment manager, and its AlertDialog holds one
        // row per player of the encounter.
        ActiveMonsterDialogFragment dialog = shown(screen().getParentFragmentManager().getFragments(), ActiveMonsterDialogFragment.class);
        AlertDialog window = (AlertDialog) dialog.getDialog();
        ListView rows = window.findViewById(R.id.fragment_player_list_rows);
        // Two rows, for the ticked Aria and Bran; Cid was never ticked.
        assertEquals(2, rows.getChildCount());

        // Bran's initiative tapped but left empty, then his health cleared: each is refused.
        type(rows, "Aria", INITIATIVE, "17");
        // Bran's initiative field is focused and set to empty text, so Done must be refused.
        type(rows, "Bran", INITIATIVE, "");
        doneIsRefused(window);
        type(rows, "Bran", HEALTH, "");
        type(rows, "Bran", INITIATIVE, "9");
        // Bran's initiative is now filled but his health is empty, so Done is refused again.
        doneIsRefused(window);

        // Bran's health filled in, then the app is left and come back to: the loader hands the rows
        // over again, and what was typed still counts.
        type(rows, "Bran", HEALTH, "20");
        // A full stop and start round trip; the typed 17, 9 and 20 must still count after the rows
        // are handed over again.
        controller.pause().stop().start().resume();
        settle();
        window.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Accepted, Done moves on to the tracking screen.
        assertEquals(R.id.trackingFragment, nav.getCurrentDestination().getId());
        Cursor cursor = ((CursorLoader) queries.queryPlayersForEncounter(encounterId)).loadInBackground();
        List<String> entered = new ArrayList<>();
        while (cursor.moveToNext()) {
            Combatant player = Combatant.fromCursor(cursor);
            entered.add(player.getName() + " " + player.getInitiative() + " " + player.getHitPoints());
        }
        cursor.close();
        Collections.sort(entered);
        // Aria's health was never typed, so her 30 matches the 30 in her Player2 record. Bran has
        // the typed 9 and 20.
        assertEquals(List.of("Aria 17 30", "Bran 9 20"), entered);
    }

    @Test
    public void theStartDialogTakesThirtyOnePlayersAndARecycledRowShowsOnlyItsOwnInitiative() {
        start();
        // The group "Crowd" gets 31 players named P01 to P31, padded to two digits.
        String groupId = String.valueOf(store.countBattles(new Log2(null, "Crowd")));
        for (int i = 1; i <= 31; i++) {
            store.saveRecord(new Player2(groupId, String.format("P%02d", i), "10", "20", "0", 1));
        }
        // Each stored player is passed to deleteTemplate as a Combatant of the encounter with "20"
        // and "1", without going through the add-players screen. Try-with-resources closes the
        // cursor.
        try (Cursor players = ((CursorLoader) queries.queryAllPlayers(groupId)).loadInBackground()) {
            while (players.moveToNext()) {
                Player2 player = Player2.fromCursor(players);
                store.deleteTemplate(Combatant.createPlayer(encounterId, player.getId(), player.getName(), "20", "1"));
            }
        }
        Bundle args = new Bundle();
        args.putString("encounterId", encounterId);
        args.putSerializable("purpose", CreateEditActiveEncounterFragment.Purpose.Create);
        nav.navigate(R.id.createEditActiveEncounterFragment, args);
        settle();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_done, 0);
        settle();
        AlertDialog window = (AlertDialog) shown(screen().getParentFragmentManager().getFragments(), ActiveMonsterDialogFragment.class).getDialog();
        ListView rows = window.findViewById(R.id.fragment_player_list_rows);
        // getCount counts all 31 adapter rows, while getChildCount counts only those laid out.
        assertEquals(31, rows.getCount());

        // P01's roll is typed and the focus moves on, so its row can be recycled further down.
        type(rows, "P01", INITIATIVE, "17");
        type(rows, "P02", HEALTH, "19");
        // Position 30 is the last, so the list scrolls far enough that the views shown for P01 and
        // P02 can be reused further down.
        rows.setSelection(30);
        settle();
        // Only P01 had an initiative typed, so every row now laid out must show an empty
        // initiative; a reused P01 view showing 17 fails here.
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertEquals("", ((EditText) rows.getChildAt(i).findViewById(INITIATIVE)).getText().toString());
        }
        // The 31st row takes an entry too.
        type(rows, "P31", INITIATIVE, "4");
        type(rows, "P31", HEALTH, "18");
        // Only P01 and P31 have an initiative, so 29 of the 31 players still block Done.
        doneIsRefused(window);
    }

    @Test
    public void theFirstAddMonstersRowReturnsToCreateEditWhichListsEveryPlayerAndMonster() {
        start();
        // All three players are ticked, and leave() returns from add players to create/edit.
        Bundle args = createEditTicking("Aria", "Bran", "Cid");
        leave();
        screen().requireView().findViewById(R.id.addMonsters).performClick();
        settle();
        RecyclerView monsters = screen().requireView().findViewById(R.id.monster_list);
        // Rows 1 to 3 get one plus each, giving three monster kinds at one each; row 0 gets no
        // plus.
        for (int row = 1; row <= 3; row++) {
            monsters.getChildAt(row).findViewById(R.id.plus_button).performClick();
            settle();
        }
        // The first row is "add new": a tap saves the counts and goes back.
        monsters.getChildAt(0).performClick();
        settle();
        assertEquals(R.id.createEditActiveEncounterFragment, nav.getCurrentDestination().getId());
        // The three plus taps were saved as three combatants.
        assertEquals(3, names(queries.queryMobsForEncounter(encounterId)).size());
        // A tap on a monster row goes back too.
        screen().requireView().findViewById(R.id.addMonsters).performClick();
        settle();
        ((RecyclerView) screen().requireView().findViewById(R.id.monster_list)).getChildAt(1).performClick();
        settle();
        // A tap on a monster row also returns to create/edit, as the add-new row does.
        assertEquals(R.id.createEditActiveEncounterFragment, nav.getCurrentDestination().getId());

        // Opened afresh, as above, to read what was just added: every row shows, one list below the other.
        nav.popBackStack();
        nav.navigate(R.id.createEditActiveEncounterFragment, args);
        settle();
        ListView players = screen().requireView().findViewById(R.id.list);
        ListView kinds = screen().requireView().findViewById(R.id.monsters);
        // Three players and three monster kinds, each kind with one row in the second list.
        assertEquals(3, players.getChildCount());
        assertEquals(3, kinds.getChildCount());
        // The players list ends at or above the top of the monsters list, so the two lists do not
        // overlap.
        assertTrue(players.getBottom() <= kinds.getTop());
    }

    /** Where the view is on screen. */
    private static Rect onScreen(View view) {
        // getLocationOnScreen writes x to at[0] and y to at[1]; adding width and height gives the
        // right and bottom edges.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    public void theLastMonstersPlusScrollsClearOfTheRoundButtonWhichShowsItsAction() {
        start();
        open(R.id.addActiveMonstersFragment, "encounterId", encounterId);
        RecyclerView list = screen().requireView().findViewById(R.id.monster_list);
        // The last adapter position is the end of the monster list.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        FloatingActionButton button = screen().requireView().findViewById(R.id.add_monster_button);
        // A non-null drawable means the button has an icon to show.
        assertNotNull(button.getDrawable());
        // The test expects the last row to be Unicorn. Rect.intersects uses strict comparisons, so
        // a plus button whose edge only touches the button still passes.
        View plus = monsterRow("Unicorn").findViewById(R.id.plus_button);
        assertFalse(Rect.intersects(onScreen(plus), onScreen(button)));
    }

    @Test
    public void premiumUserSeesNoBanner() {
        // Set before start(), so the activity and this screen see premium from creation; the
        // @After method clears it.
        PlayBillingClient.setPurchasedProduct(InAppBillingManager.PREMIUM);
        start();
        open(R.id.addActiveMonstersFragment, "encounterId", encounterId);
        assertEquals(View.GONE, screen().requireView().findViewById(R.id.add_monsters_ad_container).getVisibility());
    }
}
