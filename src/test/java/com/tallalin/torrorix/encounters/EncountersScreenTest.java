/*
 * Robolectric tests that drive the encounters screen through a newly set-up TorroRixActivity and
 * its navigation host. They assert on the toolbar title, list rows, dialogs and the data store.
 * JUnit makes a new instance for each test, so the field initialisers give every test its own
 * activity, nav controller and store. Loaders finish off the main thread, so helpers poll with
 * await, which idles the main looper between short sleeps, before asserting. The dialog helpers
 * read the most recent dialog, so each must run right after the action that opens it.
 */
package com.tallalin.torrorix.encounters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.loader.content.CursorLoader;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.tallalin.torrorix.R;
import com.tallalin.torrorix.RPGEncounterTrackerApp;
import com.tallalin.torrorix.TorroRixActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import activemonsterdialog.ActiveMonsterDialogFragment;
import app.torrorix.storage.CachedDataStore;
import app.torrorix.storage.EncounterQueries;
import model.Combatant;
import model.Log2;
import model.Player2;

@RunWith(RobolectricTestRunner.class)
public class EncountersScreenTest {

  /**
   * Java runs initialisers in declaration order, so nav and store below can rely on this activity
   * already being set up.
   */
  private final TorroRixActivity activity = Robolectric.buildActivity(TorroRixActivity.class).setup().get();
  private final NavController nav = Navigation.findNavController(activity, R.id.navHostFragment);
  /**
   * Records written through this store in openWithPlayerAndMonster later appear on the screens the
   * tests open.
   */
  private final CachedDataStore store = ((RPGEncounterTrackerApp) activity.getApplication()).dataStore;

  /**
   * Polls up to 500 times, idling the main looper and sleeping 10 ms each round, so it gives up
   * after about 5 seconds of sleep; the final assert fails the test if the condition still does
   * not hold.
   */
  private static void await(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    assertTrue(done.getAsBoolean());
  }

  /**
   * The primary navigation fragment changes after each navigation, so callers fetch it again
   * rather than holding it.
   */
  private Fragment screen() {
    return activity.getSupportFragmentManager().findFragmentById(R.id.navHostFragment)
        .getChildFragmentManager().getPrimaryNavigationFragment();
  }

  private String title() {
    CharSequence title = ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle();
    // A null title becomes the empty string, so the equals checks inside await lambdas cannot
    // throw before a title is set.
    return title == null ? "" : title.toString();
  }

