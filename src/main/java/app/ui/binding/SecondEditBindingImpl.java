/*
 * Two-way binds one EditText to the text ObservableField of a SecondViewModel. setViewModel,
 * invalidateAll and field changes set bits in mDirtyFlags under the object's lock. requestRebind
 * later runs executeBindings, which takes and clears the bits, re-registers on the model's field
 * and copies its value into the view. textAttrListener is installed on a full rebind and sends
 * edits back into the field.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import viewmodel.SecondViewModel;

public class SecondEditBindingImpl extends SecondEditBinding {

    @Nullable
    private static final SparseIntArray sIncludes = null;

    @NonNull
    private final LinearLayout container;

    // Dirty bits: 1 = text field, 2 = view model, 4 = full rebind
    private long mDirtyFlags = -1L;

    public SecondEditBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns two slots: 0 is the root LinearLayout and 1 the EditText.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, sIncludes));
    }

    private SecondEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, slot 0, which holds the model's text field.
        super(bindingComponent, root, 1, (EditText) bindings[1]);
        this.input.setTag(null);
        this.container = ((LinearLayout) bindings[0]);
        this.container.setTag(null);
        setRootTag(root);
        // Bit 4, set here, makes the first binding pass read the field and install the watcher.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 7 is the id setViewModel notifies.
        if (variableId == 7) {
            setViewModel((SecondViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0) {
            // Only slot 0 is ever registered, by executeBindings.
            return onChangeViewModelText((androidx.databinding.ObservableField) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelText(androidx.databinding.ObservableField observable, int fieldId) {
        // fieldId 0 is the whole-field change sent by ObservableField.set; other ids return false.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;

        synchronized (this) {
            // Taking and zeroing the bits under the lock keeps changes that arrive mid-bind for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField text = null;
        java.lang.String textString = null;

        SecondViewModel model = this.viewModel;

        // 0x7 covers all three bits. For example, a model set to null yields null text,
        // unregisters slot 0 and clears the view.
        if ((dirtyFlags & 0x7L) != 0) {
            if (model != null) {
                text = model.text;
            }
            updateRegistration(0, text);

            if (text != null) {
                textString = (String) text.get();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.input, textString);
        }
        // Only a full rebind installs the watcher, so it is added after construction and again
        // only if invalidateAll runs.
        if ((dirtyFlags & 0x4L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.input, null, null, null, textAttrListener);
        }
    }

    @Override
    public void setViewModel(@Nullable SecondViewModel viewModel) {
        // Stored before the bit is set so the rebind reads the new model.
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    private androidx.databinding.InverseBindingListener textAttrListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs after each edit of input. With no model or field the edit is dropped; otherwise
            // set marks bit 1, and the following rebind writes the same text back, which the
            // adapter skips when unchanged.
            String textString = TextViewBindingAdapter.getTextString(input);
            SecondViewModel model = viewModel;
            if (model == null) {
                return;
            }
            androidx.databinding.ObservableField text = model.text;
            if (text == null) {
                return;
            }
            text.set(textString);
        }
    };
}
