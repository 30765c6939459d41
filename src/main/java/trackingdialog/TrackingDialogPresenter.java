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
  private Combatant currentMob;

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
        loaderManager.initLoader(1, null, TrackingDialogPresenter.this);
      }
    });
  }

  /**
   * Other loader ids, null cursors and empty results are ignored, and only the first row is read.
   * Only the first delivery fills the form, so a later one (the dialog started again) keeps what
   * the user typed. A quantity of 3 shows "3", while 0 or less leaves the field as it was.
   */
  public void bindMob(Loader<Cursor> loader, Cursor cursor) {
    if (loader.getId() == 1) {
      if (cursor != null) {
        if (cursor.moveToFirst() && currentMob == null) {
          currentMob = Combatant.fromCursor(cursor);
          view.setTitle3(currentMob.getName());
          view.setName(currentMob.getName());
          view.setAddress(currentMob.getInitiativeText());
          view.setPhone(currentMob.getHealth());
          int quantity = currentMob.getTempHealth();
          if (quantity > 0) {
            view.setQuantity(String.valueOf(quantity));
          }
        }
      }
    }
  }

  public void refresh() {
    loadMob();
  }

  /**
   * Name, address and phone are required, and an empty quantity is stored as 0. Until currentMob
   * has loaded (its mob and player ids are needed) the save is refused in the same way.
   */
  public void saveMob(String name, String address, String phone, String quantity) {
    if (currentMob == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(address) || TextUtils.isEmpty(phone)) {
      view.showToast();
    } else {
      int mobQuantity = 0;
      if (!TextUtils.isEmpty(quantity)) {
        // A non-numeric quantity throws NumberFormatException.
        mobQuantity = Integer.parseInt(quantity);
      }
      Combatant updatedCombatant =
          new Combatant(activeMobId, encounterId, currentMob.getMobId(),
          currentMob.getPlayerId(),
          name, phone, Integer.parseInt(address), mobQuantity);
      repository.saveFile(encounterId, updatedCombatant);
      view.close();
    }
  }

}
