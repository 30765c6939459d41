/*
 * Binds one edit field two-way to the ObservableField text of a TextModel. Bits in mDirtyFlags are
 * 0x1 for a change in that field, 0x2 for a new model and 0x4 for a full pass; executeBindings
 * takes and clears them under the lock, re-reads and re-registers the field and writes it to
 * textEdit. On a full pass it also attaches textListener, which copies typed text back into the
 * field.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.adapters.TextViewBindingAdapter;

import model.TextModel;

public class EditWithModelBinding extends BaseEditWithModelBinding  {

    private static final SparseIntArray sViewsWithIds = null;

    private final LinearLayout rootLayout;
    /**
     * With no model or a null field the typed text is not stored.
     */
    private InverseBindingListener textListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textValue = TextViewBindingAdapter.getTextString(textEdit);
            TextModel model = EditWithModelBinding.this.mModel;
            if (model != null) {
                ObservableField textField = model.text;
                if (textField != null) {
                    textField.set(textValue);
                }
            }
        }
    };
    /**
     * Starting with every bit set makes the first pass cover all three cases.
     */
    private long mDirtyFlags = -1L;

    public EditWithModelBinding(DataBindingComponent bindingComponent, View rootView) {
        this(bindingComponent, rootView, mapBindings(bindingComponent, rootView, 2, null,
                sViewsWithIds));
    }

    private EditWithModelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the text ObservableField under id 0. Slot 0 is the root layout and slot
        // 1 the edit.
        super(bindingComponent, root, 1, (EditText) bindings[1]);
        this.textEdit.setTag(null);
        this.rootLayout =  (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces pending bits with 0x4, which alone makes executeBindings re-read the field,
            // rewrite the text and attach the watcher.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 4 is the id setModel notifies.
        if (variableId == 4) {
            setModel((TextModel) variable);
            return true;
        }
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
        switch (localFieldId) {
            case 0 :
                return onChangeModelText((ObservableField) variable, fieldId);
        }
        return false;
    }
    private boolean onChangeModelText(ObservableField modelText, int fieldId) {
        // Field id 0 is what ObservableField reports on a value change; any other id returns false
        // and causes no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setModel(TextModel model) {
        // Only the field inside the model is observed; bit 0x2 makes the next pass move the
        // registration to the new model's field.
        this.mModel = model;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TextModel model = mModel;
        String modelTextGet = null;
        ObservableField textField = null;

        // Mask 0x7 takes all three bits, so any change, new model or full pass re-reads and
        // re-registers the field; a null model or field writes null into textEdit.
        if ((dirtyFlags & 0x7L) != 0) {
                if (model != null) {
                    textField = model.text;
                }
                updateRegistration(0, textField);


            if (textField != null) {
                modelTextGet = (String) textField.get();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.textEdit, modelTextGet);
        }
        // Only on a full pass is the watcher attached again.
        if ((dirtyFlags & 0x4L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.textEdit, null, null, null, textListener);
        }
    }
}
