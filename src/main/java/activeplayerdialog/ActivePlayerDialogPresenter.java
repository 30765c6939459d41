/*
 * Drives the monster-group options dialog. start shows the stored shared-initiative flag at once
 * and starts loader 1, whose cursor supplies the monster name for the title. save writes the
 * checkbox state and closes the view. The store, the query source and the loader manager all come
 * in through the constructor, which Factory calls with the ids and the view.
 */
package activeplayerdialog;

import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.torrorix.storage.CachedDataStore;
import app.torrorix.storage.EncounterQueries;
import model.Mob;

/**
 * Options of one monster type (group) in an encounter: whether the whole group rolls one shared
 * initiative when tracking assigns start times. Loader 1 reads the monster for the title.
 */
public final class ActivePlayerDialogPresenter implements LoaderManager.LoaderCallbacks<Cursor> {
  private final ActivePlayerDialogView view;
  private final CachedDataStore dataStore;
  private final EncounterQueries queries;
  private final LoaderManager loaderManager;
  private final String encounterId;
  private final String mobId;

  public ActivePlayerDialogPresenter(ActivePlayerDialogView view, CachedDataStore dataStore,
      EncounterQueries queries, LoaderManager loaderManager, String encounterId, String mobId) {
    this.view = view;
    this.dataStore = dataStore;
    this.queries = queries;
    this.loaderManager = loaderManager;
    this.encounterId = encounterId;
    this.mobId = mobId;
  }

  public void start() {
    // The flag is read synchronously from the store, keyed by encounter id and monster id, so the
    // checkbox is set before the name arrives.
    view.setSharedInitiative(dataStore.matches(encounterId, mobId));
    // initLoader reuses an existing loader with id 1, so a recreated dialog gets the cached cursor
    // instead of running the query again.
    loaderManager.initLoader(1, null, this);
  }

  public void save(boolean sharedInitiative) {
    dataStore.copyFile(encounterId, mobId, sharedInitiative);
    view.close();
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    return queries.queryMob(mobId);
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    // A null or empty cursor leaves the title unchanged; otherwise only the first row is read.
    if (data != null && data.moveToFirst()) {
      view.setMobName(Mob.fromCursor(data).getName());
    }
  }

  /**
   * The presenter keeps no reference to the cursor, so there is nothing to release on reset.
   */
  @Override
  public void onLoaderReset(Loader<Cursor> loader) {}

  public interface Factory {
    ActivePlayerDialogPresenter create(String encounterId, String mobId, ActivePlayerDialogView view);
  }
}
