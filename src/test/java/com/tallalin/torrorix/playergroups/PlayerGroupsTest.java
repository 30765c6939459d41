/*
 * The tests start TorroRixActivity, navigate to the player groups list, and work through dialogs
 * found by class among the nav host's child fragments. Group rows are read by binding ListView
 * rows and player rows by laying out the players RecyclerView, while playerCount queries the
 * players content URI to check what was stored. Loaders deliver results off the main thread, so
 * every check goes through waitUntil, and addPlayer passes a change notice on by hand for the
 * group's players URI. The premium tests set PlayBillingClient's purchased product, and it is
 * reset to null after every test.
 */
package com.tallalin.torrorix.playergroups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.tallalin.torrorix.R;
import com.tallalin.torrorix.TorroRixActivity;
import com.tallalin.torrorix.data.source.local.TorroRixContract.PlayersContract;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import billing.InAppBillingManager;
import playerdialog.PlayerDialogFragment;
import playergroupdialog.PlayerGroupDialogFragment;
import playstore.PlayBillingClient;

/** The player groups and players screens, driven through the activity as a user would. */
@RunWith(RobolectricTestRunner.class)
public class PlayerGroupsTest {

    private TorroRixActivity activity;
    private NavController nav;

    @After
    public void unpaid() {
        PlayBillingClient.setPurchasedProduct(null);
    }

    /**
     * Every test except the encounter one starts here, on the player groups destination.
     */
    private void openPlayerGroups() {
        start();
        nav.navigate(R.id.characters);
        idle();
    }

