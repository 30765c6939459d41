/*
 * Holds the four texts of the monster form as an observable model for FormBinding. Its getters are
 * @Bindable, and each setter stores its value and then notifies one numeric property id, so the
 * binding refreshes only the matching field.
 */
package model;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

/**
 * The four texts of FormBinding. Each setter notifies the property id that FormBinding's
 * onChangeModel maps to its field: first 2, second 5, third 6, fourth 9.
 */
public class FormModel extends BaseObservable {
    private String firstText;
    private String secondText;
    private String thirdText;
    private String fourthText;

    @Bindable
    public String getFirstText() {
        return firstText;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
        // The notify comes after the assignment, so when the binding rereads the getter it sees
        // the new value.
        notifyPropertyChanged(2);
    }

    @Bindable
    public String getSecondText() {
        return secondText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
        notifyPropertyChanged(5);
    }

    @Bindable
    public String getThirdText() {
        return thirdText;
    }

    public void setThirdText(String thirdText) {
        this.thirdText = thirdText;
        notifyPropertyChanged(6);
    }

    @Bindable
    public String getFourthText() {
        return fourthText;
    }

    public void setFourthText(String fourthText) {
        this.fourthText = fourthText;
        notifyPropertyChanged(9);
    }
}
