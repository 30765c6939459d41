package components;

import app.torrorix.storage.CachedDataStore;

import com.tallalin.torrorix.RPGEncounterTrackerApp;

/** Sets the injected members of {@link RPGEncounterTrackerApp}. */
public abstract class AppInjector {
  public static void injectDataStore(RPGEncounterTrackerApp instance, CachedDataStore dataStore) {
    // The field must be public, since this class is in another package.
    instance.dataStore = dataStore;
  }
}