    /** Starts the app as a launcher tap would; the consent handling waits 50 ms for premium. */
    private void start() {
        activity = Robolectric.buildActivity(TorroRixActivity.class).setup().get();
        // Advances the main looper by 100 ms, twice the 50 ms wait named above, so that delayed
        // step has run before the test navigates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        nav = Navigation.findNavController(activity, R.id.navHostFragment);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Loaders query on a background thread: idle the main looper until the screen shows it. */
    private static void waitUntil(BooleanSupplier shown) {
        // At most 300 rounds of idling plus a 10 ms sleep, about 3 s; an interrupt becomes an
        // AssertionError so callers need no throws clause.
        for (int i = 0; i < 300 && !shown.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(shown.getAsBoolean());
    }

    /**
     * Returns the first fragment of the type whose dialog is showing, or null; a matching fragment
     * whose dialog is not showing is skipped.
     */
    private <T extends DialogFragment> T dialog(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().findFragmentById(R.id.navHostFragment)
                .getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static void click(DialogFragment dialog, int button) {
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        idle();
    }

    private List<String> groupNames() {
        ListView list = activity.findViewById(R.id.list_view);
        List<String> names = new ArrayList<>();
        // A null list, as on a screen without list_view, gives an empty result instead of a
        // NullPointerException.
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.group_name)).getText().toString());
        }
        return names;
    }

    private List<String> playerRows() {
        RecyclerView players = activity.findViewById(R.id.players_view);
        List<String> rows = new ArrayList<>();
        // Returns no rows while the RecyclerView is absent or not visible, so waitUntil keeps
        // polling.
        if (players == null || players.getVisibility() != View.VISIBLE) {
            return rows;
        }
        // Measuring and laying out into a 1000 by 5000 box makes the RecyclerView create holders
        // for its rows, which findViewHolderForAdapterPosition needs.
        players.measure(0, 0);
        players.layout(0, 0, 1000, 5000);
        for (int i = 0; i < players.getAdapter().getItemCount(); i++) {
            View row = players.findViewHolderForAdapterPosition(i).itemView;
            // Fields are joined with spaces, as in "Aria 14 28 -1 4"; Brom's modifier, typed as 1,
            // shows as +1.
            rows.add(text(row, R.id.player_name) + " " + text(row, R.id.player_subtitle_view) + " "
                    + text(row, R.id.player_status_view) + " " + text(row, R.id.player_delta) + " "
                    + text(row, R.id.player_provisionals));
        }
        return rows;
    }

    private int playerCount() {
        // Counts every row under the players URI, not only one group's, and try-with-resources
        // closes the cursor.
        try (Cursor players = activity.getContentResolver().query(PlayersContract.getContentUri(), null, null, null, null)) {
            return players.getCount();
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void createGroup(String name) {
        activity.findViewById(R.id.fab).performClick();
        idle();
        PlayerGroupDialogFragment dialog = dialog(PlayerGroupDialogFragment.class);
        ((EditText) dialog.getDialog().findViewById(R.id.player_group_name_edit)).setText(name);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // Creating a group opens its players screen titled with the group name; contentEquals
        // compares against the toolbar's CharSequence title.
        waitUntil(() -> nav.getCurrentDestination().getId() == R.id.playersFragment
                && name.contentEquals(((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getTitle()));
    }

    /** The player form's fields in order: name, armour class, hit points, initiative modifier, level. */
    private static EditText field(PlayerDialogFragment dialog, int index) {
        View name = dialog.getDialog().findViewById(R.id.edit_player_name);
        // Fields are found by index among the name field's siblings, so index 0 is the name and 4
        // the level only while the layout keeps that order.
        return (EditText) ((ViewGroup) name.getParent()).getChildAt(index);
    }

    private void addPlayer(String... values) {
        activity.findViewById(R.id.fab).performClick();
        idle();
        PlayerDialogFragment dialog = dialog(PlayerDialogFragment.class);
        // Fewer values than fields leave the later fields as they were.
        for (int i = 0; i < values.length; i++) {
            field(dialog, i).setText(values[i]);
        }
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // Android also tells the observers of URIs below a changed one (the group's players list
        // observes players/player_groups/<id>, the insert notifies players); Robolectric's resolver
        // does not, so the test passes the notice on.
        activity.getContentResolver().notifyChange(PlayersContract.buildPlayerGroupUri(
                nav.getCurrentBackStackEntry().getArguments().getString("groupId")), null);
    }

    /**
     * The long press opens the edit dialog for the row at that position.
     */
    private PlayerDialogFragment openPlayer(int position) {
        RecyclerView players = activity.findViewById(R.id.players_view);
        players.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        idle();
        return dialog(PlayerDialogFragment.class);
    }

    private PlayerGroupDialogFragment longPressGroup(int position) {
        ListView list = activity.findViewById(R.id.list_view);
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, list.getAdapter().getItemId(position));
        idle();
        return dialog(PlayerGroupDialogFragment.class);
    }

    @Test
    public void newGroupOpensItsPlayers() {
        openPlayerGroups();
        waitUntil(() -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);

        createGroup("Heroes");

        waitUntil(() -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void addEditAndDeletePlayers() {
        openPlayerGroups();
        createGroup("Heroes");

        addPlayer("Brom", "16", "40", "1", "5");
        addPlayer("Aria", "14", "28", "-1", "4");
        // Aria is listed before Brom although she was added after him.
        waitUntil(() -> playerRows().equals(Arrays.asList("Aria 14 28 -1 4", "Brom 16 40 +1 5")));

        // Position 1 is Brom in the order checked above.
        PlayerDialogFragment edit = openPlayer(1);
        EditText name = field(edit, 0);
        waitUntil(() -> name.getText().toString().equals("Brom"));
        name.setText("Bromm");
        click(edit, DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> playerRows().equals(Arrays.asList("Aria 14 28 -1 4", "Bromm 16 40 +1 5")));

        PlayerDialogFragment delete = openPlayer(0);
        // Waits for the neutral button to show before pressing it for the player at position 0,
        // Aria.
        waitUntil(() -> ((AlertDialog) delete.getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL)
                .getVisibility() == View.VISIBLE);
        click(delete, DialogInterface.BUTTON_NEUTRAL);
        waitUntil(() -> playerRows().equals(Arrays.asList("Bromm 16 40 +1 5")));
    }

    @Test
    public void emptyPlayerNameOrALevelPastTheLargestNumberIsRefused() {
        openPlayerGroups();
        createGroup("Heroes");

        // The empty name is refused, so the dialog is still showing for the lookup below.
        addPlayer("", "16", "40", "1", "5");

        PlayerDialogFragment dialog = dialog(PlayerDialogFragment.class);
        assertEquals(activity.getString(R.string.player_dialog_invalid_player), ShadowToast.getTextOfLatestToast());
        field(dialog, 0).setText("Brom");
        // 99999999999 is larger than Integer.MAX_VALUE, 2147483647, so the level is refused as an
        // invalid number.
        field(dialog, 4).setText("99999999999");
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.player_dialog_invalid_number), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.getDialog().isShowing());
        // Neither attempt stored a player.
        assertEquals(0, playerCount());
    }

    @Test
    public void renameGroup() {
        openPlayerGroups();
        createGroup("Heroes");
        // Popping the players screen returns to the groups list, which should show the new group.
        nav.popBackStack();
        waitUntil(() -> groupNames().equals(Arrays.asList("Heroes")));

        PlayerGroupDialogFragment dialog = longPressGroup(0);
        EditText name = dialog.getDialog().findViewById(R.id.player_group_name_edit);
        waitUntil(() -> name.getText().toString().equals("Heroes"));
        name.setText("Villains");
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        waitUntil(() -> groupNames().equals(Arrays.asList("Villains")));
        // Renaming from the list stays on the groups destination, unlike creating, which opens the
        // new group.
        assertEquals(R.id.characters, nav.getCurrentDestination().getId());
    }

    @Test
    public void deleteGroupWithItsPlayers() {
        openPlayerGroups();
        createGroup("Heroes");
        addPlayer("Brom", "16", "40", "1", "5");
        waitUntil(() -> playerRows().size() == 1);
        nav.popBackStack();
        waitUntil(() -> groupNames().equals(Arrays.asList("Heroes")));

        PlayerGroupDialogFragment dialog = longPressGroup(0);
        waitUntil(() -> ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL)
                .getVisibility() == View.VISIBLE);
        click(dialog, DialogInterface.BUTTON_NEUTRAL);

        // Deleting the only group shows the empty view, and playerCount confirms its player was
        // removed as well.
        waitUntil(() -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(0, playerCount());
    }

    @Test
    public void adBannerOnlyWithoutPremium() {
        openPlayerGroups();
        // One child means an ad view was added to the container.
        waitUntil(() -> ((ViewGroup) activity.findViewById(R.id.ad_view_container)).getChildCount() == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_view_container).getVisibility());
    }

    @Test
    public void premiumHidesTheAdBanner() {
        PlayBillingClient.setPurchasedProduct(InAppBillingManager.PREMIUM);
        openPlayerGroups();
        waitUntil(() -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.ad_view_container).getVisibility());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ad_view_container)).getChildCount());
    }

    @Test
    public void newGroupFromAnEncounterGoesToItsAddPlayers() {
        start();
        Bundle args = new Bundle();
        // With a playerGroupId argument of 7, creating a group goes on to
        // addActivePlayersFragment, which receives that 7 as encounterId.
        args.putString("playerGroupId", "7");
        nav.navigate(R.id.playerGroupsFragment, args);
        idle();

        activity.findViewById(R.id.fab).performClick();
        idle();
        PlayerGroupDialogFragment dialog = dialog(PlayerGroupDialogFragment.class);
        ((EditText) dialog.getDialog().findViewById(R.id.player_group_name_edit)).setText("Heroes");
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        waitUntil(() -> nav.getCurrentDestination().getId() == R.id.addActivePlayersFragment);
        Bundle shown = nav.getCurrentBackStackEntry().getArguments();
        assertEquals("7", shown.getString("encounterId"));
        // The new group's id is 1, as the first group created in this test.
        assertEquals("1", shown.getString("groupId"));
    }
}
