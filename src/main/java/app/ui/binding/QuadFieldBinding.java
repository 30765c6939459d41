/*
 * Abstract base for a data binding that ties four EditText fields to a QuadViewModel. It holds the
 * four views and the current view model, while a subclass implements setViewModel and the change
 * tracking that moves text between them.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import viewmodel.QuadViewModel;

public abstract class QuadFieldBinding extends ViewDataBinding {

    public final EditText firstInput;
    public final EditText secondInput;
    public final EditText thirdInput;
    public final EditText fourthInput;
    /**
     * Written by the subclass's setViewModel and read during binding and by the text listeners; it
     * may be null.
     */
    protected QuadViewModel viewModel;

    protected QuadFieldBinding(Object bindingComponent, View root, int localFieldCount,
            EditText firstInput,
            EditText secondInput,
            EditText thirdInput,
            EditText fourthInput) {
        super(bindingComponent, root, localFieldCount);
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
        this.fourthInput = fourthInput;
    }

    public abstract void setViewModel(@Nullable QuadViewModel viewModel);

}
