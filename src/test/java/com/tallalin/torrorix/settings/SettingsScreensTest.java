/*
 * Drives the settings screens of TorroRixActivity under Robolectric. The tests open screens from
 * the navigation drawer, click preference rows, import a monster file through the document picker,
 * and check what paid and unpaid users see. Helpers build the activity, find the current
 * navigation destination and the settings Preferences fragment nested in it, and scroll a
 * preference row into view before it is clicked. Background loads are waited out by idling the
 * main looper in a bounded loop. PlayBillingClient holds the purchased product statically, so it
 * is set before the activity starts and cleared after each test.
 */
package com.tallalin.torrorix.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.loader.content.CursorLoader;
import androidx.navigation.Navigation;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import app.torrorix.storage.CachedDataStore;
import app.torrorix.storage.EncounterQueries;
import billing.InAppBillingManager;
import combatantdialog.CombatantDialogFragment;

import com.google.android.material.navigation.NavigationView;
import com.tallalin.torrorix.R;
import com.tallalin.torrorix.TorroRixActivity;
import com.tallalin.torrorix.data.source.local.TorroRixLocalDataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import model.Combatant;
import model.Encounter;
import playstore.PlayBillingClient;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * The purchased product is kept statically on PlayBillingClient, so it is cleared after every
     * test and the next one starts unpaid.
     */
    @After
    public void unpaid() {
        PlayBillingClient.setPurchasedProduct(null);
    }

    private static TorroRixActivity start() {
        // setup() takes the activity through create, start and resume; idling afterwards lets the
        // work it posted run.
        TorroRixActivity activity = Robolectric.buildActivity(TorroRixActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Advances the paused main looper's clock by 100 ms and runs every task that falls due in
        // that time, delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Idles the main thread until done holds; loaders query on a background thread. */
    private static void await(BooleanSupplier done) {
        // Up to 300 rounds of an idle and a 10 ms sleep, about 3 s in all. The condition is tested
        // before each round, so one already true costs no idling. The assertTrue after the loop
        // fails the test if the condition still does not hold.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Acts as if the drawer item with this id were tapped, with no flags, then idles so the
     * navigation it starts settles.
     */
    private static void openFromDrawer(TorroRixActivity activity, int itemId) {
        ((NavigationView) activity.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    private static Fragment currentScreen(TorroRixActivity activity) {
        // The nav host's child manager marks the shown destination as its primary navigation
        // fragment, so this is whichever screen the NavController last moved to.
        return activity.getSupportFragmentManager().findFragmentById(R.id.navHostFragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Settings is reached through the drawer item R.id.locations. The Preferences fragment is a
     * child of that screen, held in settingsContainer, not the screen itself.
     */
    private static SettingsFragment.Preferences openSettings(TorroRixActivity activity) {
        openFromDrawer(activity, R.id.locations);
        return (SettingsFragment.Preferences) currentScreen(activity).getChildFragmentManager()
                .findFragmentById(R.id.settingsContainer);
    }

    /** The row of the preference with this key string, scrolled into view. */
    private static View preferenceRow(SettingsFragment.Preferences preferences, int keyId) {
        RecyclerView list = preferences.getListView();
        // The preference list's adapter implements PreferencePositionCallback, which maps the key
        // string, resolved from the resource id, to an adapter position. A key not in the
        // hierarchy gives a negative position, so null here means the preference is absent.
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter())
                .getPreferenceAdapterPosition(preferences.getString(keyId));
        if (position < 0) {
            return null;
        }
        // Rows off screen have no view holder until they are scrolled to and laid out, so the
        // scroll and idle come before the lookup. A holder that is still missing also gives null.
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static void click(SettingsFragment.Preferences preferences, int keyId) {
        // Throws NullPointerException when the row is absent, so click is only for preferences the
        // test expects to exist.
        preferenceRow(preferences, keyId).performClick();
        idle();
    }

    private static String text(TorroRixActivity activity, int viewId) {
        // Looks in the current destination's view, which requireView demands exist, so the text
        // comes from the screen last navigated to.
        return ((TextView) currentScreen(activity).requireView().findViewById(viewId)).getText().toString();
    }

    @Test
    public void withNegativeHitPointsOnDamageTakesAMonsterBelowZero() {
        Application app = RuntimeEnvironment.getApplication();
        // The encounter and its combatants are written before the activity starts, so the tracking
        // screen's first load sees them.
        CachedDataStore store = new CachedDataStore(new TorroRixLocalDataSource(app), new TorroRixLocalDataSource(app));
        EncounterQueries queries = new EncounterQueries(app);
        // The id returned by insertLog becomes the encounterId string the tracking screen is
        // opened with.
        String encounterId = String.valueOf(store.insertLog(new Encounter(null, "Ambush", "1000", null)));
        // Seeded monsters: 3 = Goblin, 4 = Orc. The Goblin has the first turn.
        store.deleteTemplate(Combatant.createMob(encounterId, "3", "Goblin 1", "7", "12"));
        // With initiatives 12 and 9 the Goblin sorts first and the Orc second, so the Orc is at
        // list position 1 and at cursor position 1 in the check at the end.
        store.deleteTemplate(Combatant.createMob(encounterId, "4", "Orc 1", "15", "9"));

        TorroRixActivity activity = start();
        // Clicking the preference_key_initialized row is the only setting changed here. After it,
        // 20 damage on the Orc is stored as a negative total. In the tracking tests, where this
        // row is not clicked, a Goblin with 7 HP hit for 9 stops at 0.
        click(openSettings(activity), R.string.preference_key_initialized);

        Bundle args = new Bundle();
        args.putString("encounterId", encounterId);
        // Navigates straight to the tracking destination with the encounterId argument.
        Navigation.findNavController(activity, R.id.navHostFragment).navigate(R.id.trackingFragment, args);
        idle();
        ListView list = activity.findViewById(R.id.listView);
        TextView turn = activity.findViewById(R.id.messageTextView);
        // Two rows and the Goblin's turn in the message show that the loaders have delivered.
        await(() -> list.getCount() == 2 && turn.getText().toString().contains("Goblin 1"));
        // Taps position 1, the Orc, with no view; the screen answers by showing a
        // CombatantDialogFragment.
        list.performItemClick(null, 1, 0);
        DialogFragment[] damage = new DialogFragment[1];
        await(() -> {
            // The dialog fragment is added to the manager that holds the current screen, not to
            // the screen's children, and it counts only once its Dialog exists. The one-element
            // array lets the lambda hand the fragment out.
            for (Fragment fragment : currentScreen(activity).getParentFragmentManager().getFragments()) {
                if (fragment instanceof CombatantDialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                    damage[0] = (DialogFragment) fragment;
                }
            }
            return damage[0] != null;
        });
        AlertDialog dialog = (AlertDialog) damage[0].getDialog();
        // Three spinner entries for two combatants show that the dialog's own load has come back.
        // The tracking tests show that an amount sent before that is refused.
        await(() -> ((Spinner) dialog.findViewById(R.id.dialog_spinner)).getCount() == 3);
        ((EditText) dialog.findViewById(R.id.amount_input)).setText("20");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        await(() -> {
            // Reads storage directly rather than the list. 15 HP minus 20 damage gives -5 for the
            // Orc at cursor position 1. try-with-resources closes the cursor on each poll.
            try (Cursor rows = ((CursorLoader) queries.queryActiveMobsByInitiative(encounterId)).loadInBackground()) {
                return rows.moveToPosition(1) && Combatant.fromCursor(rows).getHitPoints() == -5;
            }
        });
    }

    /**
     * Runs the whole import path. It opens the import preference and taps chooseFileButton. It
     * then catches the ACTION_OPEN_DOCUMENT intent the screen started for a result and answers it
     * with a file Uri.
     */
    private static void importFile(TorroRixActivity activity, String json) throws Exception {
        click(openSettings(activity), R.string.settings_key_import);
        currentScreen(activity).requireView().findViewById(R.id.chooseFileButton).performClick();
        idle();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());

        // The JSON is written UTF-8 to a temp file in the cache dir. The result Intent carries
        // only the file's Uri as its data.
        File file = File.createTempFile("monsters", ".json", RuntimeEnvironment.getApplication().getCacheDir());
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Idling lets the import run and post its toast before the caller checks it.
        idle();
    }

    /**
     * Searches depth-first in pre-order and returns the first RecyclerView met: the view itself if
     * it is one, or null when the tree holds none.
     */
    private static RecyclerView recyclerViewIn(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recyclerViewIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads only the attached child views, so these are the names of the rows laid out now, top
     * first, not every item in the adapter.
     */
    private static List<String> listedNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void importedMonstersAreListed() throws Exception {
        TorroRixActivity activity = start();
        // Two monsters with the fields the import reads. Here dexterity is a JSON number while the
        // other values are strings.
        importFile(activity, "[{\"name\":\"Aboleth\",\"hit_points\":\"135\",\"armor_class\":\"17\",\"dexterity\":9,"
                + "\"challenge_rating\":\"10\",\"alignment\":\"lawful evil\"},"
                + "{\"name\":\"Aarakocra\",\"hit_points\":\"13\",\"armor_class\":\"12\",\"dexterity\":14,"
                + "\"challenge_rating\":\"1/4\",\"alignment\":\"neutral good\"}]");

        // The success toast is checked before navigating away.
        assertEquals("Monsters imported.", ShadowToast.getTextOfLatestToast());
        // Both sort before the seeded monsters, so they are the first rows.
        openFromDrawer(activity, R.id.abilities);
        RecyclerView monsters = recyclerViewIn(currentScreen(activity).requireView());
        // More than two laid-out rows means the seeded monsters have loaded below the imported
        // ones, so the order checked next is settled. Aarakocra comes before Aboleth because 'a'
        // sorts before 'b' at the second letter.
        await(() -> listedNames(monsters).size() > 2);
        assertEquals("Aarakocra", listedNames(monsters).get(0));
        assertEquals("Aboleth", listedNames(monsters).get(1));
    }

    @Test
    public void malformedFileGivesTheFailureMessage() throws Exception {
        TorroRixActivity activity = start();
        // The array and the object are never closed, so the import ends with the failure toast
        // instead of the success one.
        importFile(activity, "[{\"name\":\"Aboleth\"");

        assertEquals("The file could not be imported.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpaidUserSeesPremiumNotBought() {
        TorroRixActivity activity = start();
        SettingsFragment.Preferences preferences = openSettings(activity);
        // An unpaid user has the consent row; the paid test expects null for the same key.
        assertNotNull(preferenceRow(preferences, R.string.settings_key_consent));

        click(preferences, R.string.settings_key_upgrade);
        // The upgrade row opens the screen that holds premiumStatus.
        assertEquals("Premium is not bought.", text(activity, R.id.premiumStatus));

        // The billing stand-in sells nothing, so a purchase cannot complete.
        currentScreen(activity).requireView().findViewById(R.id.upgradeButton).performClick();
        idle();
        // The toast reports that the purchase did not go through, and the status text below stays
        // as it was.
        assertEquals("Premium could not be bought.", ShadowToast.getTextOfLatestToast());
        assertEquals("Premium is not bought.", text(activity, R.id.premiumStatus));
    }

    @Test
    public void paidUserLosesTheAdsAndTheConsentItems() {
        // Set before start() so the activity already sees the purchase while it builds the drawer
        // and the settings.
        PlayBillingClient.setPurchasedProduct(InAppBillingManager.PREMIUM);
        TorroRixActivity activity = start();

        Menu drawer = ((NavigationView) activity.findViewById(R.id.navigationView)).getMenu();
        // For a paid user the consent item is gone from the drawer menu as well as from settings.
        assertNull(drawer.findItem(R.id.consent_settings));
        SettingsFragment.Preferences preferences = openSettings(activity);
        assertNull(preferenceRow(preferences, R.string.settings_key_consent));

        // Here the status is reached through the settings_key_about row rather than the upgrade
        // row.
        click(preferences, R.string.settings_key_about);
        assertEquals("Premium is bought: no ads are shown.", text(activity, R.id.premiumStatus));

        openFromDrawer(activity, R.id.abilities);
        // On the R.id.abilities screen a paid user has frameContainer set to GONE.
        assertEquals(View.GONE, currentScreen(activity).requireView().findViewById(R.id.frameContainer).getVisibility());
    }
}
