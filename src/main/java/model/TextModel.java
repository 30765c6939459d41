package model;

import androidx.databinding.ObservableField;

/**
 * The text bound two-way by EditWithModelBinding.
 */
public class TextModel {
    /**
     * The field is final, so bindings observing it keep working. Change the value with set().
     */
    public final ObservableField<String> text = new ObservableField<>();
}
