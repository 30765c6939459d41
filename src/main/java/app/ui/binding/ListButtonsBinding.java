/*
 * Inflates or wraps a layout rooted in a LinearLayout and exposes a list view, a no-data hint,
 * okay and cancel buttons and an optional message text. bind requires the first four and throws a
 * NullPointerException naming the first missing id. It accepts a null message text, so callers
 * must null-check messageText. inflate inflates detached, attaches when asked and delegates to
 * bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.tallalin.torrorix.R;

public final class ListButtonsBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public static ListButtonsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {

        // With attachToParent true, parent must be non-null because it is dereferenced.
        View viewTree = inflater.inflate(R.layout.list_two_button_layout, parent, false);

        if (attachToParent) {
            parent.addView(viewTree);
        }

        return bind(viewTree);
    }

    @NonNull
    public static ListButtonsBinding bind(@NonNull View root) {
        // id follows each required lookup so the error message names the view that was absent.
        int id = R.id.listView;

        ListView listView = ViewBindings.findChildViewById(root, R.id.listView);

        if (listView == null) {
            return throwMissingField(root, id);
        }

        id = R.id.nodataHintTextView;

        TextView nodataHintTextView = ViewBindings.findChildViewById(root, R.id.nodataHintTextView);
        if (nodataHintTextView == null) {
            return throwMissingField(root, id);
        }

        id = R.id.okayButton;

        Button okayButton = ViewBindings.findChildViewById(root, R.id.okayButton);
        if (okayButton == null) {
            return throwMissingField(root, id);
        }

        id = R.id.cancelButton;

        Button cancelButton = ViewBindings.findChildViewById(root, R.id.cancelButton);
        if (cancelButton == null) {
            return throwMissingField(root, id);
        }

        // Optional view: may be absent from some layout variants
        TextView messageTextView = ViewBindings.findChildViewById(root, R.id.messageTextView);

        // Throws ClassCastException when the root is not a LinearLayout.
        LinearLayout linearLayout = (LinearLayout) root;

        // The layout ids map to differently named fields: nodataHintTextView to emptyView,
        // okayButton to positiveButton and cancelButton to negativeButton.
        return new ListButtonsBinding(linearLayout, listView, nodataHintTextView,
                okayButton, cancelButton, messageTextView);
    }

    /**
     * Always throws; its return type only lets bind return the call.
     */
    private static ListButtonsBinding throwMissingField(View view, int id) {
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: "
                .concat(resourceName));
    }

    /**
     * Null whenever the bound layout has no messageTextView.
     */
    @Nullable
    public final TextView messageText;

    @NonNull
    public final Button negativeButton;

    @NonNull
    public final Button positiveButton;

    @NonNull
    public final ListView listView;

    @NonNull
    public final TextView emptyView;

    private ListButtonsBinding(
            @NonNull LinearLayout rootView,
            @NonNull ListView listView,
            @NonNull TextView emptyView,
            @NonNull Button positiveButton,
            @NonNull Button negativeButton,
            @Nullable TextView messageText) {

        this.rootView = rootView;
        this.listView = listView;
        this.emptyView = emptyView;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.messageText = messageText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
