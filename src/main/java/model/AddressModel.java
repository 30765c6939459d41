package model;

import androidx.databinding.ObservableField;

/**
 * The five texts of the address form, each bound two-way by AddressBinding.
 */
public class AddressModel {
    /**
     * The fields are final, so bindings attached to them stay valid. Values change through set(),
     * not by reassignment.
     */
    public final ObservableField<String> firstText = new ObservableField<>();
    public final ObservableField<String> secondText = new ObservableField<>();
    public final ObservableField<String> thirdText = new ObservableField<>();
    public final ObservableField<String> fourthText = new ObservableField<>();
    public final ObservableField<String> fifthText = new ObservableField<>();
}
