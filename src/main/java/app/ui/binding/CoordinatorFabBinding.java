/*
 * Inflates or wraps a layout whose root is a ConstraintLayout and exposes its frame container,
 * included app bar, coordinator layout and floating action button as typed fields. inflate
 * inflates the layout detached, adds the tree to the parent itself when asked, then hands it to
 * bind. bind looks each child up by id and throws a NullPointerException naming the first id it
 * cannot find. It also builds the included app bar's own binding from that include's root view.
 * The finished object only holds view references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.tallalin.torrorix.R;

public final class CoordinatorFabBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public static CoordinatorFabBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent) {

        // Passing parent with attachToRoot false lets the inflater take layout params from the
        // parent without attaching, so attaching happens once, in the next step. When
        // attachToParent is true, parent must not be null because it is dereferenced.
        View viewTree = inflater.inflate(R.layout.coordinator_fab_layout, parent, false);

        if (attachToParent) {
            parent.addView(viewTree);
        }

        return bind(viewTree);
    }

    @NonNull
    public static CoordinatorFabBinding bind(@NonNull View root) {
        // id is kept current before each lookup so the error path reports the view that was
        // missing.
        int id = R.id.frameContainer;

        FrameLayout frameContainer = ViewBindings.findChildViewById(root, R.id.frameContainer);
        if (frameContainer == null) {
            return throwMissingField(root, id);
        }

        id = R.id.includeToolbar;

        View appBarView = ViewBindings.findChildViewById(root, R.id.includeToolbar);
        if (appBarView == null) {
            return throwMissingField(root, id);
        }

        // The include's root is handed to its own binding class, which checks the views inside it.
        AppBarIncludeBinding appBar = AppBarIncludeBinding.bind(appBarView);

        id = R.id.coordinatorLayout;

        CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(root, R.id.coordinatorLayout);
        if (coordinatorLayout == null) {
            return throwMissingField(root, id);
        }

        // The root itself must be a ConstraintLayout or this cast throws ClassCastException.
        ConstraintLayout container = (ConstraintLayout) root;

        id = R.id.floatButton;
        FloatingActionButton floatButton = ViewBindings.findChildViewById(root, R.id.floatButton);
        if (floatButton == null) {
            return throwMissingField(root, id);
        }

        // The root is passed twice, as the value getRoot returns and as the public container
        // field, so both refer to the same object.
        return new CoordinatorFabBinding(container, frameContainer, appBar, coordinatorLayout,
                container, floatButton);
    }

    /**
     * Declared with the binding return type only so bind can write return throwMissingField(...);
     * it never returns normally. The message carries the full resource name looked up from the id.
     */
    private static CoordinatorFabBinding throwMissingField(View view, int id) {
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: "
                .concat(resourceName));
    }

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final CoordinatorLayout coordinator;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final FloatingActionButton fab;

    @NonNull
    public final AppBarIncludeBinding appBar;

    private CoordinatorFabBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull FrameLayout contentFrame,
            @NonNull AppBarIncludeBinding appBar,
            @NonNull CoordinatorLayout coordinator,
            @NonNull ConstraintLayout container,
            @NonNull FloatingActionButton fab) {
        this.rootView = rootView;
        this.contentFrame = contentFrame;
        this.appBar = appBar;
        this.coordinator = coordinator;
        this.container = container;
        this.fab = fab;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
