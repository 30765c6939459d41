/*
 * Robolectric tests for the encounter logs list and the log viewer, reached through
 * TorroRixActivity's navigation. Most tests first write a real log file for an encounter named
 * Cave with CombatLogger, wait until the file is non-empty, then open the logs destination and
 * wait for its single row. The tests then rename and delete through the log dialog, open the
 * viewer, and check the banner frame against the product PlayBillingClient reports as purchased.
 * The @After method resets that product to null, so one test's purchase does not carry into the
 * next.
 */
package com.tallalin.torrorix.logsofencounters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import app.torrorix.storage.CombatLogger;
import billing.InAppBillingManager;
import com.tallalin.torrorix.R;
import com.tallalin.torrorix.RPGEncounterTrackerApp;
import com.tallalin.torrorix.TorroRixActivity;

import java.io.File;
import java.util.function.BooleanSupplier;

import logdialog.LogDialogFragment;
import model.Encounter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import playstore.PlayBillingClient;

@RunWith(RobolectricTestRunner.class)
public class LogsScreensTest {

    /**
     * Set inside each test rather than in an initialiser, because the premium test must set the
     * purchased product before the activity is built.
     */
    private TorroRixActivity activity;
    private NavController nav;

    @After
    public void unpaid() {
        PlayBillingClient.setPurchasedProduct(null);
    }

    /**
     * At most 500 rounds of idling the main looper plus a 10 ms sleep, then a hard assert on the
     * condition.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts the app, lets an encounter named Cave start its log, and opens the logs list. */
    private File startWithLog() throws InterruptedException {
        activity = Robolectric.buildActivity(TorroRixActivity.class).setup().get();
        nav = Navigation.findNavController(activity, R.id.navHostFragment);
        RPGEncounterTrackerApp app = (RPGEncounterTrackerApp) activity.getApplication();
        // The id returned by insertLog is reused as the Encounter id given to CombatLogger, so the
        // written log belongs to the stored row.
        String encounterId = String.valueOf(app.dataStore.insertLog(new Encounter(null, "Cave", "1000", null)));
        new CombatLogger(app, app.dataStore).createEncounterLog(new Encounter(encounterId, "Cave", "1000", null));
        // The file name is formatted with 1, so this expects the log created above to be number 1.
        File file = new File(app.getFilesDir(), app.getString(R.string.log_file_format_string, 1L));
        // Waits for content rather than mere existence, so the first log line is written before
        // the list reads it.
        await(() -> file.length() > 0);
        nav.navigate(R.id.conditions);
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> list().getCount() == 1);
        return file;
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.navHostFragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private ListView list() {
        return screen().requireView().findViewById(R.id.mainListView);
    }

    private String rowTitle() {
        View row = list().getAdapter().getView(0, null, list());
        return ((TextView) row.findViewById(R.id.log_title)).getText().toString();
    }

    /** Long-presses the first row and waits for the log dialog to show the log's name. */
    private AlertDialog openLogDialog(String name) throws InterruptedException {
        ListView list = list();
        // Passes the adapter's own id for row 0, so the dialog opens for the stored log.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, list.getAdapter().getItemId(0));
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the first child fragment, so this relies on the log dialog being the screen's only
        // child fragment.
        LogDialogFragment dialog = (LogDialogFragment) screen().getChildFragmentManager().getFragments().get(0);
        EditText input = dialog.requireDialog().findViewById(R.id.log_name_input);
        // Waiting for the expected name shows the dialog loaded the right log before the caller
        // edits or deletes it.
        await(() -> input.getText().toString().equals(name));
        return (AlertDialog) dialog.requireDialog();
    }

    @Test
    public void logIsListedWithTheBannerAndOpensToItsLines() throws Exception {
        startWithLog();
        assertEquals("Cave", rowTitle());
        View banner = screen().requireView().findViewById(R.id.frameContainer);
        assertEquals(View.VISIBLE, banner.getVisibility());

        ListView list = list();
        // Passes a bound row view and the real item id, the same arguments a tap would give the
        // click handler.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(R.id.viewLogFragment, nav.getCurrentDestination().getId());
        assertEquals("Cave", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        TextView text = screen().requireView().findViewById(R.id.textView);
        // The viewer shows the file's text: the single line written when Cave's log was created,
        // ending in a newline.
        await(() -> text.getText().toString().equals("The encounter Cave began.\n"));
    }

    @Test
    public void logIsRenamedThenDeletedWithItsFile() throws Exception {
        File file = startWithLog();

        AlertDialog dialog = openLogDialog("Cave");
        ((EditText) dialog.findViewById(R.id.log_name_input)).setText("Dragon lair");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "Dragon lair".equals(rowTitle()));

        // The neutral button deletes the log; the test then expects the empty header and the file
        // to be gone.
        openLogDialog("Dragon lair").getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        await(() -> list().getCount() == 0);
        assertEquals(View.VISIBLE, screen().requireView().findViewById(R.id.headerTextView).getVisibility());
        assertFalse(file.exists());
    }

    @Test
    public void unreadableLogShowsTheErrorText() throws Exception {
        activity = Robolectric.buildActivity(TorroRixActivity.class).setup().get();
        nav = Navigation.findNavController(activity, R.id.navHostFragment);
        nav.navigate(R.id.conditions);
        // Opens the viewer for id 7 when no log has been written, so reading fails and the error
        // string is shown.
        nav.navigate(ActionLogsFragmentDirections.actionToViewLog("7", "Lost"));
        shadowOf(Looper.getMainLooper()).idle();

        TextView text = screen().requireView().findViewById(R.id.textView);
        await(() -> text.getText().toString().equals(activity.getString(R.string.log_read_error)));
    }

    @Test
    public void premiumUserSeesNoBanner() throws Exception {
        // Set before startWithLog builds the activity, so the premium product is in place from the
        // screen's first start.
        PlayBillingClient.setPurchasedProduct(InAppBillingManager.PREMIUM);
        startWithLog();

        assertEquals(View.GONE, screen().requireView().findViewById(R.id.frameContainer).getVisibility());
    }
}
