package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding for the layout included as includeToolbar in coordinator_fab_layout; it holds the list.
 */
public final class AppBarIncludeBinding {

    /**
     * No children are looked up: the root is the only view, so nothing can be reported missing.
     */
    @NonNull
    public static AppBarIncludeBinding bind(@NonNull View root) {
        // The included layout's root is the list itself; any other root fails with
        // ClassCastException.
        RecyclerView recyclerView = (RecyclerView) root;

        return new AppBarIncludeBinding(recyclerView);
    }

    @NonNull
    public final RecyclerView recyclerView;

    private AppBarIncludeBinding(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
