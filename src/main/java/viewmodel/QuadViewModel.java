/*
 * Holds four separate observable strings that start as null until the binding or code sets them;
 * being final, each binding keeps the same observable object.
 */
package viewmodel;

import androidx.databinding.ObservableField;

/**
 * The four texts bound two-way by QuadFieldBindingImpl.
 */
public class QuadViewModel {
    public final ObservableField<String> firstText = new ObservableField<>();
    public final ObservableField<String> secondText = new ObservableField<>();
    public final ObservableField<String> thirdText = new ObservableField<>();
    public final ObservableField<String> fourthText = new ObservableField<>();
}
