package app.ui.binding;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import viewmodel.QuadViewModel;

/**
 * Abstract base holding the four EditTexts and the view model; the generated subclass fills these
 * in and does the binding.
 */
public abstract class QuadFieldBinding extends ViewDataBinding {

    public final EditText nameInput;
    public final EditText initiativeInput;
    public final EditText hitPointsInput;
    public final EditText tempHitPointsInput;
    /**
     * Read by executeBindings and the inverse listeners; set only through setViewModel.
     */
    protected QuadViewModel viewModel;

    protected QuadFieldBinding(Object bindingComponent, View root, int localFieldCount,
            EditText nameInput,
            EditText initiativeInput,
            EditText hitPointsInput,
            EditText tempHitPointsInput) {
        super(bindingComponent, root, localFieldCount);
        this.nameInput = nameInput;
        this.initiativeInput = initiativeInput;
        this.hitPointsInput = hitPointsInput;
        this.tempHitPointsInput = tempHitPointsInput;
    }

    public abstract void setViewModel(@Nullable QuadViewModel viewModel);

}
