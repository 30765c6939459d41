/*
 * Holds the typed child views of one row_addactiveplayer row; inflate makes the row unattached,
 * adds it to parent when asked and hands it to bind, which fills the six child views from their
 * ids.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.tallalin.torrorix.R;

/**
 * Binding for row_addactiveplayer: one player of a group, ticked when in the encounter.
 */
public final class RowAddactiveplayerBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * The only child that is not a TextView, and the first id bind looks up.
     */
    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final TextView nameView;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final TextView notesView;

    @NonNull
    public final TextView initiativeView;

    @NonNull
    public final TextView hitPointsView;

    private RowAddactiveplayerBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkBox,
            @NonNull TextView nameView, @NonNull TextView subtitleView, @NonNull TextView notesView,
            @NonNull TextView initiativeView, @NonNull TextView hitPointsView) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.nameView = nameView;
        this.subtitleView = subtitleView;
        this.notesView = notesView;
        this.initiativeView = initiativeView;
        this.hitPointsView = hitPointsView;
    }

    /**
     * The same LinearLayout that bind cast the inflated root to.
     */
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowAddactiveplayerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.row_addactiveplayer, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowAddactiveplayerBinding bind(@NonNull View root) {
        // Each lookup's type is inferred from the constructor parameter it fills, so an id bound
        // to a view of another class throws ClassCastException here; the arguments are positional
        // and must keep the constructor's order.
        return new RowAddactiveplayerBinding((LinearLayout) root,
                ViewBindings.findChildViewById(root, R.id.row_addactiveplayer_checkbox),
                ViewBindings.findChildViewById(root, R.id.row_addactiveplayer_name),
                ViewBindings.findChildViewById(root, R.id.row_addactiveplayer_subtitle),
                ViewBindings.findChildViewById(root, R.id.row_addactiveplayer_notes),
                ViewBindings.findChildViewById(root, R.id.row_addactiveplayer_initiative),
                ViewBindings.findChildViewById(root, R.id.row_addactiveplayer_hit_points));
    }
}
