package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.databinding.ViewDataBinding;

import model.FormModel;

/**
 * Holds the form's views and its FormModel; only the four edit fields are bound, the radios and
 * spinner are exposed for direct use.
 */
public abstract class BaseFormBinding extends ViewDataBinding {
  public final EditText nameEdit;

  public final Spinner challengeRatingSpinner;

  public final EditText hitPointsEdit;

  public final EditText armourClassEdit;

  public final EditText initiativeModifierEdit;

  public final RadioButton allyRadio;

  public final RadioButton enemyRadio;

  public final RadioGroup radioGroup;

  protected FormModel mModel;

  protected BaseFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText nameEdit, Spinner challengeRatingSpinner, EditText hitPointsEdit, EditText armourClassEdit,
      EditText initiativeModifierEdit, RadioButton allyRadio, RadioButton enemyRadio,
      RadioGroup radioGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nameEdit = nameEdit;
    this.challengeRatingSpinner = challengeRatingSpinner;
    this.hitPointsEdit = hitPointsEdit;
    this.armourClassEdit = armourClassEdit;
    this.initiativeModifierEdit = initiativeModifierEdit;
    this.allyRadio = allyRadio;
    this.enemyRadio = enemyRadio;
    this.radioGroup = radioGroup;
  }

  /**
   * Implementations register the model for change notifications and schedule a rebind.
   */
  public abstract void setModel(FormModel model);
}
