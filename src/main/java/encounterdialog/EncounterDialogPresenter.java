package encounterdialog;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.torrorix.storage.CachedDataStore;
import app.torrorix.storage.EncounterQueries;
import model.Encounter;

/**
 * Creates an encounter under the entered name, or renames the one whose id it was given. Renaming
 * first loads the encounter, so its creation date and log id are written back unchanged.
 */
public final class EncounterDialogPresenter implements LoaderManager.LoaderCallbacks<Cursor> {
  private final String encounterId;
  private final EncounterDialogView view;
  private final CachedDataStore dataStore;
  private final EncounterQueries queries;
  private final LoaderManager loaderManager;
  /**
   * Null until the load finishes; a rename needs it to keep the date created and log id.
   */
  private Encounter encounter;

  EncounterDialogPresenter(String encounterId, EncounterDialogView view, CachedDataStore dataStore,
      EncounterQueries queries, LoaderManager loaderManager) {
    this.encounterId = encounterId;
    this.view = view;
    this.dataStore = dataStore;
    this.queries = queries;
    this.loaderManager = loaderManager;
  }

  /** Loads the encounter to rename; a new encounter has nothing to load. */
  public void start() {
    if (encounterId != null) {
      // initLoader reuses a loader already registered under id 1 with this LoaderManager.
      loaderManager.initLoader(1, null, this);
    }
  }

  public void save(String name) {
    // The fragment trims the name, so blank input counts as empty here too.
    if (TextUtils.isEmpty(name)) {
      view.showNameRequired();
      return;
    }
    if (encounterId == null) {
      // The creation date is the epoch milliseconds as decimal text; a new encounter has no log id
      // yet.
      long newId = dataStore.insertLog(
          new Encounter(null, name, String.valueOf(System.currentTimeMillis()), null));
      // The dialog is closed before the listener hears the new id.
      view.close();
      view.onEncounterCreated(String.valueOf(newId));
    } else if (encounter != null) {
      dataStore.saveLog(
          new Encounter(encounterId, name, encounter.getDateCreated(), encounter.getLogId()));
      view.close();
    }
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    return queries.queryEncounter(encounterId);
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    // An id with no matching row leaves encounter null, so save then does nothing.
    if (data != null && data.moveToFirst()) {
      encounter = Encounter.fromCursor(data);
      view.setName(encounter.getName());
    }
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {}

  public interface Factory {
    EncounterDialogPresenter create(String encounterId, EncounterDialogView view);
  }
}
