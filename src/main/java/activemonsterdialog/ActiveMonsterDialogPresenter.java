package activemonsterdialog;

import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;

import model.Combatant;
import model.Player2;
import app.torrorix.storage.CachedDataStore;
import app.torrorix.storage.DataStore;
import app.torrorix.storage.EncounterQueries;

import androidx.loader.content.Loader;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the combatants of one encounter, tracks a per-combatant applied flag for health and
 * initiative, and closes the view only when all are applied.
 */
public class ActiveMonsterDialogPresenter  implements LoaderManager.LoaderCallbacks {

  private final ActiveMonsterDialogView view;
  private final CachedDataStore repository;
  private final EncounterQueries loaderFactory;
  private final LoaderManager loaderManager;
  private final String encounterId;

  /**
   * Same order as the cursor rows and as the fragment's text arrays.
   */
  private ArrayList<Combatant> combatants = new ArrayList<>();
  /**
   * Keyed by combatant id, which an applied value leaves as it is. A false value in either flag
   * map makes save show an error instead of closing.
   */
  private HashMap<String, Boolean> healthFlags = new HashMap<>();
  private HashMap<String, Boolean> initiativeFlags = new HashMap<>();
  /**
   * Re-keyed whenever a combatant is replaced, so each entry in combatants always has a player
   * here.
   */
  private HashMap<Combatant, Player2> playersByCombatant = new HashMap<>();

  private Cursor cursor;

  public ActiveMonsterDialogPresenter(
      CachedDataStore repository,
      EncounterQueries loaderFactory,
      LoaderManager loaderManager,
      String encounterId,
      ActiveMonsterDialogView view) {
    this.view = view;
    this.repository = repository;
    this.loaderFactory = loaderFactory;
    this.loaderManager = loaderManager;
    this.encounterId = encounterId;
  }

  @Override
  public void onLoadFinished(Loader loader, Object data) {
    loadCombatantsFromCursor(loader, (Cursor) data);
  }

  public void onLoaderReset(Loader loader) {
  }

  @Override
  public Loader onCreateLoader(int id, Bundle args) {
    // The id and args are ignored; the query is always for this encounter's players.
    return loaderFactory.queryPlayersForEncounter(this.encounterId);
  }

  /**
   * Async Load from the repository.
   */
  public void loadFromRepository() {
    // The list passed to onItems is not used; the callback only starts the loader.
    repository.replyItems(encounterId, new DataStore.ItemListCallback() {
      @Override
      public void onItems(List list) {
        // Loader id 1; onCreateLoader ignores the id and always queries this encounter.
        loaderManager.initLoader(1, null, ActiveMonsterDialogPresenter.this);
      }
    });
  }


  public interface Factory {

    ActiveMonsterDialogPresenter create(String encounterId, ActiveMonsterDialogView view);
  }

  /**
   * Hands the cursor to the view and records every combatant it holds.
   */
  public void loadCombatantsFromCursor(Loader loader, Cursor cursor) {
    // A later delivery (a refresh, or the loader handing its rows over again) replaces the first.
    combatants.clear();
    healthFlags.clear();
    initiativeFlags.clear();
    playersByCombatant.clear();
    // A null or empty cursor shows the empty state and records nothing.
    if (cursor != null && cursor.moveToFirst()) {
      this.view.loadCombatants(cursor);
      this.cursor = cursor;
      // Rewinds because view.loadCombatants walks the same cursor.
      cursor.moveToFirst();
      do {
        Player2 player = Player2.fromCursor(cursor);
        Combatant combatant = Combatant.fromCursor(cursor);
        playersByCombatant.put(combatant, player);
        // Health starts false and initiative true, so save fails until every combatant has had its
        // health applied.
        healthFlags.put(combatant.getId(), false);
        initiativeFlags.put(combatant.getId(), true);
        combatants.add(combatant);
      } while (cursor.moveToNext());
    } else {
      this.view.showEmptyState();
    }
  }

  /**
   * Applies the initiative values.
   */
  public void applyInitiatives(String[] initiativeValues) {
    for (Combatant combatant : combatants) {
      // Array index equals list index, which follows cursor order because rows were added in that
      // order.
      final String initiative = initiativeValues[combatants.indexOf(combatant)];
      if (TextUtils.isEmpty(initiative)) {
        initiativeFlags.put(combatant.getId(), false);
        // Stops at the first empty or null entry; later combatants are left unchanged.
        return;
      } else {
        Player2 player = playersByCombatant.get(combatant);
        // Create an updated copy of the combatant.
        final Combatant newCombatant = Combatant.create(
            combatant.getId(),
            this.encounterId,
            player.getPlayerId(),
            player.getName(),
            initiative,
            combatant.getHealth(),
            combatant.getTempHealth());

        // Update storage, then do all the list ops.
        repository.saveFile(encounterId, newCombatant);
        // Replaced in place, so list order and the index alignment with the arrays are kept.
        combatants.set(combatants.indexOf(combatant), newCombatant);
        playersByCombatant.remove(combatant);
        playersByCombatant.put(newCombatant, player);
        // The new combatant was created with the same id, so this flag key stays valid.
        initiativeFlags.put(combatant.getId(), true);
      }
    }
  }

  /**
   * Applies the health values.
   */
  public void applyHealths(String[] healthValues) {
    for (Combatant combatant : combatants) {

      // Stops at the first empty or null entry; later combatants keep their old health.
      if (TextUtils.isEmpty(healthValues[combatants.indexOf(combatant)])) {
        healthFlags.put(combatant.getId(), false);
        return;
      }
      Player2 player = playersByCombatant.get(combatant);
      Combatant newCombatant = Combatant.create(
          combatant.getId(),
          this.encounterId,
          player.getPlayerId(),
          player.getName(),
          String.valueOf(combatant.getInitiative()),
          healthValues[combatants.indexOf(combatant)],
          combatant.getTempHealth());

      // Update storage then do all the array ops.
      repository.saveFile(encounterId, newCombatant);
      combatants.set(combatants.indexOf(combatant), newCombatant);
      playersByCombatant.remove(combatant);
      playersByCombatant.put(newCombatant, player);
      healthFlags.put(combatant.getId(), true);
    }
  }

  /**
   * Reloads from the repository.
   */
  public void refresh() {
    loadFromRepository();
  }

  /**
   * Closes the view if every value was applied, otherwise shows an error.
   */
  public void save() {
    // Any false flag blocks closing.
    if (healthFlags.containsValue(false) || initiativeFlags.containsValue(false)) {
      this.view.showError();
    } else {
      // close and finishWithResult both dismiss in the fragment.
      this.view.close();
      this.view.finishWithResult(encounterId);
    }
  }
}
