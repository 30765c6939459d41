package com.tallalin.torrorix.encounters;

import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import model.Encounter;
import app.torrorix.storage.CachedDataStore;
import app.torrorix.storage.DataStore;
import app.torrorix.storage.EncounterQueries;
import encountersview.EncountersView;

import java.util.List;

/**
 * Loads the encounter list in two steps: first a data store reply, then a cursor loader, whose
 * result it pushes to the view.
 */
public final class EncountersPresenter
    implements DataStore.PlayerListCallback, LoaderManager.LoaderCallbacks<Cursor> {
  private final CachedDataStore dataStore;
  private EncountersView view;
  private final EncounterQueries loaderProvider;
  private LoaderManager loaderManager;

  EncountersPresenter(
      CachedDataStore dataStore, EncountersView view,
      EncounterQueries loaderProvider, LoaderManager loaderManager) {
    this.dataStore = dataStore;
    this.view = view;
    this.loaderProvider = loaderProvider;
    this.loaderManager = loaderManager;
  }

  @Override
  public void onLoadFinished(Loader<Cursor> cursor, Cursor data) {
    handleLoadResult(cursor, data);
  }

  // Data store callback registered by registerListener().
  @Override
  public void onPlayers(List ps) {
    // Start the cursor loader
    loaderManager.initLoader(1, null, this);
  }

  @Override
  public void onLoaderReset(Loader<Cursor> cursor) {
    resetCursor();
  }

  @Override
  public Loader onCreateLoader(int i, Bundle bundle) {
    // The loader's query supplies every encounter; the id and bundle are ignored.
    return loaderProvider.queryAllEncounters();
  }

  /**
   * Registers with the data store; once it replies, starts the cursor loader to load the list.
   */
  public void refresh() {
    // Have the data store send us the list of battles
    registerListener();
  }

  /**
   * Invoked when the user clicks the add button. This implementation simply starts a dialog
   * requesting user input.
   */
  public void onAddClicked() {
    view.showCreateDialog();
  }

  /**
   * Called when user clicks to edit an item. This implementation delegates directly to the view to
   * navigate to a dialog.
   */
  public void onEditClicked(Encounter toEdit) {
    view.showEditDialog(toEdit);
  }

  /** Registers to start listening for battle data callbacks from the data store. */
  public void registerListener() {
    // The store answers through onPlayers, which starts the loader, so each refresh reloads the
    // list.
    dataStore.replyBattle(this);
  }

  public void showEmptyList() {
    view.clearCursor();
  }

  public void showCursor(Cursor entries) {
    view.showCursor(entries);
  }

  public void clearCursor() {
    view.clearCursor();
  }

  public void resetCursor() {
    view.showCursor(null);
  }

  /**
   * A cursor with no rows clears the list rather than binding it, so the adapter never holds an
   * empty cursor.
   */
  public void handleLoadResult(Loader<Cursor> cursor, Cursor data) {
    if (data != null) {
      Cursor c = data;
      if (c.moveToFirst()) {
        // Load the list.
        showCursor(c);
      } else {
        showEmptyList();
      }
    } else {
      clearCursor();
    }
  }

  /**
   * Called when the given battle is selected by the user. If the data store has an entry for the
   * encounter, navigates to the tracking page; otherwise navigates to CreateEdit.
   */
  public void onEncounterSelected(Encounter encounter) {
    // Encounters with stored tracking data go to tracking; others still need setup on the
    // create-edit screen.
    if (dataStore.hasEntry(encounter.getId())) {
      view.navigateToTracking(encounter);
    } else {
      view.navigateToCreateEdit(encounter);
    }
  }

  public static interface Factory {
    EncountersPresenter create(EncountersView view);
  }
}
