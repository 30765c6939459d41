/*
 * Binds the create/edit encounter content. bind looks up six child views in a fixed order and
 * stops at the first one that is missing. It then casts the root to the scroll view and returns
 * all seven views in one holder of final fields. Callers reach the difficulty text, the
 * add-players and add-monsters buttons, the players progress bar, the empty-monsters text and the
 * monster list through these fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.tallalin.torrorix.R;

/**
 * Binding for the layout included as includeToolbar in frame_toolbar_include; it holds the content
 * of the create/edit encounter screen.
 */
public final class ToolbarIncludeBinding {

    @NonNull
    public static ToolbarIncludeBinding bind(@NonNull View root) {
        // id is set before each lookup so that a failure reports the view that was looked up last;
        // the lookup itself repeats the same constant.
        int id = R.id.encounterDifficulty;

        TextView encounterDifficulty = ViewBindings.findChildViewById(root, R.id.encounterDifficulty);
        if (encounterDifficulty == null) {
            // throwMissingField never returns normally, and the return only satisfies the
            // compiler. bind therefore either yields a complete binding or throws.
            return throwMissingField(root, id);
        }

        id = R.id.addPlayers;

        Button addPlayers = ViewBindings.findChildViewById(root, R.id.addPlayers);
        if (addPlayers == null) {
            return throwMissingField(root, id);
        }

        id = R.id.playersLoading;

        ProgressBar playersLoading = ViewBindings.findChildViewById(root, R.id.playersLoading);
        if (playersLoading == null) {
            return throwMissingField(root, id);
        }

        id = R.id.addMonsters;

        Button addMonsters = ViewBindings.findChildViewById(root, R.id.addMonsters);
        if (addMonsters == null) {
            return throwMissingField(root, id);
        }

        id = R.id.monstersEmpty;

        TextView monstersEmpty = ViewBindings.findChildViewById(root, R.id.monstersEmpty);
        if (monstersEmpty == null) {
            return throwMissingField(root, id);
        }

        id = R.id.monsters;

        ListView monsters = ViewBindings.findChildViewById(root, R.id.monsters);
        if (monsters == null) {
            return throwMissingField(root, id);
        }

        // The included layout's root is the scroll view.
        ScrollView scrollView = (ScrollView) root;

        // This point is reached only after all six lookups and the cast have succeeded, so every
        // field of the binding is non-null.
        return new ToolbarIncludeBinding(scrollView, encounterDifficulty, addPlayers,
                playersLoading, addMonsters, monstersEmpty, monsters);
    }

    /**
     * Always throws NullPointerException carrying the full resource name, for example one ending
     * in id/monsters when the list is missing. Its return type lets bind write return
     * throwMissingField(...).
     */
    private static ToolbarIncludeBinding throwMissingField(View view, int id) {
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: "
                .concat(resourceName));
    }

    /**
     * The include's root, the same object that was passed to bind.
     */
    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final TextView encounterDifficulty;

    @NonNull
    public final Button addPlayers;

    @NonNull
    public final ProgressBar playersLoading;

    @NonNull
    public final Button addMonsters;

    @NonNull
    public final TextView monstersEmpty;

    @NonNull
    public final ListView monsters;

    private ToolbarIncludeBinding(
            @NonNull ScrollView scrollView,
            @NonNull TextView encounterDifficulty,
            @NonNull Button addPlayers,
            @NonNull ProgressBar playersLoading,
            @NonNull Button addMonsters,
            @NonNull TextView monstersEmpty,
            @NonNull ListView monsters) {
        this.scrollView = scrollView;
        this.encounterDifficulty = encounterDifficulty;
        this.addPlayers = addPlayers;
        this.playersLoading = playersLoading;
        this.addMonsters = addMonsters;
        this.monstersEmpty = monstersEmpty;
        this.monsters = monsters;
    }
}
