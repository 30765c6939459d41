package repository;

import android.app.Activity;

import app.torrorix.storage.EncounterQueries;

/**
 * EncounterQueries under the name the DI graph (AppComponents) builds it by.
 */
public class ActivityHolder extends EncounterQueries {

    public ActivityHolder(Activity activity) {
        super(activity);
    }
}
