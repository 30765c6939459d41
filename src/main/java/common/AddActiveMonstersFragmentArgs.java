/*
 * Reads the add-monsters screen's encounter id from the navigation bundle. fromBundle reads the
 * "encounterId" string as it is, with no null check, so an absent key yields a null id.
 */
package common;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/**
 * The add-monsters screen's navigation argument: the encounter the monsters are added to.
 */
public class AddActiveMonstersFragmentArgs implements NavArgs {

    private final String encounterId;

    private AddActiveMonstersFragmentArgs(String encounterId) {
        this.encounterId = encounterId;
    }

    @NonNull
    public static AddActiveMonstersFragmentArgs fromBundle(@NonNull Bundle bundle) {
        return new AddActiveMonstersFragmentArgs(bundle.getString("encounterId"));
    }

    public String encounterId() { return encounterId; }
}
