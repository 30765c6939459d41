/*
 * Attaches a saved-state registry owner to a view as a tag stored under the key from
 * SavedStateTagIds.
 */
package app.savedstate;

import android.view.View;

import androidx.savedstate.SavedStateRegistryOwner;

public abstract class ViewTreeSavedStateRegistryOwner {
	
	// region Methods
	public static final void setViewTreeOwner(View view, SavedStateRegistryOwner owner) {
		view.setTag(SavedStateTagIds.savedStateRegistryTagId, owner);
	}
	// endregion
}
