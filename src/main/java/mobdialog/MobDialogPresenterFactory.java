package mobdialog;

import androidx.loader.app.LoaderManager;

import app.torrorix.storage.CachedDataStore;
import app.torrorix.storage.EncounterQueries;

/**
 * Builds the monster dialog's presenter from the graph's store, queries and loader manager.
 */
public final class MobDialogPresenterFactory {
    private MobDialogPresenterFactory() {
    }

    /**
     * Each call makes a fresh presenter. mobId may be null for a new monster.
     */
    public static MobDialogPresenter create(String mobId, MobDialogView view, CachedDataStore store,
            EncounterQueries query, LoaderManager loaderManager) {
        return new MobDialogPresenter(mobId, view, store, query, loaderManager);
    }
}
