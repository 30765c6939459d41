/*
 * Holds the view tag key used to store a saved-state registry owner.
 */
package app.savedstate;

import com.tallalin.torrorix.R;

public abstract class SavedStateTagIds {
    public static final int savedStateRegistryTagId = R.id.view_tree_saved_state_registry_owner;
}
