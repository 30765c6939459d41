package trackingdialog;

import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;

import app.torrorix.storage.CachedDataStore;
import app.torrorix.storage.DataStore;
import app.torrorix.storage.EncounterQueries;

import androidx.loader.content.Loader;

import model.Combatant;

import android.text.TextUtils;

/**
 * Loads one mob through loader id 1, fills the TrackingDialogView, and writes edits or deletes back to the
 * repository.
 */
public class TrackingDialogPresenter implements LoaderManager.LoaderCallbacks<Cursor> {
  private final TrackingDialogView view;
  private final CachedDataStore repository;
  private final EncounterQueries loaderFactory;
  private final LoaderManager loaderManager;
  private final String encounterId;
  private final String activeMobId;
  /**
   * Null until the first loader delivery. bindMob and saveMob both treat it as the "loaded" flag.
   */
  private Combatant currentMob;

  /**
   * create takes only the view and the two ids, so the store, the queries and the loader manager
   * must come from whatever implements it.
   */
  public interface Factory {
    TrackingDialogPresenter create(
        TrackingDialogView view,
        String encounterId,
        String activeMobId);
  }

  public TrackingDialogPresenter(CachedDataStore repository, EncounterQueries loaderFactory,
      LoaderManager loaderManager,
      TrackingDialogView view, String encounterId, String activeMobId) {
    this.view = view;
    this.repository = repository;
    this.loaderFactory = loaderFactory;
    this.loaderManager = loaderManager;
    this.encounterId = encounterId;
    this.activeMobId = activeMobId;
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
    bindMob(loader, cursor);
  }

  /**
   * The cursor is never kept past bindMob, and currentMob stays set, so a reset has nothing to
   * release and leaves the form as it was.
   */
  @Override
  public void onLoaderReset(Loader<Cursor> loader) {

  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // Only loader id 1 is served; any other id gets null.
    if (id != 1) {
      return null;
    }
    return loaderFactory.queryActiveMob(activeMobId);
  }

  /**
   * Calls putSetting with the encounter and mob ids, then closes the view.
   */
  public void deleteMob() {
    // The dialog closes right after the call, without waiting for any result from the repository.
    repository.putSetting(encounterId, activeMobId);
    view.close();
  }

  /**
   * Loader 1 starts only once the repository answers for activeMobId.
   */
  public void loadMob() {
    repository.replyEntry(activeMobId, new DataStore.EntryCallback() {
      @Override
      public void onEntry(Combatant combatant) {
        // The delivered combatant is not used; the callback only decides when the loader starts. A
        // later call reuses the existing loader 1 rather than creating it anew.
        loaderManager.initLoader(1, null, TrackingDialogPresenter.this);
      }
    });
  }

  /**
   * Other loader ids, null cursors and empty results are ignored, and only the first row is read.
   * Only the first delivery fills the form, so a later one (the dialog started again) keeps what
   * the user typed. Temporary hit points of 3 show "3", while 0 or less leaves the field as it was.
   */
  public void bindMob(Loader<Cursor> loader, Cursor cursor) {
    if (loader.getId() == 1) {
      if (cursor != null) {
        if (cursor.moveToFirst() && currentMob == null) {
          currentMob = Combatant.fromCursor(cursor);
          view.setTitle(currentMob.getName());
          view.setName(currentMob.getName());
          view.setInitiative(currentMob.getInitiativeText());
          // Hit points go to the view as returned, without the > 0 check that temporary hit points
          // get.
          view.setHitPoints(currentMob.getHealth());
          int tempHitPoints = currentMob.getTempHealth();
          if (tempHitPoints > 0) {
            view.setTempHitPoints(String.valueOf(tempHitPoints));
          }
        }
      }
    }
  }

  /**
   * Goes through loadMob again; because currentMob is already set, the new delivery does not
   * overwrite the form.
   */
  public void refresh() {
    loadMob();
  }

  /**
   * Name, initiative and hit points are required, and empty temporary hit points are stored as 0.
   * Until currentMob has loaded (its mob and player ids are needed) the save is refused in the
   * same way.
   */
  public void saveMob(String name, String initiative, String hitPoints, String tempHitPoints) {
    if (currentMob == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(initiative) || TextUtils.isEmpty(hitPoints)) {
      view.showToast();
    } else {
      int tempHitPointCount = 0;
      if (!TextUtils.isEmpty(tempHitPoints)) {
        // Non-numeric temporary hit points throw NumberFormatException.
        tempHitPointCount = Integer.parseInt(tempHitPoints);
      }
      // Integer.parseInt(initiative) throws NumberFormatException on non-numeric text, since only
      // emptiness is checked above. Hit points are passed on as text.
      Combatant updatedCombatant =
          new Combatant(activeMobId, encounterId, currentMob.getMobId(),
          currentMob.getPlayerId(),
          name, hitPoints, Integer.parseInt(initiative), tempHitPointCount);
      // The view closes only after saveFile returns, so a throw above leaves the dialog open.
      repository.saveFile(encounterId, updatedCombatant);
      view.close();
    }
  }

}
