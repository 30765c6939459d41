/*
 * Inflates or wraps a layout rooted in a ConstraintLayout and exposes a frame container, a header
 * text, a footer layout with two texts, and a list view as typed fields. inflate inflates
 * detached, attaches when asked and calls bind. bind looks up the five children by id in a fixed
 * order and throws a NullPointerException naming the first id it cannot find. The public field
 * names differ from the layout ids, and bind's final call sets up that mapping.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.tallalin.torrorix.R;

public final class FrameListBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public static FrameListBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent) {

        // When attachToParent is true, parent must be non-null because it is dereferenced; the
        // detached inflate still lets the parent supply layout params.
        View viewTree = inflater.inflate(R.layout.frame_list_layout, parent, false);

        if (attachToParent) {
            parent.addView(viewTree);
        }

        return bind(viewTree);
    }

    @NonNull
    public static FrameListBinding bind(@NonNull View root) {
        // id is kept current so a failed lookup reports the right resource name; lookups stop at
        // the first failure.
        int id = R.id.frameContainer;

        FrameLayout frameContainer = ViewBindings.findChildViewById(root, R.id.frameContainer);
        if (frameContainer == null) {
            return throwMissingField(root, id);
        }

        id = R.id.headerTextView;

        TextView textView = ViewBindings.findChildViewById(root, R.id.headerTextView);
        if (textView == null) {
            return throwMissingField(root, id);
        }

        id = R.id.footerLayout;

        LinearLayout footerLayout = ViewBindings.findChildViewById(root, R.id.footerLayout);
        if (footerLayout == null) {
            return throwMissingField(root, id);
        }

        id = R.id.footerText1;

        TextView footerText1 = ViewBindings.findChildViewById(root, R.id.footerText1);
        if (footerText1 == null) {
            return throwMissingField(root, id);
        }

        id = R.id.footerText2;

        TextView footerText2 = ViewBindings.findChildViewById(root, R.id.footerText2);
        if (footerText2 == null) {
            return throwMissingField(root, id);
        }

        id = R.id.mainListView;

        ListView listView = ViewBindings.findChildViewById(root, R.id.mainListView);
        if (listView == null) {
            return throwMissingField(root, id);
        }

        // Throws ClassCastException when the root is not a ConstraintLayout.
        ConstraintLayout mainLayout = (ConstraintLayout) root;

        // Argument order follows the constructor, not the ids: headerTextView becomes headerText,
        // footerText1 becomes subtitleText, footerText2 becomes footerText, and mainListView
        // becomes listView.
        return new FrameListBinding(mainLayout, frameContainer, textView, footerLayout,
                footerText1, footerText2, listView);
    }

    /**
     * Never returns; the binding return type only lets bind write return throwMissingField(...).
     */
    private static FrameListBinding throwMissingField(View view, int id) {
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: "
                .concat(resourceName));
    }

    @NonNull
    public final FrameLayout frameContainer;

    @NonNull
    public final LinearLayout footerLayout;

    @NonNull
    public final ListView listView;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final TextView headerText;

    @NonNull
    public final TextView subtitleText;

    private FrameListBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull FrameLayout frameContainer,
            @NonNull TextView headerText,
            @NonNull LinearLayout footerLayout,
            @NonNull TextView subtitleText,
            @NonNull TextView footerText,
            @NonNull ListView listView) {
        this.rootView = rootView;
        this.frameContainer = frameContainer;
        this.headerText = headerText;
        this.footerLayout = footerLayout;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
        this.listView = listView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
