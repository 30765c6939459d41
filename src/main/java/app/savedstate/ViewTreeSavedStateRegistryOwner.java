package app.savedstate;

import P3.r_2;

import android.view.View;

public abstract class ViewTreeSavedStateRegistryOwner {
	
	// region Methods
	public static final void setViewTreeOwner(View view, SavedStateRegistryOwner owner) {
		r_2.f(view, "<this>");
		// Stores the owner as a tag on the view; passing null clears the tag.
		view.setTag(SavedStateTagIds.savedStateRegistryTagId, owner);
	}
	// endregion
}