  private void back() {
    nav.popBackStack();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Types the name into the open encounter-name dialog and presses OK. */
  private void enterName(String name) throws InterruptedException {
    // Idling first lets the click that opens the dialog run, so getLatestDialog returns this
    // dialog and not an earlier one.
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(R.id.encounter_name_input)).setText(name);
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void create(String name) throws InterruptedException {
    screen().requireView().findViewById(R.id.create_encounter_button).performClick();
    enterName(name);
  }

  private String listed(ListView list) {
    StringBuilder names = new StringBuilder();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      // Binds a new view for each position instead of reading laid-out children; each name gets a
      // trailing semicolon, so Cave then Bridge gives "Cave;Bridge;".
      TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.encounter_item_name);
      names.append(name.getText()).append(';');
    }
    return names.toString();
  }

  @Test
  public void createTwoThenRename() throws Exception {
    create("Cave");
    // The new encounter opens for set-up, titled with its name.
    assertEquals(R.id.createEditActiveEncounterFragment, nav.getCurrentDestination().getId());
    await(() -> title().equals("Create Cave"));
    back();
    create("Bridge");
    await(() -> title().equals("Create Bridge"));
    back();

    ListView list = screen().requireView().findViewById(R.id.encounters_list);
    await(() -> list.getAdapter().getCount() == 2);
    String names = listed(list);
    assertTrue(names, names.contains("Cave;") && names.contains("Bridge;"));

    // The test does not rely on list order, so Cave's position comes from which name was bound
    // first: "Cave;Bridge;" gives 0, anything else gives 1.
    int cave = names.startsWith("Cave;") ? 0 : 1;
    // Calls the long-click listener directly with a null view and id 0, so only the position
    // selects the row whose rename dialog opens.
    list.getOnItemLongClickListener().onItemLongClick(list, null, cave, 0);
    shadowOf(Looper.getMainLooper()).idle();
    EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.encounter_name_input);
    // Waits until the input shows the current name, so the new name is typed over a filled dialog.
    await(() -> input.getText().toString().equals("Cave"));
    enterName("Dark cave");
    await(() -> listed(list).contains("Dark cave;"));
    // The count stays at two, so the rename changed the existing row instead of adding one.
    assertEquals(2, list.getAdapter().getCount());

  }

  /**
   * Creates an encounter through the dialog, adds a level-1 player and the first seeded monster
   * through the storage layer, and opens it again from the list.
   */
  private String openWithPlayerAndMonster() throws InterruptedException {
    create("Ambush");
    // The encounter id is read from the set-up screen's arguments before back() leaves that
    // screen.
    String encounterId = screen().requireArguments().getString("encounterId");
    back();

    // The value countBattles returns for a Log2 named Party is turned into a string and used as
    // the group id of the player saved next.
    String groupId = String.valueOf(store.countBattles(new Log2(null, "Party")));
    store.saveRecord(new Player2(groupId, "Aria", "15", "30", "3", 1));
    // loadInBackground is called directly on the test thread, so the cursor is ready without
    // starting a loader; moveToFirst takes the saved player as the first row.
    Cursor players = ((CursorLoader) new EncounterQueries(activity).queryAllPlayers(groupId)).loadInBackground();
    players.moveToFirst();
    store.deleteTemplate(Combatant.createPlayer(encounterId, Player2.fromCursor(players).getId(), "Aria", "30", "15"));
    players.close();
    // Mob id "1" is the same id that monsterGroupLongPressSetsSharedInitiative later checks with
    // store.matches.
    store.deleteTemplate(Combatant.createMob(encounterId, "1", "Monster 1", "7", "12"));

    ListView list = screen().requireView().findViewById(R.id.encounters_list);
    await(() -> list.getAdapter().getCount() == 1);
    // Clicking the single row reopens the set-up screen, which now loads the added player and
    // monster.
    list.performItemClick(null, 0, 0);
    shadowOf(Looper.getMainLooper()).idle();
    await(() -> title().equals("Create Ambush"));
    return encounterId;
  }

  @Test
  public void difficultyOnceThereArePlayersAndMonstersThenDoneOpensTheStartDialog() throws Exception {
    openWithPlayerAndMonster();
    TextView difficulty = screen().requireView().findViewById(R.id.encounterDifficulty);
    // The pattern accepts any of the four ratings, so the test checks only that a rating is shown
    // once players and monsters are present.
    await(() -> difficulty.getText().toString().matches("Difficulty: (Easy|Medium|Hard|Deadly)"));

    // With players in, Done asks for their initiative and hit points first.
    Fragment screen = screen();
    shadowOf(activity).clickMenuItem(R.id.action_done);
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(screen.getParentFragmentManager().getFragments().stream()
        .anyMatch(f -> f instanceof ActiveMonsterDialogFragment));
  }

  @Test
  public void monsterGroupLongPressSetsSharedInitiative() throws Exception {
    String encounterId = openWithPlayerAndMonster();
    ListView monsters = screen().requireView().findViewById(R.id.monsters);
    await(() -> monsters.getAdapter().getCount() == 1);
    // store.matches is true before the dialog and false after the box is unchecked, which ties the
    // checkbox to the stored value.
    assertTrue(store.matches(encounterId, "1"));

    View row = monsters.getAdapter().getView(0, null, monsters);
    // Ratings other than fractions below 1 are shown too (the seeded Commoner is 0).
    assertEquals("0", ((TextView) row.findViewById(R.id.monster_cr)).getText().toString());
    row.performLongClick();
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    CheckBox shared = dialog.findViewById(R.id.shared_initiative_check);
    assertTrue(shared.isChecked());
    shared.setChecked(false);
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(store.matches(encounterId, "1"));
  }

  @Test
  public void doneWithNothingAddedSaysSo() throws Exception {
    create("Empty");
    await(() -> title().equals("Create Empty"));
    shadowOf(activity).clickMenuItem(R.id.action_done);
    // The toast is checked right after the click, and the destination staying on the set-up screen
    // shows that Done did not navigate.
    assertEquals("Add players or monsters before starting the encounter", ShadowToast.getTextOfLatestToast());
    assertEquals(R.id.createEditActiveEncounterFragment, nav.getCurrentDestination().getId());
  }
}
