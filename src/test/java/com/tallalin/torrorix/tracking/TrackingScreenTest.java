/*
 * Exercises the tracking screen of TorroRixActivity end to end under Robolectric. It covers turn
 * and round order, hit point changes through the damage/heal dialog, edits through the long-press
 * dialog, initiative rolls, the summary, and ending the encounter. Each test starts from the
 * encounter that the @Before method builds through CachedDataStore, then drives the UI with clicks
 * and menu items. Checks read the same data two ways: row() queries storage directly through
 * EncounterQueries, while shown() reads the cursor the list displays. That lets a test tell a
 * stored change from one the screen has caught up with. Loads run on background threads, so every
 * check polls with await.
 */
package com.tallalin.torrorix.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.content.CursorLoader;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.tallalin.torrorix.R;
import com.tallalin.torrorix.TorroRixActivity;
import com.tallalin.torrorix.activeencounters.createedit.CreateEditActiveEncounterFragment.Purpose;
import com.tallalin.torrorix.activeencounters.tracking.encountersummary.EncounterSummaryFragment;
import com.tallalin.torrorix.data.source.local.TorroRixLocalDataSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.torrorix.storage.CachedDataStore;
import app.torrorix.storage.EncounterQueries;
import combatantdialog.CombatantDialogFragment;
import model.Combatant;
import model.Encounter;
import model.Log2;
import model.Player2;
import trackingdialog.TrackingDialogFragment;

