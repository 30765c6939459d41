/*
 * Static builder that makes an EncounterDialogPresenter from its view and data sources; it sits in
 * the presenter's package because that constructor is package-private.
 */
package encounterdialog;

import androidx.loader.app.LoaderManager;

import app.torrorix.storage.CachedDataStore;
import app.torrorix.storage.EncounterQueries;

public abstract class EncounterDialogPresenterFactory {
  public static EncounterDialogPresenter create(String encounterId, EncounterDialogView view,
      CachedDataStore dataStore, EncounterQueries queries, LoaderManager loaderManager) {
    return new EncounterDialogPresenter(encounterId, view, dataStore, queries, loaderManager);
  }
}
