/*
 * Inflates or wraps a layout rooted in a ConstraintLayout and exposes its frame container and
 * included toolbar as typed fields. inflate inflates detached, attaches to the parent when asked
 * and delegates to bind. bind finds each required child by id and throws a NullPointerException
 * naming the first one missing. The toolbar include gets its own binding, built from the include's
 * root view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.tallalin.torrorix.R;

public final class FrameIncludeBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public static FrameIncludeBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {

        // attachToParent true requires a non-null parent, since it is dereferenced; inflating with
        // attachToRoot false still lets the parent supply layout params.
        View viewTree = inflater.inflate(R.layout.frame_toolbar_include, parent, false);

        if (attachToParent) {
            parent.addView(viewTree);
        }

        return bind(viewTree);
    }

    @NonNull
    public static FrameIncludeBinding bind(@NonNull View root) {
        // id is updated before each lookup so the error path names the view that was not found.
        int id = R.id.frameContainer;

        FrameLayout frameContainer = ViewBindings.findChildViewById(root, R.id.frameContainer);
        if (frameContainer == null) {
            return throwMissingField(root, id);
        }

        id = R.id.includeToolbar;

        View toolbarView = ViewBindings.findChildViewById(root, R.id.includeToolbar);
        if (toolbarView == null) {
            return throwMissingField(root, id);
        }

        ToolbarIncludeBinding toolbar = ToolbarIncludeBinding.bind(toolbarView);

        // Throws ClassCastException if the root is not a ConstraintLayout.
        ConstraintLayout mainLayout = (ConstraintLayout) root;

        // The root appears twice, as the value getRoot returns and as the public mainLayout field.
        return new FrameIncludeBinding(mainLayout, frameContainer, toolbar, mainLayout);
    }

    /**
     * Always throws; the return type only lets bind return the call.
     */
    private static FrameIncludeBinding throwMissingField(View view, int id) {
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: "
                .concat(resourceName));
    }

    @NonNull
    public final FrameLayout frameContainer;

    @NonNull
    public final ToolbarIncludeBinding toolbar;

    @NonNull
    public final ConstraintLayout mainLayout;

    private FrameIncludeBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull FrameLayout frameContainer,
            @NonNull ToolbarIncludeBinding toolbar,
            @NonNull ConstraintLayout mainLayout) {
        this.rootView = rootView;
        this.frameContainer = frameContainer;
        this.toolbar = toolbar;
        this.mainLayout = mainLayout;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
