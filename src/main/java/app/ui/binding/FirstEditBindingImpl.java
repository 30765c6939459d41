/*
 * Two-way binds a single EditText to the text ObservableField of a FirstViewModel. setModel,
 * invalidateAll and onFieldChange record changes as bits in mDirtyFlags under the object's lock.
 * requestRebind later runs executeBindings, which takes and clears the bits, re-registers on the
 * model's field and copies its value into the view. In the other direction, textAttrListener is
 * installed on a full rebind and writes edited text back into the same field.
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

import viewmodel.FirstViewModel;

public class FirstEditBindingImpl extends BaseTextBinding {

    @Nullable
    private static final SparseIntArray sIncludes = null;

    @NonNull
    private final LinearLayout container;

    // Dirty bits: 1 = text field, 2 = model, 4 = full rebind
    private long mDirtyFlags = -1L;

    public FirstEditBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the layout's views into 2 slots: index 0 is the root LinearLayout
        // and index 1 the EditText.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, sIncludes));
    }

    private FirstEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the number of observable slots this binding can register; slot 0 holds the model's
        // text field.
        super(bindingComponent, root, 1, (EditText) bindings[1]);
        textEdit.setTag(null);
        container = (LinearLayout) bindings[0];
        container.setTag(null);
        setRootTag(root);
        // Setting the full-rebind bit here makes the first executeBindings read the field and
        // install the text watcher.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 11 is the id setModel notifies.
        if (variableId == 11) {
            setModel((FirstViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including the full-rebind bit left by construction.
            if (mDirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0) {
            // Local id 0 is the only slot ever registered, by updateRegistration(0, ...) in
            // executeBindings.
            return onChangeTextField((androidx.databinding.ObservableField) object, fieldId);
        }
        return false;
    }

    private boolean onChangeTextField(androidx.databinding.ObservableField observable, int fieldId) {
        // fieldId 0 is the whole-object change that ObservableField.set reports; any other
        // property id is ignored and returns false.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and zeroing the bits under the lock means a change that arrives while binding
        // runs sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField textField = null;
        java.lang.String textFieldValue = null;

        FirstViewModel model = this.model;

        // Mask 0x7 covers all three bits, so a field change, a new model or a full rebind each
        // re-read the value. For example, setModel(null) leaves textField null, which unregisters
        // slot 0 and sets the view's text to null.
        if ((dirtyFlags & 0x7L) != 0) {
            if (model != null) {
                textField = model.text;
            }
            updateRegistration(0, textField);

            if (textField != null) {
                textFieldValue = (String) textField.get();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.textEdit, textFieldValue);
        }
        // The watcher is added only on a full rebind; a field or model change (bits 1 or 2) keeps
        // the existing watcher, which reads the model each time.
        if ((dirtyFlags & 0x4L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.textEdit, null, null, null, textAttrListener);
        }
    }

    @Override
    public void setModel(@Nullable FirstViewModel model) {
        // The model is stored before the bit is set, so the rebind that follows sees the new
        // model.
        this.model = model;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    private androidx.databinding.InverseBindingListener textAttrListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs after each edit of textEdit. A null model or field drops the edit; otherwise
            // set marks bit 1, and the following rebind writes the same text back, which the
            // adapter skips when it is unchanged.
            String textFieldValue = TextViewBindingAdapter.getTextString(textEdit);
            FirstViewModel model = FirstEditBindingImpl.this.model;
            if (model == null) {
                return;
            }
            androidx.databinding.ObservableField textField = model.text;
            if (textField == null) {
                return;
            }
            textField.set(textFieldValue);
        }
    };
}
