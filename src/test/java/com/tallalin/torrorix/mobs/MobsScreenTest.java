/*
 * Robolectric tests that open the monsters destination of TorroRixActivity and read its
 * RecyclerView by binding every row through the adapter. openMonsters builds a new activity, waits
 * until the nav host's primary fragment is a MobsFragment with its eight seeded rows bound, and
 * keeps that fragment in screen for the helpers. Dialog helpers find the MobDialogFragment among
 * the screen's child fragments and wait until its dialog is showing. The @After method clears the
 * purchased product so premium state does not leak between tests.
 */
package com.tallalin.torrorix.mobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.tallalin.torrorix.R;
import com.tallalin.torrorix.TorroRixActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import billing.InAppBillingManager;
import mobdialog.MobDialogFragment;
import playstore.PlayBillingClient;

/**
 * The monsters screen through the activity: the seeded bestiary (8 SRD monsters), search, the
 * monster dialog's create / edit / delete and its refusal of an empty name.
 */
@RunWith(RobolectricTestRunner.class)
public class MobsScreenTest {

    private TorroRixActivity activity;
    private Fragment screen;

    @After
    public void unpaid() {
        PlayBillingClient.setPurchasedProduct(null);
    }

    /**
     * Each test calls this first, since activity and screen are null until it runs.
     */
    private void openMonsters() throws InterruptedException {
        activity = Robolectric.buildActivity(TorroRixActivity.class).setup().get();
        Navigation.findNavController(activity, R.id.navHostFragment).navigate(R.id.abilities);
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navHostFragment);
        await(() -> host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof MobsFragment);
        screen = host.getChildFragmentManager().getPrimaryNavigationFragment();
        await(() -> names().size() == 8);
    }

    /**
     * idleFor advances the main looper's clock by 20 ms per round, so tasks posted with a delay
     * also run; 500 rounds allow about 10 s of looper time.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    private RecyclerView list() {
        return screen.requireView().findViewById(R.id.includeToolbar);
    }

    /** Each row as the adapter binds it: "name|hit points|armour class|modifier|challenge". */
    private List<String> rows() {
        RecyclerView list = list();
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder is created and bound for every position with view type 0, so rows are
            // read even when they are off screen and not laid out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            View row = holder.itemView;
            // The views are read in a fixed order of ids, so the seeded Goblin reads
            // "Goblin|7|15|+2|1/4".
            rows.add(text(row, R.id.txt_name) + "|" + text(row, R.id.txt_type) + "|" + text(row, R.id.txt_region)
                    + "|" + text(row, R.id.txt_level) + "|" + text(row, R.id.txt_challenge));
        }
        return rows;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (String row : rows()) {
            // Keeps the text before the first bar, so a name is read correctly only if it contains
            // no '|'.
            names.add(row.substring(0, row.indexOf('|')));
        }
        return names;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void search(String query) throws InterruptedException {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The search item exists only once the toolbar menu is inflated, so the test waits for it
        // before expanding.
        await(() -> toolbar.getMenu().findItem(R.id.menu_search) != null);
        toolbar.getMenu().findItem(R.id.menu_search).expandActionView();
        ((SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView()).setQuery(query, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog openDialog(Runnable opener) throws InterruptedException {
        opener.run();
        // All three checks are needed: the fragment is added before its dialog exists, and the
        // dialog exists before it is showing.
        await(() -> dialogFragment() != null && dialogFragment().getDialog() != null
                && dialogFragment().getDialog().isShowing());
        return (AlertDialog) dialogFragment().getDialog();
    }

    private MobDialogFragment dialogFragment() {
        for (Fragment f : screen.getChildFragmentManager().getFragments()) {
            if (f instanceof MobDialogFragment) {
                return (MobDialogFragment) f;
            }
        }
        return null;
    }

    private static void type(AlertDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private void longPressFirstRow() {
        // Uses the laid-out view holder at position 0, so callers first wait for that holder to
        // exist.
        list().findViewHolderForAdapterPosition(0).itemView.performLongClick();
    }

    @Test
    public void seededMonstersAreListedWithAnAdForTheFreeUser() throws InterruptedException {
        openMonsters();
        // The Goblin row is found by name rather than by position, while the next line pins Adult
        // Red Dragon as the first row.
        assertEquals("Goblin|7|15|+2|1/4", rows().get(names().indexOf("Goblin")));
        assertEquals("Adult Red Dragon", names().get(0));
        ViewGroup adFrame = screen.requireView().findViewById(R.id.frameContainer);
        // The ad view is added to the frame after the list appears, so the test waits for the
        // frame's single child.
        await(() -> adFrame.getChildCount() == 1);
        assertTrue(adFrame.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, adFrame.getVisibility());
    }

    @Test
    public void searchNarrowsTheList() throws InterruptedException {
        openMonsters();
        // The upper-case query still finds Bugbear and Owlbear, so the match ignores case; the
        // empty query afterwards brings back all 8.
        search("BEAR");
        assertEquals(List.of("Bugbear", "Owlbear"), names());
        search("");
        assertEquals(8, names().size());
    }

    @Test
    public void createEditAndDeleteAMonster() throws InterruptedException {
        openMonsters();
        AlertDialog dialog = openDialog(() -> screen.requireView().findViewById(R.id.floatButton).performClick());
        // The neutral button, used for deleting at the end of this test, is hidden in the create
        // dialog.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        type(dialog, R.id.mob_name_edit, "Zombie");
        type(dialog, R.id.mob_hit_points_edit, "22");
        type(dialog, R.id.mob_armour_class_edit, "8");
        type(dialog, R.id.mob_initiative_edit, "-2");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> names().contains("Zombie"));
        // Challenge was left blank and is shown as 0.
        assertEquals("Zombie|22|8|-2|0", rows().get(names().indexOf("Zombie")));

        search("zomb");
        // Waiting for a holder at position 0 means the single filtered row is laid out, which
        // longPressFirstRow needs.
        await(() -> list().findViewHolderForAdapterPosition(0) != null && list().getAdapter().getItemCount() == 1);
        AlertDialog edit = openDialog(this::longPressFirstRow);
        EditText hitPoints = edit.findViewById(R.id.mob_hit_points_edit);
        // The edit dialog fills its fields after it opens, so the test waits for the stored 22
        // before typing 30.
        await(() -> "22".equals(hitPoints.getText().toString()));
        type(edit, R.id.mob_hit_points_edit, "30");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> rows().contains("Zombie|30|8|-2|0"));
        // Nine names after saving means the full list is shown again: the eight seeded monsters
        // plus Zombie.
        assertEquals(9, names().size());

        search("zombie");
        await(() -> list().findViewHolderForAdapterPosition(0) != null && list().getAdapter().getItemCount() == 1);
        AlertDialog delete = openDialog(this::longPressFirstRow);
        delete.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        await(() -> names().size() == 8);
        assertFalse(names().contains("Zombie"));
    }

    @Test
    public void aMonsterWithoutANameIsRefused() throws InterruptedException {
        openMonsters();
        AlertDialog dialog = openDialog(() -> screen.requireView().findViewById(R.id.floatButton).performClick());
        type(dialog, R.id.mob_hit_points_edit, "22");
        type(dialog, R.id.mob_armour_class_edit, "8");
        // The name is left empty, so OK shows the required-fields toast, the dialog stays open and
        // no row is added.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.mob_dialog_required_fields), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(8, names().size());
    }

    @Test
    public void premiumUserGetsNoAd() throws InterruptedException {
        PlayBillingClient.setPurchasedProduct(InAppBillingManager.PREMIUM);
        openMonsters();
        ViewGroup adFrame = screen.requireView().findViewById(R.id.frameContainer);
        // Polls for GONE, then checks that no ad view was added to the frame.
        await(() -> adFrame.getVisibility() == View.GONE);
        assertEquals(0, adFrame.getChildCount());
    }
}
