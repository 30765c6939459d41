/*
 * Inflates or wraps a layout whose root is a ScrollView and exposes its single required TextView.
 * inflate inflates detached, attaches when asked and calls bind. bind throws a
 * NullPointerException naming the id if the text view is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.tallalin.torrorix.R;

public final class ScrollSingleTextBinding {

    @NonNull
    private final ScrollView rootView;

    @NonNull
    public static ScrollSingleTextBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent) {

        // parent must be non-null when attachToParent is true, because it is dereferenced.
        View viewTree = inflater.inflate(R.layout.scroll_single_change_text, parent, false);

        if (attachToParent) {
            parent.addView(viewTree);
        }

        return bind(viewTree);
    }

    @NonNull
    public static ScrollSingleTextBinding bind(@NonNull View view) {
        int id = R.id.textView;

        TextView textView = ViewBindings.findChildViewById(view, R.id.textView);
        if (textView == null) {
            // The error is raised inline here rather than through a helper, since this is the only
            // lookup.
            String resourceName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: "
                    .concat(resourceName));
        }

        // Throws ClassCastException if the root is not a ScrollView.
        ScrollView scroll = (ScrollView) view;

        return new ScrollSingleTextBinding(scroll, textView);
    }

    @NonNull
    public final TextView textView;

    private ScrollSingleTextBinding(
            @NonNull ScrollView rootView,
            @NonNull TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }
}
