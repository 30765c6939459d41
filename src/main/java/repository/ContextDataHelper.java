package repository;

import android.content.Context;

import app.torrorix.storage.CachedDataStore;
import app.torrorix.storage.CombatLogger;

/**
 * CombatLogger under the name the DI graph (AppComponents) builds it by.
 */
public class ContextDataHelper extends CombatLogger {

    public ContextDataHelper(Context context, CachedDataStore repository) {
        super(context, repository);
    }
}
