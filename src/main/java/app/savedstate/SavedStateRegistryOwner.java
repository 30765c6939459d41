package app.savedstate;

import androidx.lifecycle.q_2;

/**
	* An owner with a lifecycle that also provides a saved state registry.
	*/
public interface SavedStateRegistryOwner extends q_2 {
	/**
	 * Registry through which this owner's state is saved and restored.
	 */
	public androidx.savedstate.a_2 getSavedStateRegistry();
}
