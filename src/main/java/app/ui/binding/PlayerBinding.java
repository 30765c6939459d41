/*
 * Keeps three edit fields and a Player's group, notes and name in step. executeBindings reads all
 * three getters at once, writes firstEdit, secondEdit and thirdEdit, and on a full pass attaches
 * three listeners that call the matching setter as the user types. No local fields are registered,
 * so onFieldChange never fires and mDirtyFlags is written only by its initializer, invalidateAll
 * and the clearing in executeBindings.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.tallalin.torrorix.data.bindings.Player;

/**
 * Binds three edit fields two-way to a Player's group, notes and name; the player itself is not
 * observed, so changes made to it elsewhere reach the views only after invalidateAll.
 */
public class PlayerBinding extends BasePlayerBinding  {

    /**
     * Null: all four views come from binding tags.
     */
    private static final SparseIntArray sViewsWithIds = null;

    private final LinearLayout rootLayout;
    /**
     * Kept here rather than in the base class, which exposes only the group and notes edits.
     */
    private final EditText thirdEdit;
    /**
     * Writes firstEdit's text into the player's group; with no player nothing is stored. The next
     * two listeners do the same for notes from secondEdit and name from thirdEdit.
     */
    private InverseBindingListener firstListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String firstValue = TextViewBindingAdapter.getTextString(firstEdit);
            Player player = PlayerBinding.this.mPlayer;
            if (player != null) {
                player.setGroup(firstValue);
            }

        }
    };
    private InverseBindingListener secondListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String secondValue = TextViewBindingAdapter.getTextString(secondEdit);
            Player player = PlayerBinding.this.mPlayer;
            if (player != null) {
                player.setNotes(secondValue);
            }
        }
    };
    private InverseBindingListener thirdListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String thirdValue = TextViewBindingAdapter.getTextString(thirdEdit);
            Player player = PlayerBinding.this.mPlayer;
            if (player != null) {
                player.setName(thirdValue);
            }
        }
    };
    /**
     * Starts with every bit set so the first executeBindings does a full pass even before
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public PlayerBinding(DataBindingComponent bindingComponent, View rootView) {
        // Four slots: 0 the root layout, 1 the name edit, 2 the group edit, 3 the notes edit.
        this(bindingComponent, rootView, mapBindings(bindingComponent, rootView, 4, null,
                sViewsWithIds));
    }

    private PlayerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, since nothing observable is registered; slots 2 and 3 become
        // firstEdit and secondEdit.
        super(bindingComponent, root, 0,  (EditText) bindings[2],  (EditText) bindings[3]);
        this.firstEdit.setTag(null);
        this.secondEdit.setTag(null);
        this.rootLayout =  (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.thirdEdit =  (EditText) bindings[1];
        this.thirdEdit.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replacing pending bits with 0x2 selects both the text writes under mask 0x3 and the
            // watcher block.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Nothing here is settable as a variable.
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // With no registrations no field change can arrive; false also means no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String playerNameGet = null;
        String playerNotesGet = null;
        Player player1 = mPlayer;
        String playerGroupGet = null;

        // Example: after invalidateAll dirtyFlags is 0x2, and 0x2 & 0x3 is 2, so all three getters
        // run; with a null player all three values stay null and the edits are written with null.
        if ((dirtyFlags & 0x3L) != 0) {
            if (player1 != null) {
                playerNameGet = player1.getName();
                playerNotesGet = player1.getNotes();
                playerGroupGet = player1.getGroup();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.firstEdit, playerGroupGet);
            TextViewBindingAdapter.setText(this.secondEdit, playerNotesGet);
            TextViewBindingAdapter.setText(this.thirdEdit, playerNameGet);
        }
        // Bit 0x2 is set only by invalidateAll, so watchers are attached again only on that path.
        if ((dirtyFlags & 0x2L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.firstEdit, null, null, null, firstListener);
            TextViewBindingAdapter.setTextWatcher(this.secondEdit, null, null, null, secondListener);
            TextViewBindingAdapter.setTextWatcher(this.thirdEdit, null, null, null, thirdListener);
        }
    }

}
