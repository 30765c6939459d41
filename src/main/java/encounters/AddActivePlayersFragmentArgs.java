/*
 * Reads the add-players screen's two navigation arguments once from a Bundle and keeps them as
 * final strings.
 */
package encounters;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/**
 * The add-players screen's navigation arguments: the encounter and the player group whose players
 * are picked.
 */
public class AddActivePlayersFragmentArgs implements NavArgs {

    private final String encounterId;
    private final String groupId;

    private AddActivePlayersFragmentArgs(String encounterId, String groupId) {
        this.encounterId = encounterId;
        this.groupId = groupId;
    }

    @NonNull
    public static AddActivePlayersFragmentArgs fromBundle(@NonNull Bundle bundle) {
        // Keys are "encounterId" and "groupId"; Bundle.getString yields null for an absent key,
        // and nothing here checks for it.
        return new AddActivePlayersFragmentArgs(bundle.getString("encounterId"), bundle.getString("groupId"));
    }

    public String getEncounterId() { return encounterId; }

    public String getGroupId() { return groupId; }
}
