/*
 * Two-way binds four EditText views to the four ObservableField texts of a QuadViewModel.
 * setViewModel, invalidateAll and the per-field change handlers set bits in mDirtyFlags under the
 * object's lock. requestRebind later runs executeBindings, which takes and clears the bits and
 * re-reads and re-registers only the fields whose own bit, or the model or full-rebind bit, is
 * set. Four inverse listeners, installed on a full rebind, copy each view's edited text back into
 * the matching field. Observable slots, dirty bits and mapBindings indexes each order the fields
 * differently, so all three must be kept in step.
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

import viewmodel.QuadViewModel;

public class QuadFieldBindingImpl extends QuadFieldBinding {

    @Nullable
    private static final SparseIntArray sIncludes = null;

    @NonNull
    private final LinearLayout container;

    // Dirty bits: 1 = second, 2 = fourth, 4 = first, 8 = third text field,
    // 0x10 = view model, 0x20 = full rebind
    private long mDirtyFlags = -1L;

    public QuadFieldBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 5 slots: index 0 is the root LinearLayout, 1 the third input, 2 the
        // first, 3 the second and 4 the fourth.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sIncludes));
    }

    private QuadFieldBindingImpl(
            DataBindingComponent bindingComponent,
            View root,
            Object[] bindings) {
        // 4 observable slots, one per text field: slot 0 second, 1 fourth, 2 first, 3 third,
        // matching the updateRegistration calls and the onFieldChange cases.
        super(bindingComponent, root, 4,
                (EditText) bindings[2],
                (EditText) bindings[3],
                (EditText) bindings[1],
                (EditText) bindings[4]);

        firstInput.setTag(null);
        secondInput.setTag(null);
        thirdInput.setTag(null);
        fourthInput.setTag(null);
        container = (LinearLayout) bindings[0];
        container.setTag(null);

        setRootTag(root);
        // Bit 0x20 makes the first executeBindings read every field and install all four text
        // watchers.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 1 is the id setViewModel notifies.
        if (variableId == 1) {
            setViewModel((QuadViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending.
            if (mDirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs, since 0x20 alone already enters every branch of
            // executeBindings.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes by the slot the changed observable was registered under. For example, slot 2 is
        // firstText and sets bit 0x4. Unknown slots return false.
        switch (localFieldId) {
            case 0:
                return onChangeSecondText((androidx.databinding.ObservableField) object, fieldId);
            case 1:
                return onChangeFourthText((androidx.databinding.ObservableField) object, fieldId);
            case 2:
                return onChangeFirstText((androidx.databinding.ObservableField) object, fieldId);
            case 3:
                return onChangeThirdText((androidx.databinding.ObservableField) object, fieldId);
        }
        return false;
    }

    private boolean onChangeFirstText(androidx.databinding.ObservableField observable, int fieldId) {
        // fieldId 0 is the whole-object change that ObservableField.set sends; any other id is not
        // treated as a change. The three handlers below follow the same rule.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSecondText(androidx.databinding.ObservableField observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeThirdText(androidx.databinding.ObservableField observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeFourthText(androidx.databinding.ObservableField observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;

        synchronized (this) {
            // Snapshot and clear under the lock so changes arriving during binding set new bits
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        androidx.databinding.ObservableField secondTextField = null;
        androidx.databinding.ObservableField fourthTextField = null;
        androidx.databinding.ObservableField firstTextField = null;
        androidx.databinding.ObservableField thirdTextField = null;

        String secondTextValue = null;
        String fourthTextValue = null;
        String firstTextValue = null;
        String thirdTextValue = null;

        QuadViewModel model = this.viewModel;

        // 0x3F is the union of all six bits, so any pending change enters the read phase.
        if ((dirtyFlags & 0x3FL) != 0) {
            // Each field's mask is its own bit plus 0x10 and 0x20. For example, a change only to
            // firstText gives flags 0x4, which matches 0x34 but not 0x31, 0x32 or 0x38, so only
            // the first input is re-read and reset.
            if ((dirtyFlags & 0x31L) != 0) {
                if (model != null) {
                    secondTextField = model.secondText;
                }
                // With a null model this registers null, which drops slot 0's previous listener,
                // and the view's text then becomes null.
                updateRegistration(0, secondTextField);

                if (secondTextField != null) {
                    secondTextValue = (String) secondTextField.get();
                }
            }

            if ((dirtyFlags & 0x32L) != 0) {
                if (model != null) {
                    fourthTextField = model.fourthText;
                }
                updateRegistration(1, fourthTextField);

                if (fourthTextField != null) {
                    fourthTextValue = (String) fourthTextField.get();
                }
            }

            if ((dirtyFlags & 0x34L) != 0) {
                if (model != null) {
                    firstTextField = model.firstText;
                }
                updateRegistration(2, firstTextField);

                if (firstTextField != null) {
                    firstTextValue = (String) firstTextField.get();
                }
            }

            if ((dirtyFlags & 0x38L) != 0) {
                if (model != null) {
                    thirdTextField = model.thirdText;
                }
                updateRegistration(3, thirdTextField);

                if (thirdTextField != null) {
                    thirdTextValue = (String) thirdTextField.get();
                }
            }
        }

        // Writes use the same masks as the reads, so a view is set only when its value was just
        // read.
        if ((dirtyFlags & 0x34L) != 0) {
            TextViewBindingAdapter.setText(firstInput, firstTextValue);
        }
        // The text watchers are installed only on a full rebind; a new view model (0x10) keeps the
        // existing ones, because they read viewModel on every edit.
        if ((dirtyFlags & 0x20L) != 0) {
            TextViewBindingAdapter.setTextWatcher(firstInput, null, null, null, firstTextListener);
            TextViewBindingAdapter.setTextWatcher(secondInput, null, null, null, secondTextListener);
            TextViewBindingAdapter.setTextWatcher(thirdInput, null, null, null, thirdTextListener);
            TextViewBindingAdapter.setTextWatcher(fourthInput, null, null, null, fourthTextListener);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            TextViewBindingAdapter.setText(secondInput, secondTextValue);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            TextViewBindingAdapter.setText(thirdInput, thirdTextValue);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            TextViewBindingAdapter.setText(fourthInput, fourthTextValue);
        }
    }

    @Override
    public void setViewModel(@Nullable QuadViewModel viewModel) {
        // Stored before 0x10 is set so the rebind sees the new model. 0x10 is in all four masks,
        // so every field is re-read and re-registered.
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    private androidx.databinding.InverseBindingListener firstTextListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Called after each edit of firstInput. A null model or field drops the edit;
            // otherwise set marks bit 0x4, and the following rebind writes the text back, which
            // the adapter skips when it is unchanged.
            String firstTextValue = TextViewBindingAdapter.getTextString(firstInput);
            QuadViewModel model = viewModel;
            if (model == null) {
                return;
            }
            androidx.databinding.ObservableField textField = model.firstText;
            if (textField == null) {
                return;
            }
            textField.set(firstTextValue);
        }
    };

    private androidx.databinding.InverseBindingListener secondTextListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Same path as firstTextListener for secondInput, whose field change marks bit 0x1.
            String secondTextValue = TextViewBindingAdapter.getTextString(secondInput);
            QuadViewModel model = viewModel;
            if (model == null) {
                return;
            }
            androidx.databinding.ObservableField textField = model.secondText;
            if (textField == null) {
                return;
            }
            textField.set(secondTextValue);
        }
    };

    private androidx.databinding.InverseBindingListener thirdTextListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Same path for thirdInput, whose field change marks bit 0x8.
            String thirdTextValue = TextViewBindingAdapter.getTextString(thirdInput);
            QuadViewModel model = viewModel;
            if (model == null) {
                return;
            }
            androidx.databinding.ObservableField textField = model.thirdText;
            if (textField == null) {
                return;
            }
            textField.set(thirdTextValue);
        }
    };

    private androidx.databinding.InverseBindingListener fourthTextListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Same path for fourthInput, whose field change marks bit 0x2.
            String fourthTextValue = TextViewBindingAdapter.getTextString(fourthInput);
            QuadViewModel model = viewModel;
            if (model == null) {
                return;
            }
            androidx.databinding.ObservableField textField = model.fourthText;
            if (textField == null) {
                return;
            }
            textField.set(fourthTextValue);
        }
    };
}
