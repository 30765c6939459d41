package viewmodel;

import androidx.databinding.ObservableField;

/**
 * The text bound two-way by FirstEditBindingImpl.
 */
public class FirstViewModel {
    /**
     * Final, so the binding keeps observing one ObservableField; its value starts as null.
     */
    public final ObservableField<String> text = new ObservableField<>();
}
