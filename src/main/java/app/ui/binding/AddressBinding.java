/*
 * Keeps five edit fields in step with five ObservableField strings of an AddressModel, in both
 * directions. Model to view: a change in one field sets a dirty bit through onFieldChange, and
 * executeBindings later re-reads and re-registers only the fields whose bits are set, then writes
 * their text. View to model: one InverseBindingListener per edit, attached as a text watcher on a
 * full pass, copies typed text back into its ObservableField. mDirtyFlags is the state these paths
 * share; every write to it, and the snapshot-and-clear in executeBindings, happens under the
 * instance lock.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.adapters.TextViewBindingAdapter;

import model.AddressModel;

public class AddressBinding extends BaseAddressBinding  {

    /**
     * Null means no view is mapped by resource id, so every slot of the bindings array comes from
     * the views' binding tags.
     */
    private static final SparseIntArray sViewsWithIds = null;

    private final ScrollView rootScroll;
    /**
     * Copies firstEdit's text into model.firstText; with no model, or a null field, the typed text
     * is not stored anywhere. The next four listeners do the same for their own edit and field.
     */
    private InverseBindingListener firstListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String firstValue = TextViewBindingAdapter.getTextString(firstEdit);
            AddressModel model = AddressBinding.this.mModel;
            if (model != null) {
                ObservableField textField = model.firstText;
                if (textField != null) {
                    // When the value changes, ObservableField notifies its observers, so the edit
                    // comes back through onFieldChange as bit 0x1 and a rebind that writes the
                    // same text into firstEdit.
                    textField.set(firstValue);
                }
            }
        }
    };
    private InverseBindingListener secondListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String secondValue = TextViewBindingAdapter.getTextString(secondEdit);
            AddressModel model = AddressBinding.this.mModel;
            if (model != null) {
                ObservableField textField = model.secondText;
                if (textField != null) {
                    textField.set(secondValue);
                }
            }
        }
    };
    private InverseBindingListener thirdListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String thirdValue = TextViewBindingAdapter.getTextString(thirdEdit);
            AddressModel model = AddressBinding.this.mModel;
            if (model != null) {
                ObservableField textField = model.thirdText;
                if (textField != null) {
                    textField.set(thirdValue);
                }
            }
        }
    };
    private InverseBindingListener fourthListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String fourthValue = TextViewBindingAdapter.getTextString(fourthEdit);
            AddressModel model = AddressBinding.this.mModel;
            if (model != null) {
                ObservableField textField = model.fourthText;
                if (textField != null) {
                    textField.set(fourthValue);
                }
            }
        }
    };
    private InverseBindingListener fifthListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String fifthValue = TextViewBindingAdapter.getTextString(fifthEdit);
            AddressModel model = AddressBinding.this.mModel;
            if (model != null) {
                ObservableField textField = model.fifthText;
                if (textField != null) {
                    textField.set(fifthValue);
                }
            }
        }
    };
    /**
     * Bits: 0x1 firstText, 0x2 fourthText, 0x4 fifthText, 0x8 thirdText, 0x10 secondText, 0x20 a
     * new model, 0x40 a full pass. The field bits follow local field ids 0 to 4, not the field
     * names. Starting at -1 makes every test in the first executeBindings pass.
     */
    private long mDirtyFlags = -1L;

    /**
     * Collects six views: slot 0 is the root ScrollView and slots 1 to 5 are the edits.
     */
    public AddressBinding(DataBindingComponent bindingComponent, View rootView) {
        this(bindingComponent, rootView, mapBindings(bindingComponent, rootView, 6, null,
                sViewsWithIds));
    }

    private AddressBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five local fields, one per registration id 0 to 4 used by updateRegistration and
        // onFieldChange. Slots are not in name order: firstEdit is slot 4, secondEdit 2, thirdEdit
        // 3, fourthEdit 5 and fifthEdit 1.
        super(bindingComponent, root, 5,  (EditText) bindings[4],  (EditText) bindings[2],  (EditText) bindings[3],
                (EditText) bindings[5],  (EditText) bindings[1]);
        // Clears the tags mapBindings used to find these views; setRootTag then links the root
        // view to this binding.
        this.firstEdit.setTag(null);
        this.secondEdit.setTag(null);
        this.thirdEdit.setTag(null);
        this.fourthEdit.setTag(null);
        this.fifthEdit.setTag(null);
        this.rootScroll =  (ScrollView) bindings[0];
        this.rootScroll.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment, not OR: pending bits are replaced by 0x40, which is part of every mask
            // in executeBindings, so all five texts are rewritten and the watchers attached.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 10 is the id setModel notifies.
        if (variableId == 10) {
            // A variable that is not an AddressModel fails the cast; any other id returns false to
            // report it is not held here.
            setModel((AddressModel) variable);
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
        // localFieldId is the id given to updateRegistration: 0 first, 1 fourth, 2 fifth, 3 third,
        // 4 second. A true return makes the base class request a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeModelFirstText((ObservableField) variable, fieldId);
            case 1 :
                return onChangeModelFourthText((ObservableField) variable, fieldId);
            case 2 :
                return onChangeModelFifthText((ObservableField) variable, fieldId);
            case 3 :
                return onChangeModelThirdText((ObservableField) variable, fieldId);
            case 4 :
                return onChangeModelSecondText((ObservableField) variable, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0, which ObservableField reports when its value changes, sets bit 0x1; other
     * ids return false. The four handlers below differ only in the bit they set.
     */
    private boolean onChangeModelFirstText(ObservableField modelFirstText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelSecondText(ObservableField modelSecondText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelThirdText(ObservableField modelThirdText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelFourthText(ObservableField modelFourthText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelFifthText(ObservableField modelFifthText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setModel(AddressModel model) {
        // The model itself is not registered, only its five fields inside executeBindings; bit
        // 0x20 makes the next pass re-read all five from the new model and move each registration
        // to it.
        this.mModel = model;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        ObservableField modelFirstField = null;
        ObservableField modelThirdField = null;
        ObservableField modelSecondField = null;
        ObservableField modelFourthField = null;
        ObservableField modelFifthField = null;
        synchronized (this) {
            // Snapshot and clear under the lock, so bits set while this pass runs are kept for the
            // next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AddressModel model = mModel;
        String modelFirstGet = null;
        String modelSecondGet = null;
        String modelThirdGet = null;
        String modelFourthGet = null;
        String modelFifthGet = null;

        // Each mask is one field's bit plus 0x20 and 0x40. Example: secondText changes, setting
        // 0x10; 0x10 & 0x70 is non-zero while 0x61, 0x68, 0x62 and 0x64 give 0, so only secondText
        // is re-read and only secondEdit written.
        if ((dirtyFlags & 0x7fL) != 0) {
            if ((dirtyFlags & 0x61L) != 0) {
                if (model != null) {
                    modelFirstField = model.firstText;
                }
                // Registers on whatever field object the model now holds, or unregisters when it
                // is null; a null model or field leaves the value null.
                updateRegistration(0, modelFirstField);

                if (modelFirstField != null) {
                    modelFirstGet = (String) modelFirstField.get();
                }
            }
            if ((dirtyFlags & 0x68L) != 0) {
                if (model != null) {
                    modelThirdField = model.thirdText;
                }
                updateRegistration(3, modelThirdField);

                if (modelThirdField != null) {
                    modelThirdGet = (String) modelThirdField.get();
                }
            }
            if ((dirtyFlags & 0x70L) != 0) {
                if (model != null) {
                    modelSecondField = model.secondText;
                }
                updateRegistration(4, modelSecondField);

                if (modelSecondField != null) {
                    modelSecondGet = (String) modelSecondField.get();
                }
            }
            if ((dirtyFlags & 0x62L) != 0) {
                if (model != null) {
                    modelFourthField = model.fourthText;
                }
                updateRegistration(1, modelFourthField);

                if (modelFourthField != null) {
                    modelFourthGet = (String) modelFourthField.get();
                }
            }
            if ((dirtyFlags & 0x64L) != 0) {
                if (model != null) {
                    modelFifthField = model.fifthText;
                }
                updateRegistration(2, modelFifthField);

                if (modelFifthField != null) {
                    modelFifthGet = (String) modelFifthField.get();
                }
            }
        }
        // Uses the same mask as the read above, so null is written when the model or field is
        // missing.
        if ((dirtyFlags & 0x61L) != 0) {
            TextViewBindingAdapter.setText(this.firstEdit, modelFirstGet);
        }
        if ((dirtyFlags & 0x40L) != 0) {
            // Only on a full pass; field changes and a new model do not re-attach the watchers.
            TextViewBindingAdapter.setTextWatcher(this.firstEdit, null, null, null, firstListener);
            TextViewBindingAdapter.setTextWatcher(this.secondEdit, null, null, null, secondListener);
            TextViewBindingAdapter.setTextWatcher(this.thirdEdit, null, null, null, thirdListener);
            TextViewBindingAdapter.setTextWatcher(this.fourthEdit, null, null, null, fourthListener);
            TextViewBindingAdapter.setTextWatcher(this.fifthEdit, null, null, null, fifthListener);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            TextViewBindingAdapter.setText(this.secondEdit, modelSecondGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            TextViewBindingAdapter.setText(this.thirdEdit, modelThirdGet);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            TextViewBindingAdapter.setText(this.fourthEdit, modelFourthGet);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            TextViewBindingAdapter.setText(this.fifthEdit, modelFifthGet);
        }
    }
}
