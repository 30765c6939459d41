package com.tallalin.torrorix.activeencounters.createedit;

import android.database.Cursor;
import android.os.Bundle;

import androidx.core.util.Pair;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.difficulty.DifficultyCalculator;
import app.torrorix.storage.CachedDataStore;
import app.torrorix.storage.DataStore;
import app.torrorix.storage.EncounterQueries;
import createeditview.CreateEditActiveEncounterView;
import model.Encounter;
import model.Mob;
import model.Player2;

/**
 * Shows an encounter being set up: its name as the title, its players, its monsters grouped by
 * type with their counts, and the difficulty once both players and monsters are in. Loader 1 reads
 * the encounter, loader 2 its players and loader 3 its monsters.
 */
public final class CreateEditActiveEncounterPresenter implements LoaderManager.LoaderCallbacks<Cursor> {
  /**
   * Loader ids must be unique within this LoaderManager. Both onCreateLoader and onLoadFinished
   * switch on them.
   */
  private static final int ENCOUNTER_LOADER = 1;
  private static final int PLAYERS_LOADER = 2;
  private static final int MONSTERS_LOADER = 3;

  private final String encounterId;
  private final CreateEditActiveEncounterView view;
  private final CachedDataStore dataStore;
  private final EncounterQueries queries;
  private final LoaderManager loaderManager;
  /**
   * These hold the latest rows from the players and monsters loaders. Each load replaces them
   * whole. onDoneClicked and updateDifficulty read them.
   */
  private final List<Player2> players = new ArrayList<>();
  private final List<Mob> mobs = new ArrayList<>();

  public CreateEditActiveEncounterPresenter(String encounterId, CreateEditActiveEncounterView view,
      CachedDataStore dataStore, EncounterQueries queries, LoaderManager loaderManager) {
    this.encounterId = encounterId;
    this.view = view;
    this.dataStore = dataStore;
    this.queries = queries;
    this.loaderManager = loaderManager;
  }

  /** Settles the ad banner and (re)loads the encounter, its players and its monsters. */
  public void start() {
    dataStore.whenLoaded(new DataStore.LoadedCallback() {
      @Override
      public void onLoaded(boolean success) {
        if (success) {
          view.hideAdContainer();
        } else {
          view.loadAd();
        }
      }
    });
    // Players show as loading before the loaders start. onPlayersLoaded ends that state when the
    // players cursor arrives.
    view.onPlayersLoading();
    // initLoader reuses a loader that already exists for an id. Calling start again therefore gets
    // the existing data back instead of running the query again.
    loaderManager.initLoader(ENCOUNTER_LOADER, null, this);
    loaderManager.initLoader(PLAYERS_LOADER, null, this);
    loaderManager.initLoader(MONSTERS_LOADER, null, this);
  }

  /**
   * Starting needs someone in the encounter. Players first give their initiative and hit points in
   * the start-encounter dialog; monsters alone go straight to tracking.
   */
  public void onDoneClicked() {
    if (players.isEmpty() && mobs.isEmpty()) {
      view.showNothingAddedToast();
    } else if (players.isEmpty()) {
      view.navigateToTracking(encounterId);
    } else {
      view.showStartEncounterDialog(encounterId);
    }
  }

  public void onAddPlayersClicked() {
    view.showEncounterPlayerGroups(encounterId);
  }

  public void onAddMonstersClicked() {
    view.navigateToActiveMonsters(encounterId);
  }

  public void onMonsterLongClicked(String mobId) {
    view.showMonsterDetails(encounterId, mobId);
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    switch (id) {
      case ENCOUNTER_LOADER:
        return queries.queryEncounter(encounterId);
      case PLAYERS_LOADER:
        return queries.queryPlayersForEncounter(encounterId);
      // Any id other than 1 or 2 gets the monsters query.
      default:
        return queries.queryMobsForEncounter(encounterId);
    }
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    // A null cursor leaves both lists and the screen as they were.
    if (data == null) {
      return;
    }
    switch (loader.getId()) {
      case ENCOUNTER_LOADER:
        // If the encounter has no row, the title stays unchanged.
        if (data.moveToFirst()) {
          String name = Encounter.fromCursor(data).getName();
          if (view.isEditMode()) {
            view.setEditTitle(name);
          } else {
            view.setCreateTitle(name);
          }
        }
        break;
      case PLAYERS_LOADER:
        players.clear();
        // Rewinds first, so the loop starts at the first row even if this cursor was read before.
        for (data.moveToPosition(-1); data.moveToNext(); ) {
          players.add(Player2.fromCursor(data));
        }
        view.onPlayersLoaded(data);
        updateDifficulty();
        break;
      case MONSTERS_LOADER:
        // One row per monster in the encounter; the screen shows one line per monster type.
        mobs.clear();
        // Rows are counted per Mob by equals and hashCode, in first-seen order. For example, rows
        // A, B, A give A→2 and B→1.
        Map<Mob, Integer> counts = new LinkedHashMap<>();
        for (data.moveToPosition(-1); data.moveToNext(); ) {
          Mob mob = Mob.fromCursor(data);
          mobs.add(mob);
          Integer count = counts.get(mob);
          counts.put(mob, count == null ? 1 : count + 1);
        }
        // With no rows, mobs is empty as well, so updateDifficulty sends no new label.
        if (counts.isEmpty()) {
          view.showEmptyMonsters();
        } else {
          ArrayList<Pair<Mob, Integer>> addedMonsters = new ArrayList<>();
          for (Map.Entry<Mob, Integer> entry : counts.entrySet()) {
            addedMonsters.add(new Pair<>(entry.getKey(), entry.getValue()));
          }
          view.showAddedMonsters(addedMonsters);
        }
        updateDifficulty();
        break;
    }
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {}

  /** The difficulty weighs the monsters against the players, so it needs some of each. */
  private void updateDifficulty() {
    if (!players.isEmpty() && !mobs.isEmpty()) {
      view.updateDifficulty(DifficultyCalculator.difficultyLabel(mobs, players));
    }
  }

  /**
   * Builds a presenter for one encounter and view. The implementation supplies the data store, the
   * queries and the loader manager.
   */
  public interface Factory {
    CreateEditActiveEncounterPresenter create(String encounterId, CreateEditActiveEncounterView view);
  }
}
