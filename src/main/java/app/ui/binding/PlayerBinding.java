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

    private static final SparseIntArray sViewsWithIds = null;

    private final LinearLayout rootLayout;
    private final EditText nameEdit;
    /**
     * Copies the group field's text into the player's group; does nothing while no player is set.
     */
    private InverseBindingListener groupListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String group = TextViewBindingAdapter.getTextString(groupEdit);
            Player player = PlayerBinding.this.mPlayer;
            if (player != null) {
                player.setGroup(group);
            }

        }
    };
    private InverseBindingListener notesListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String notes = TextViewBindingAdapter.getTextString(notesEdit);
            Player player = PlayerBinding.this.mPlayer;
            if (player != null) {
                player.setNotes(notes);
            }
        }
    };
    private InverseBindingListener nameListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String name = TextViewBindingAdapter.getTextString(nameEdit);
            Player player = PlayerBinding.this.mPlayer;
            if (player != null) {
                player.setName(name);
            }
        }
    };
    /**
     * Starts with every bit set so the first executeBindings does a full pass even before
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public PlayerBinding(DataBindingComponent bindingComponent, View rootView) {
        this(bindingComponent, rootView, mapBindings(bindingComponent, rootView, 4, null,
                sViewsWithIds));
    }

    private PlayerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The bindings array is indexed by view position in the layout, so groupEdit is slot 2 and
        // nameEdit slot 1; reordering the layout changes these indices.
        super(bindingComponent, root, 0,  (EditText) bindings[2],  (EditText) bindings[3]);
        this.groupEdit.setTag(null);
        this.notesEdit.setTag(null);
        this.rootLayout =  (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameEdit =  (EditText) bindings[1];
        this.nameEdit.setTag(null);
        setRootTag(root);
        // Schedules the first bind, which fills the fields and attaches the text watchers.
        invalidateAll();
    }

    /**
     * Resets the flags to 0x2 only, which both pushes the player's values (mask 0x3) and
     * reattaches the watchers.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are read and cleared under the lock so a change that arrives during binding is
        // kept for the next pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String playerNameGet = null;
        String playerNotesGet = null;
        Player player = mPlayer;
        String playerGroupGet = null;

        // With no player, all three fields are set to null text.
        if ((dirtyFlags & 0x3L) != 0) {
            if (player != null) {
                playerNameGet = player.getName();
                playerNotesGet = player.getNotes();
                playerGroupGet = player.getGroup();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.groupEdit, playerGroupGet);
            TextViewBindingAdapter.setText(this.notesEdit, playerNotesGet);
            TextViewBindingAdapter.setText(this.nameEdit, playerNameGet);
        }
        // Bit 0x2 is set only by invalidateAll, so watchers are attached again only on that path.
        if ((dirtyFlags & 0x2L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.groupEdit, null, null, null, groupListener);
            TextViewBindingAdapter.setTextWatcher(this.notesEdit, null, null, null, notesListener);
            TextViewBindingAdapter.setTextWatcher(this.nameEdit, null, null, null, nameListener);
        }
    }

}
