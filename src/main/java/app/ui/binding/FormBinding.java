/*
 * Binds four edit fields two-way to getters and setters of a FormModel, and exposes a spinner, two
 * radio buttons and a radio group that nothing here binds. The model itself is registered as local
 * field 0, so each property it reports arrives in onChangeModel and becomes one dirty bit.
 * executeBindings takes and clears mDirtyFlags under the lock, calls only the getters whose masks
 * match and writes their text; on a full pass it also attaches the four listeners, which push
 * typed text back through the model's setters.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.tallalin.torrorix.R;

import model.FormModel;

public class FormBinding extends BaseFormBinding  {

    /**
     * Maps four resource ids to slots 5 to 8 so mapBindings finds the group, both radio buttons
     * and the spinner by id; slots 0 to 4 come from binding tags.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
            sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.radioGroup, 5);
        sViewsWithIds.put(R.id.radio_first, 6);
        sViewsWithIds.put(R.id.radio_second, 7);
        sViewsWithIds.put(R.id.choiceSpinner, 8);
    }
    private final ScrollView rootScroll;
    /**
     * Sends nameEdit's text to setFirstText; with no model set the text is not stored. The next
     * three listeners do the same for secondEdit, thirdEdit and fourthEdit.
     */
    private InverseBindingListener firstListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(nameEdit);
            FormModel model = FormBinding.this.mModel;
            if (model != null) {
                    model.setFirstText(text);
            }
        }
    };
    private InverseBindingListener secondListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text1Value = TextViewBindingAdapter.getTextString(secondEdit);
            FormModel model = FormBinding.this.mModel;
            if (model != null) {
                    model.setSecondText(text1Value);
            }
        }
    };
    private InverseBindingListener thirdListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String thirdValue = TextViewBindingAdapter.getTextString(thirdEdit);
            FormModel model = FormBinding.this.mModel;
            if (model != null) {
                    model.setThirdText(thirdValue);
            }
        }
    };
    private InverseBindingListener fourthListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String fourthValue = TextViewBindingAdapter.getTextString(fourthEdit);
            FormModel model = FormBinding.this.mModel;
            if (model != null) {
                    model.setFourthText(fourthValue);
            }
        }
    };
    /**
     * Bits: 0x1 a whole-model change or a new model, 0x2 fourthText, 0x4 secondText, 0x8
     * thirdText, 0x10 firstText, 0x20 a full pass. Starting at -1 makes the first pass do
     * everything.
     */
    private long mDirtyFlags = -1L;

    public FormBinding(DataBindingComponent bindingComponent, View rootView) {
        // Nine slots: 0 the root ScrollView, 1 to 4 the edits, 5 to 8 the id-mapped views.
        this(bindingComponent, rootView, mapBindings(bindingComponent, rootView, 9, null,
                sViewsWithIds));
    }

    private FormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the base constructor, not the slot numbers: nameEdit comes from
        // slot 4 and fourthEdit from slot 1.
        super(bindingComponent, root, 1,  (EditText) bindings[4], (Spinner) bindings[8],  (EditText) bindings[2],  (EditText) bindings[3],
                (EditText) bindings[1],  (RadioButton) bindings[6],  (RadioButton) bindings[7],
                (RadioGroup) bindings[5]);
        // Tags are cleared on the four edits and the root only; the spinner, radio buttons and
        // group are left as they are.
        this.nameEdit.setTag(null);
        this.secondEdit.setTag(null);
        this.thirdEdit.setTag(null);
        this.fourthEdit.setTag(null);
        this.rootScroll =  (ScrollView) bindings[0];
        this.rootScroll.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces pending bits with 0x20, which is part of every mask in executeBindings, so
            // all four texts are rewritten and the watchers attached.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 8 is the id setModel notifies.
        if (variableId == 8) {
            setModel((FormModel) variable);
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
        // Local field 0 is the model registered in setModel; no other id is registered here.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((FormModel) variable, fieldId);
        }
        return false;
    }
    /**
     * Maps the property id the model reports to one bit: 0 sets 0x1, which every text mask
     * includes, so all four edits refresh; 9, 5, 6 and 2 set 0x2, 0x4, 0x8 and 0x10, refreshing
     * fourthEdit, secondEdit, thirdEdit and nameEdit in that order. Other ids return false and
     * cause no rebind.
     */
    private boolean onChangeModel(FormModel formModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 9) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 5) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 2) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setModel(FormModel model) {
            // Moves the observer from the previous model to this one, or removes it when model is
            // null; bit 0x1 then refreshes all four texts like a whole-model change.
            updateRegistration(0, model);
        this.mModel = model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and clear under the lock, so bits set while this pass runs stay for the
            // next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FormModel model = mModel;
        String modelText4Get = null;
        String modelText1Get = null;
        String modelText2Get = null;
        String modelText3Get = null;

        // Each mask is one property bit plus 0x1 and 0x20. Example: the model reports id 6,
        // setting 0x8; 0x8 & 0x29 is non-zero while 0x23, 0x31 and 0x25 give 0, so only
        // getThirdText is called and only thirdEdit written.
        if ((dirtyFlags & 0x3fL) != 0) {
            if ((dirtyFlags & 0x23L) != 0) {
                if (model != null) {
                    modelText4Get = model.getFourthText();
                }
            }
            if ((dirtyFlags & 0x29L) != 0) {
                if (model != null) {
                    modelText3Get = model.getThirdText();
                }
            }
            if ((dirtyFlags & 0x31L) != 0) {
                if (model != null) {
                    modelText1Get = model.getFirstText();
                }
            }
            if ((dirtyFlags & 0x25L) != 0) {
                if (model != null) {
                    modelText2Get = model.getSecondText();
                }
            }
        }
        // A null model writes null into each selected edit.
        if ((dirtyFlags & 0x31L) != 0) {
            TextViewBindingAdapter.setText(this.nameEdit, modelText1Get);
        }
        // Only a full pass attaches the four watchers.
        if ((dirtyFlags & 0x20L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.nameEdit, null, null, null, firstListener);
            TextViewBindingAdapter.setTextWatcher(this.secondEdit, null, null, null, secondListener);
            TextViewBindingAdapter.setTextWatcher(this.thirdEdit, null, null, null, thirdListener);
            TextViewBindingAdapter.setTextWatcher(this.fourthEdit, null, null, null, fourthListener);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            TextViewBindingAdapter.setText(this.secondEdit, modelText2Get);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            TextViewBindingAdapter.setText(this.thirdEdit, modelText3Get);
        }
        if ((dirtyFlags & 0x23L) != 0) {
            TextViewBindingAdapter.setText(this.fourthEdit, modelText4Get);
        }
    }
}
