/*
 * Builds an EncountersPresenter by passing the four collaborators unchanged to its package-private
 * constructor.
 */
package com.tallalin.torrorix.encounters;

import androidx.loader.app.LoaderManager;

import app.torrorix.storage.CachedDataStore;
import app.torrorix.storage.EncounterQueries;
import encountersview.EncountersView;

public abstract class EncountersPresenterFactory {
  public static EncountersPresenter create(
      CachedDataStore dataStore,
      EncountersView view,
      EncounterQueries loaderQueryProvider,
      LoaderManager loaderManager) {
    return new EncountersPresenter(dataStore, view, loaderQueryProvider, loaderManager);
  }
}
