/*
 * Binds one edit field to no variable: a full pass writes null text into it and attaches a watcher
 * whose listener reads the text and discards it. With no local fields and no variables,
 * mDirtyFlags is written only by its initializer, invalidateAll and the clearing in
 * executeBindings.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class SingleEditBinding extends BaseBinding  {

    /**
     * Null: both views come from binding tags.
     */
    private static final SparseIntArray sViewsWithIds = null;

    private final LinearLayout rootLayout;
    private final EditText textEdit;
    private InverseBindingListener editListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // No variable is bound to this field, so the read value is unused.
            TextViewBindingAdapter.getTextString(textEdit);
        }
    };
    private long mDirtyFlags = -1L;

    public SingleEditBinding(DataBindingComponent bindingComponent, View rootView) {
        this(bindingComponent, rootView, mapBindings(bindingComponent, rootView, 2, null,
                sViewsWithIds));
    }

    private SingleEditBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields; slot 0 is the root layout and slot 1 the edit.
        super(bindingComponent, root, 0);
        this.rootLayout =  (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.textEdit =  (EditText) bindings[1];
        this.textEdit.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 selects both blocks in executeBindings.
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
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock.
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Writing null empties the edit, so each full pass removes any typed text.
            TextViewBindingAdapter.setText(this.textEdit, null);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.textEdit, null, null, null, editListener);
        }
    }

}
