/*
 * Abstract base for a data binding that ties one EditText to a SecondViewModel. It holds the view
 * and the current model, and a subclass implements setViewModel and the change tracking.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import viewmodel.SecondViewModel;

public abstract class SecondEditBinding extends ViewDataBinding {

    public final EditText input;

    /**
     * Set by the subclass's setViewModel and read while binding; it may be null.
     */
    protected SecondViewModel viewModel;

    protected SecondEditBinding(Object bindingComponent, View root, int localFieldCount, EditText input) {
        super(bindingComponent, root, localFieldCount);
        this.input = input;
    }

    public abstract void setViewModel(@Nullable SecondViewModel viewModel);

}
