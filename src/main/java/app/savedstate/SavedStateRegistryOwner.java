package app.savedstate;

import androidx.savedstate.SavedStateRegistry;

/**
	* An owner with a lifecycle that also provides a saved state registry.
	*/
public interface SavedStateRegistryOwner extends androidx.savedstate.SavedStateRegistryOwner {
	/**
	 * Registry through which this owner's state is saved and restored.
	 */
	public SavedStateRegistry getSavedStateRegistry();
}