/**
 * The tracking screen and its summary through the activity, on an encounter with two monsters
 * (Goblin 1: 7 HP, initiative 12 + 2; Orc 1: 15 HP, 5 temporary, 9 + 1) and two players (Aria:
 * 30 HP, 15 + 3; Bram: 12 of 20 HP, 3 + 1), set up through the storage layer.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingScreenTest {

    /**
     * JUnit creates a new instance for each test method, so these fields are built afresh for
     * every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final CachedDataStore store = new CachedDataStore(new TorroRixLocalDataSource(app), new TorroRixLocalDataSource(app));
    private final EncounterQueries queries = new EncounterQueries(app);
    private String encounterId;
    /**
     * Kept so a test can pause, stop and resume the activity.
     */
    private ActivityController<TorroRixActivity> controller;
    private TorroRixActivity activity;
    private NavController navController;

    @Before
    public void encounterWithTwoMonstersAndTwoPlayers() {
        encounterId = String.valueOf(store.insertLog(new Encounter(null, "Ambush", "1000", null)));
        // The value countBattles returns is used as the group id the two players are saved under.
        String groupId = String.valueOf(store.countBattles(new Log2(null, "Party")));
        store.saveRecord(new Player2(groupId, "Aria", "15", "30", "3", 3));
        store.saveRecord(new Player2(groupId, "Bram", "12", "20", "1", 3));
        String aria;
        String bram;
        // Reads the first row as Aria and the second as Bram, so it relies on queryAllPlayers
        // returning them in the order they were saved. Their ids link each player combatant to its
        // player.
        try (Cursor players = load(queries.queryAllPlayers(groupId))) {
            players.moveToFirst();
            aria = Player2.fromCursor(players).getId();
            players.moveToNext();
            bram = Player2.fromCursor(players).getId();
        }
        // Seeded monsters: 3 = Goblin (CR 1/4, 50 XP), 4 = Orc (CR 1/2, 100 XP).
        store.deleteTemplate(Combatant.createMob(encounterId, "3", "Goblin 1", "7", "12"));
        store.deleteTemplate(Combatant.createMob(encounterId, "4", "Orc 1", "15", "9"));
        store.deleteTemplate(Combatant.createPlayer(encounterId, aria, "Aria", "30", "15"));
        store.deleteTemplate(Combatant.createPlayer(encounterId, bram, "Bram", "12", "3"));
        // The Orc is read back for its storage id and mob id, then saved again with 5 temporary
        // hit points. The row count stays at 4, as the wait below requires.
        Combatant orc = row("Orc 1");
        store.saveFile(encounterId, new Combatant(orc.getId(), encounterId, orc.getMobId(), null, "Orc 1", "15", 9, 5));

        // The data is in place before the activity is built, so the screen's first load includes
        // all four combatants.
        controller = Robolectric.buildActivity(TorroRixActivity.class).setup();
        activity = controller.get();
        navController = Navigation.findNavController(activity, R.id.navHostFragment);
        Bundle args = new Bundle();
        args.putString("encounterId", encounterId);
        navController.navigate(R.id.trackingFragment, args);
        // By initiative 15, 12, 9 and 3 the order is Aria, Goblin 1, Orc 1, Bram, so Aria takes
        // the first turn.
        await(() -> list().getCount() == 4 && turn().contains("Aria"));
    }

    private static Cursor load(androidx.loader.content.Loader<Cursor> loader) {
        // Runs the loader's query synchronously on the test thread, outside any LoaderManager; the
        // caller owns the returned cursor and must close it.
        return ((CursorLoader) loader).loadInBackground();
    }

    /** Runs the main looper until done holds; loaders query on background threads. */
    private static void await(BooleanSupplier done) {
        // Idles first and then tests, so each round flushes the main looper before checking, and
        // await(() -> true) is a single flush. After 300 rounds of about 10 ms, roughly 3 s, it
        // gives up with an AssertionError.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    private Combatant row(String name) {
        // Scans storage, not the list, for the first active row with exactly this name. A missing
        // name fails with the name as the message.
        try (Cursor rows = load(queries.queryActiveMobsByInitiative(encounterId))) {
            while (rows.moveToNext()) {
                Combatant combatant = Combatant.fromCursor(rows);
                if (name.equals(combatant.getName())) {
                    return combatant;
                }
            }
        }
        throw new AssertionError(name);
    }

    private Encounter encounter() {
        try (Cursor row = load(queries.queryEncounter(encounterId))) {
            // Null when no row exists, which is how the last test confirms that the encounter was
            // removed.
            return row.moveToFirst() ? Encounter.fromCursor(row) : null;
        }
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.navHostFragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private ListView list() {
        return activity.findViewById(R.id.listView);
    }

    private String turn() {
        return ((TextView) activity.findViewById(R.id.messageTextView)).getText().toString();
    }

    private String round() {
        // The round number is shown in nodataHintTextView.
        return ((TextView) activity.findViewById(R.id.nodataHintTextView)).getText().toString();
    }

    private void next() {
        // okayButton moves the turn to the next combatant.
        activity.findViewById(R.id.okayButton).performClick();
    }

    private int position(String name) {
        for (int i = 0; i < list().getCount(); i++) {
            // Each adapter item is a Cursor already moved to that row, so Combatant.fromCursor
            // reads it in place.
            if (name.equals(Combatant.fromCursor((Cursor) list().getItemAtPosition(i)).getName())) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    /** The row as the list shows it. */
    private Combatant shown(String name) {
        return Combatant.fromCursor((Cursor) list().getItemAtPosition(position(name)));
    }

    private <T extends DialogFragment> T dialog(Class<T> type) {
        // Dialog fragments are added to the manager that holds the tracking screen, not to the
        // screen's own children.
        FragmentManager fragments = screen().getParentFragmentManager();
        await(() -> {
            for (Fragment fragment : fragments.getFragments()) {
                if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null) {
                    return true;
                }
            }
            return false;
        });
        // After the wait, returns the first fragment of the type in that manager.
        for (Fragment fragment : fragments.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type);
    }

    /** The dialog of the given type, shown at once, before any of its loads has come back. */
    private AlertDialog shownAtOnce(Class<? extends DialogFragment> type) {
        FragmentManager fragments = screen().getParentFragmentManager();
        // Runs pending transactions without idling the looper, so the dialog is created before its
        // loads, delivered through the looper, have come back. Gives null when no fragment of the
        // type is present, otherwise the last one found.
        fragments.executePendingTransactions();
        AlertDialog shown = null;
        for (Fragment fragment : fragments.getFragments()) {
            if (type.isInstance(fragment)) {
                shown = (AlertDialog) ((DialogFragment) fragment).getDialog();
            }
        }
        return shown;
    }

    /** Taps a row: the heal/damage dialog for it, with the current turn as the source. */
    private void changeHitPoints(String name, boolean heal, String amount) {
        list().performItemClick(null, position(name), 0);
        AlertDialog dialog = (AlertDialog) dialog(CombatantDialogFragment.class).getDialog();
        // Five spinner entries for the four combatants mark the dialog's load as done. The extra
        // idle lets the dialog settle before input.
        await(() -> dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null
                && ((android.widget.Spinner) dialog.findViewById(R.id.dialog_spinner)).getCount() == 5);
        shadowOf(Looper.getMainLooper()).idle();
        // Damage is the dialog's default; only healing needs the radio button clicked.
        if (heal) {
            ((android.widget.RadioButton) dialog.findViewById(R.id.heal_button)).performClick();
        }
        ((EditText) dialog.findViewById(R.id.amount_input)).setText(amount);
        // The current turn is the source, which is why the second test expects the log to name
        // Goblin 1.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void turnsAdvanceTheRoundMovesOnAndADeadMonsterIsSkipped() {
        assertEquals("Ambush", activity.getTitle().toString());
        assertEquals(0, position("Aria"));
        assertTrue(round().contains("1"));

        next();
        assertTrue(turn().contains("Goblin 1"));
        // The row whose turn it is is highlighted.
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt takes an index among the views on screen, so the first visible position is
        // subtracted from the adapter position.
        android.view.View goblin = list().getChildAt(position("Goblin 1") - list().getFirstVisiblePosition());
        // Only the RGB bits are compared; the mask drops alpha.
        assertEquals(activity.getColor(R.color.activeTurn) & 0xFFFFFF,
                ((android.graphics.drawable.ColorDrawable) goblin.getBackground()).getColor() & 0xFFFFFF);
        // Two presses go from Goblin 1 to Orc 1 to Bram.
        next();
        next();
        assertTrue(turn().contains("Bram"));
        // Passing the last combatant wraps to Aria and raises the round to 2.
        next();
        assertTrue(turn().contains("Aria"));
        assertTrue(round().contains("2"));

        // 9 damage on 7 HP stops at 0, not -2, because the negative hit points setting is left
        // unchanged here.
        changeHitPoints("Goblin 1", false, "9");
        await(() -> shown("Goblin 1").getHitPoints() == 0);
        // Killing a monster does not move the turn; the next press skips the dead Goblin and goes
        // from Aria straight to Orc 1.
        assertTrue(turn().contains("Aria") && round().contains("2"));
        next();
        assertTrue(turn().contains("Orc 1"));

        // Reset progress, once confirmed: round 1, the first combatant, full hit points.
        shadowOf(activity).clickMenuItem(R.id.action_back_to_top);
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the reset the Goblin is back at its full 7.
        await(() -> shown("Goblin 1").getHitPoints() == 7);
        assertTrue(turn().contains("Aria") && round().contains("1"));

        // The last combatant is deleted on its turn: the turn goes round to the first.
        next();
        // Three presses go through Goblin 1, Orc 1 and Bram.
        next();
        next();
        assertTrue(turn().contains("Bram"));
        // A long press opens the TrackingDialogFragment, whose neutral button deletes the
        // combatant; with Bram gone, the turn wraps to Aria.
        list().getOnItemLongClickListener().onItemLongClick(list(), null, position("Bram"), 0);
        ((AlertDialog) dialog(TrackingDialogFragment.class).getDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        await(() -> list().getCount() == 3 && turn().contains("Aria"));
    }

    @Test
    public void damageTakesTemporaryHitPointsFirstHealingStopsAtTheMaximumBothAreLoggedAndAnEmptyAmountIsRefused() throws Exception {
        // Moves the turn to Goblin 1 so that it is the damage source logged for the Orc.
        next();
        changeHitPoints("Orc 1", false, "8");
        // 8 damage against 5 temporary and 15 hit points: 5 come off the temporary points and 3
        // off the hit points, leaving 0 and 12.
        await(() -> row("Orc 1").getHitPoints() == 12);
        assertEquals(0, row("Orc 1").getTempHealth());

        // Healing stops at the maximum (20) while the setting for more is off.
        changeHitPoints("Bram", true, "10");
        // 12 + 10 would give 22, but the heal stops at Bram's maximum of 20.
        await(() -> row("Bram").getHitPoints() == 20);

        list().performItemClick(null, position("Bram"), 0);
        CombatantDialogFragment empty = dialog(CombatantDialogFragment.class);
        ((AlertDialog) empty.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Pressing OK with no amount shows the toast and leaves the dialog open.
        assertEquals(app.getString(R.string.toast_amount_empty_error), ShadowToast.getTextOfLatestToast());
        assertTrue(empty.getDialog().isShowing());
        // Cancelled and idled so that the next tap opens a fresh dialog.
        empty.getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // An amount sent before the combatants have loaded is refused in the same way.
        list().performItemClick(null, position("Aria"), 0);
        AlertDialog early = shownAtOnce(CombatantDialogFragment.class);
        ((EditText) early.findViewById(R.id.amount_input)).setText("3");
        early.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.toast_amount_empty_error), ShadowToast.getTextOfLatestToast());
        // The amount is filled in, yet the dialog stays open because the combatants had not
        // loaded.
        assertTrue(early.isShowing());

        String logId = encounter().getLogId();
        assertNotNull(logId);
        // The log lives in the app's files dir under a name built from log_file_format_string and
        // the encounter's log id parsed as a long.
        File log = new File(app.getFilesDir(), app.getString(R.string.log_file_format_string, Long.parseLong(logId)));
        // Polls until both events are written; a file that cannot be read yet counts as not done.
        await(() -> {
            try {
                String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
                return text.contains("Orc 1 took 8 damage from Goblin 1") && text.contains("Bram regained 10");
            } catch (java.io.IOException e) {
                return false;
            }
        });
    }

    @Test
    public void theCombatantWhoseTurnItIsCanBeDamagedToo() {
        changeHitPoints("Aria", false, "5");
        // 30 - 5 = 25: the combatant whose turn it is is both the source and the target.
        await(() -> row("Aria").getHitPoints() == 25);
    }

    @Test
    public void turnAndRoundAreKeptOnLeavingAndAfterEditingAndRollingInitiative() {
        next();
        // After two presses it is Orc 1's turn, which must survive leaving the screen.
        next();
        // Leaves the tracking screen and opens it again with the same argument. The list view is
        // null until the new screen is laid out, hence the null check in the wait.
        navController.popBackStack();
        Bundle args = new Bundle();
        args.putString("encounterId", encounterId);
        navController.navigate(R.id.trackingFragment, args);
        await(() -> list() != null && list().getCount() == 4 && turn().contains("Orc 1"));
        assertTrue(round().contains("1"));

        // One more press makes it Bram's turn.
        next();
        list().getOnItemLongClickListener().onItemLongClick(list(), null, position("Bram"), 0);
        AlertDialog dialog = (AlertDialog) dialog(TrackingDialogFragment.class).getDialog();
        EditText hitPoints = dialog.findViewById(R.id.dialogInputFieldHitPoints);
        // Waits until the dialog has filled in Bram's stored 12, so the load cannot overwrite the
        // 20 typed next.
        await(() -> "12".equals(hitPoints.getText().toString()));
        hitPoints.setText("20");
        // Leaving the app and coming back keeps the edit.
        controller.pause().stop().start().resume();
        // Each await(() -> true) returns after one idle, so this drains the main looper 20 times
        // for whatever the lifecycle calls posted.
        for (int i = 0; i < 20; i++) {
            await(() -> true);
        }
        assertEquals("20", hitPoints.getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The stored and shown value becomes 20, and the edit leaves the turn on Bram.
        await(() -> shown("Bram").getHitPoints() == 20);
        assertTrue(turn().contains("Bram"));

        // Saved before Aria has loaded: refused as unfilled, and the dialog stays.
        list().getOnItemLongClickListener().onItemLongClick(list(), null, position("Aria"), 0);
        AlertDialog early = shownAtOnce(TrackingDialogFragment.class);
        ((EditText) early.findViewById(R.id.dialogInputFieldName)).setText("Aria");
        ((EditText) early.findViewById(R.id.dialogInputFieldInitiative)).setText("15");
        ((EditText) early.findViewById(R.id.dialogInputFieldHitPoints)).setText("30");
        early.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.required_fields_not_filled_toast_message), ShadowToast.getTextOfLatestToast());
        assertTrue(early.isShowing());
        // Cancelled so the screen is free for the next press.
        early.cancel();

        // Bram is last, so the next press wraps to Aria in round 2.
        next();
        assertTrue(turn().contains("Aria") && round().contains("2"));
        shadowOf(activity).clickMenuItem(R.id.action_assign_initiative);
        String[] names = {"Aria", "Bram", "Goblin 1", "Orc 1"};
        // Done once the list agrees with storage for all four, and at least one of Aria, Goblin 1
        // and Orc 1 no longer has its setup initiative, so the rolls are both stored and shown.
        await(() -> {
            for (String name : names) {
                if (shown(name).getInitiative() != row(name).getInitiative()) {
                    return false;
                }
            }
            return row("Aria").getInitiative() != 15 || row("Goblin 1").getInitiative() != 12
                    || row("Orc 1").getInitiative() != 9;
        });
        for (String name : names) {
            int roll = row(name).getInitiative();
            // Each stored roll lies between 1 and 20; the message names the combatant and its
            // roll.
            assertTrue(name + " " + roll, roll >= 1 && roll <= 20);
        }
        // Rolling keeps the turn on Aria and the round at 2.
        assertTrue(turn().contains("Aria") && round().contains("2"));
    }

    @Test
    public void editOpensCreateEditInEditModeSummaryShowsTheKilledMonsterAndTheXpAndEndRemovesTheEncounter() {
        shadowOf(activity).clickMenuItem(R.id.action_show_actions);
        shadowOf(Looper.getMainLooper()).idle();
        // The show-actions item opens the create/edit screen with Purpose.Edit in its arguments.
        assertEquals(R.id.createEditActiveEncounterFragment, navController.getCurrentDestination().getId());
        assertEquals(Purpose.Edit, navController.getCurrentBackStackEntry().getArguments().getSerializable("purpose"));
        navController.popBackStack();
        // Back on the tracking screen, the wait is for all four rows to load again.
        await(() -> list() != null && list().getCount() == 4);

        // Exactly 7 damage brings the Goblin from 7 to 0.
        changeHitPoints("Goblin 1", false, "7");
        await(() -> row("Goblin 1").getHitPoints() == 0);

        shadowOf(activity).clickMenuItem(R.id.action_show_summary);
        // text4 listing Goblin 1 and a non-empty text9 show that the summary has loaded.
        await(() -> screen() instanceof EncounterSummaryFragment
                && ((TextView) activity.findViewById(R.id.text4)).getText().toString().contains("Goblin 1")
                && ((TextView) activity.findViewById(R.id.text9)).getText().length() > 0);
        assertEquals("Ambush", ((TextView) activity.findViewById(R.id.text2)).getText().toString());
        // XP of the killed Goblin (50) and of all hostile monsters (150), each over 2 players; the
        // colour falls on the number alone.
        String[] lines = {"The encounter lasted 1 round", "Each survivor earned 25 XP",
                "If every enemy were defeated, each survivor would earn 75 XP"};
        int[] views = {R.id.text1, R.id.text9, R.id.text10};
        String[] numbers = {"1", "25", "75"};
        for (int i = 0; i < views.length; i++) {
            Spanned text = (Spanned) ((TextView) activity.findViewById(views[i])).getText();
            assertEquals(lines[i], text.toString());
            // Takes the first ForegroundColorSpan and checks that it covers exactly the number.
            ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
            assertEquals(numbers[i], text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        }

        // The log file is resolved before ending, because encounter() returns null afterwards and
        // no log id is left to read.
        File log = new File(app.getFilesDir(), app.getString(R.string.log_file_format_string, Long.parseLong(encounter().getLogId())));
        // text12 ends the encounter: the app moves to the battles destination and the encounter
        // row is gone.
        activity.findViewById(R.id.text12).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.battles, navController.getCurrentDestination().getId());
        assertNull(encounter());
        await(() -> {
            try {
                String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
                // The three summary lines are written to the log: the first two each followed by a
                // newline, and the last closing the file.
                return text.contains(lines[0] + "\n") && text.contains(lines[1] + "\n") && text.endsWith(lines[2]);
            } catch (java.io.IOException e) {
                return false;
            }
        });
    }
}
