package app.savedstate;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

public abstract class ViewTreeSavedStateRegistryOwner {
	
	// region Methods
	public static final void setViewTreeOwner(View view, SavedStateRegistryOwner owner) {
		Intrinsics.checkNotNullParameter(view, "<this>");
		// Stores the owner as a tag on the view; passing null clears the tag.
		view.setTag(SavedStateTagIds.savedStateRegistryTagId, owner);
	}
	// endregion
}
