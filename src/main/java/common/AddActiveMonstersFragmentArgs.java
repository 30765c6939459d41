package common;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/**
 * The add-monsters screen's navigation argument: the encounter the monsters are added to.
 */
public class AddActiveMonstersViewModel implements NavArgs {

    private final String encounterId;

    private AddActiveMonstersViewModel(String encounterId) {
        this.encounterId = encounterId;
    }

    @NonNull
    public static AddActiveMonstersViewModel fromBundle(@NonNull Bundle bundle) {
        return new AddActiveMonstersViewModel(bundle.getString("encounterId"));
    }

    public String encounterId() { return encounterId; }
}
