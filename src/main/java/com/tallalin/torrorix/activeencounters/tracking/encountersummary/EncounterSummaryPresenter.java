/*
 * Gathers an encounter's summary from three cursor loaders and pushes it to the view. reloadAll
 * asks the repository for the encounter, mobs and players, and each repository callback starts a
 * loader. onCreateLoader maps the loader id (1 encounter, 2 mobs, 3 players) to a query, and
 * handleLoadFinished maps it back to a handler. Mob and player results can arrive in either order,
 * so each sets a loaded flag, and averaged totals appear only once both flags are set.
 */
package com.tallalin.torrorix.activeencounters.tracking.encountersummary;

import app.difficulty.DifficultyCalculator;
import model.Combatant;
import model.Encounter;
import model.Mob;
import app.torrorix.storage.CachedDataStore;
import app.torrorix.storage.CombatLogger;
import app.torrorix.storage.DataStore;
import app.torrorix.storage.EncounterQueries;
import summaryview.EncounterSummaryView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import android.database.Cursor;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class EncounterSummaryPresenter implements LoaderManager.LoaderCallbacks {

  private final EncounterSummaryView view;
  private final CachedDataStore repository;
  private final EncounterQueries loaderFactory;
  private final LoaderManager loaderManager;
  private final String encounterId;
  private final CombatLogger notesStore;

  private List items;

  /**
   * Count of players with hit points above zero from the latest player load; case 3 resets it to 0
   * first so repeated loads do not add up.
   */
  private short participantCount;
  /**
   * Difficulty points of killed non-friendly mobs; secondaryTotal holds the points of all
   * non-friendly mobs.
   */
  private int primaryTotal;
  private int secondaryTotal;
  private boolean playersLoaded;
  private boolean enemiesLoaded;

  /**
   * Log id of the loaded encounter, used as the key for saved notes; it stays null until the
   * encounter loader delivers a row.
   */
  private String encounterKey;

  // totals are averaged over the players that are still alive
  private void updateTotals() {
    // With no living players nothing is shown here; the player load shows the no-participants text
    // in that case.
    if (this.participantCount > 0) {
      // When the killed total and the overall total match, one figure is enough and the secondary
      // row is hidden.
      if (this.primaryTotal == this.secondaryTotal) {
        float average = (float)this.primaryTotal / (float)this.participantCount;
        int rounded = (int)Math.floor(average);
        this.view.showPrimaryTotal(rounded);
        this.view.hideSecondaryTotal();
      } else {
        // Each figure is floored per living player, so totals of 300 and 450 over 4 players show
        // 75 and 112.
        float average = (float)this.primaryTotal / (float)this.participantCount;
        int rounded = (int)Math.floor(average);
        this.view.showPrimaryTotal(rounded);
        average = (float)this.secondaryTotal / (float)this.participantCount;
        rounded = (int)Math.floor(average);
        this.view.showSecondaryTotal(rounded);
      }
    }

  }

  private void clearSummary() {
    // No enemies now, so a later player load must not show totals from an earlier enemy load.
    this.enemiesLoaded = false;
    this.view.showNoEnemies();
    this.view.hideEnemiesKilled();
    this.view.onEnemiesEmpty();
    this.view.hideFriendliesKilled();
  }

  /**
   * Expects the cursor to be on its first row already, which handleLoadFinished ensures with
   * moveToFirst. Each row is read as a Combatant for hit points and the name shown, and as a Mob
   * for friendliness and points. Friendly mobs never count toward either total; dead friendly mobs
   * go to the friendlies list instead.
   */
  private void loadEnemies(Cursor cursor) {
    ArrayList enemies = new ArrayList();
    ArrayList dead = new ArrayList();
    ArrayList deadCombatants = new ArrayList();
    ArrayList deadFriendlies = new ArrayList();
    ArrayList deadFriendliesCombatants = new ArrayList();

    do {
      Combatant player = Combatant.fromCursor(cursor);
      Mob mob = Mob.fromCursor(cursor);
      if (!mob.isFriendly()) {
        enemies.add(mob);
      }

      if (player.getHitPoints() <= 0) {
        if (mob.isFriendly()) {
          deadFriendlies.add(mob);
          deadFriendliesCombatants.add(player);
        } else {
          dead.add(mob);
          deadCombatants.add(player);
        }
      }
    } while(cursor.moveToNext());

    this.enemiesLoaded = true;
    this.primaryTotal = DifficultyCalculator.totalPoints(dead);
    this.secondaryTotal = DifficultyCalculator.totalPoints(enemies);
    // The totals also need the player count, so they are shown here only if players arrived first;
    // otherwise loadPlayers shows them.
    if (this.playersLoaded) {
      this.updateTotals();
    }

    if (dead.size() > 0) {
      this.view.showEnemiesKilled(deadCombatants);
    } else {
      this.view.hideEnemiesKilled();
    }

    if (deadFriendlies.size() > 0) {
      this.view.showFriendliesKilled(deadFriendliesCombatants);
    } else {
      this.view.hideFriendliesKilled();
    }

  }

  private void resetSummary() {
    this.enemiesLoaded = false;
    this.view.showNoEnemies();
    this.view.hideEnemiesKilled();
    this.view.onEnemiesEmpty();
    this.view.hideFriendliesKilled();
  }

  private void showNoPlayers() {
    this.view.showEmptyEncounter();
  }

  /**
   * Also expects the cursor to be on its first row. Dead players are listed by name, and only
   * living players count as participants for the averages.
   */
  private void loadPlayers(Cursor cursor) {
    ArrayList dead = new ArrayList();

    Combatant player;
    do {
      player = Combatant.fromCursor(cursor);
      if (player.getHitPoints() <= 0) {
        dead.add(player);
      } else {
        ++this.participantCount;
      }
    } while(cursor.moveToNext());

    this.playersLoaded = true;
    if (this.enemiesLoaded) {
      this.updateTotals();
    }

    if (dead.size() > 0) {
      this.view.showPlayersKilled(dead);
    } else {
      this.view.hidePlayersKilled();
    }

    if (this.participantCount == 0) {
      this.view.showNoParticipants();
    }

  }

  private void resetPlayers() {
    this.view.showEmptyEncounter();
  }

  /**
   * The header count comes from repository.countItems for the encounter id, not from this cursor.
   */
  private void loadEncounter(Cursor cursor) {
    Encounter encounter = Encounter.fromCursor(cursor);
    this.view.showEncounterName(encounter.getName());
    this.encounterKey = encounter.getLogId();
    int count = this.repository.countItems(this.encounterId);
    this.view.showHeaderTotal(count);
  }

  private void onEncounterEmpty() {
  }

  private void onEncounterNull() {
  }

  public EncounterSummaryPresenter(
      EncounterSummaryView view,
      CachedDataStore repository,
      EncounterQueries loaderFactory,
      LoaderManager loaderManager,
      String encounterId,
      CombatLogger notesStore
  ) {
    this.view = view;
    this.repository = repository;
    this.loaderFactory = loaderFactory;
    this.loaderManager = loaderManager;
    this.encounterId = encounterId;
    this.notesStore = notesStore;
  }

  /**
   * Notes are logged from the current view text before the encounter's stored data is cleared and
   * the screen is left.
   */
  public void deleteEncounter() {
    this.saveNotes();
    this.repository.clearAll(this.encounterId);
    this.view.navigateToEncounter();
  }

  public void saveAndClose() {
    this.saveNotes();
    this.view.navigateToEncounter();
  }

  public void reloadEnemies() {
    // The loader starts only from the repository's callback, so nothing is queried until the
    // repository answers.
    this.repository.replyNamedList(this.encounterId, new DataStore.ItemsCallback() {
      @Override
      public void onItems(List items) {
        EncounterSummaryPresenter.this.loaderManager.initLoader(2, null,
            EncounterSummaryPresenter.this);
      }
    });
  }

  public void reloadPlayers() {
    this.repository.replyItems(this.encounterId, new DataStore.ItemListCallback() {
      @Override
      public void onItems(List items) {
        EncounterSummaryPresenter.this.loaderManager.initLoader(3, null,
            EncounterSummaryPresenter.this);
      }
    });
  }

  public void reloadEncounter() {
    this.repository.replyGroups(this.encounterId, new DataStore.BattleCallback() {
      @Override
      public void onBattle(Encounter encounter) {
        EncounterSummaryPresenter.this.loaderManager.initLoader(1, null,
            EncounterSummaryPresenter.this);
      }
    });
  }

  @Override
  public void onLoadFinished(Loader loader, Object data) {
    this.handleLoadFinished(loader, (Cursor)data);
  }

  @Override
  public void onLoaderReset(Loader loader) {
  }

  /**
   * A null cursor and an empty cursor go to separate handlers for each id. For the encounter both
   * do nothing, and for players both show the empty-encounter state.
   */
  public void handleLoadFinished(Loader loader, Cursor cursor) {
    switch(loader.getId()) {
      case 1:
        if (cursor != null) {
          if (cursor.moveToFirst()) {
            this.loadEncounter(cursor);
          } else {
            this.onEncounterEmpty();
          }
        } else {
          this.onEncounterNull();
        }
        break;
      case 2:
        if (cursor != null) {
          if (cursor.moveToFirst()) {
            this.enemiesLoaded = true;
            this.loadEnemies(cursor);
          } else {
            this.clearSummary();
          }
        } else {
          this.resetSummary();
        }
        break;
      case 3:
        this.participantCount = 0;
        this.items = new ArrayList();
        if (cursor != null) {
          if (cursor.moveToFirst()) {
            this.playersLoaded = true;
            this.loadPlayers(cursor);
          } else {
            this.showNoPlayers();
          }
        } else {
          this.resetPlayers();
        }
    }

  }

  @Override
  public Loader onCreateLoader(int id, Bundle args) {
    Loader loader;
    switch(id) {
      case 1:
        loader = this.loaderFactory.queryEncounter(this.encounterId);
        break;
      case 2:
        loader = this.loaderFactory.queryMobsForEncounter(this.encounterId);
        break;
      case 3:
        loader = this.loaderFactory.queryPlayersForEncounter(this.encounterId);
        break;
      default:
        loader = null;
    }

    return loader;
  }

  public void saveNotes() {
    // Logs the view's share text under encounterKey, so the saved note mirrors what is currently
    // visible.
    this.notesStore.logMessage(this.encounterKey, this.view.buildShareText());
  }

  public void reloadAll() {
    this.reloadEncounter();
    this.reloadEnemies();
    this.reloadPlayers();
  }

  public interface Factory {

    EncounterSummaryPresenter create(EncounterSummaryView view, String encounterId);
  }
}
