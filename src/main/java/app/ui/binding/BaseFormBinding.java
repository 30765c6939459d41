/*
 * Declares the form's views, four edits, a spinner, two radio buttons and their group, plus the
 * FormModel that FormBinding registers and reads. All views are final and set once in the
 * constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.databinding.ViewDataBinding;

import model.FormModel;

public abstract class BaseFormBinding extends ViewDataBinding {
  public final EditText nameEdit;

  public final Spinner challengeRatingSpinner;

  public final EditText secondEdit;

  public final EditText thirdEdit;

  public final EditText fourthEdit;

  public final RadioButton allyRadio;

  public final RadioButton enemyRadio;

  public final RadioGroup radioGroup;

  /**
   * FormBinding observes this object as its only registered field, so a new model has to go
   * through setModel for the observer to move with it.
   */
  protected FormModel mModel;

  protected BaseFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText nameEdit, Spinner challengeRatingSpinner, EditText secondEdit, EditText thirdEdit,
      EditText fourthEdit, RadioButton allyRadio, RadioButton enemyRadio,
      RadioGroup radioGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nameEdit = nameEdit;
    this.challengeRatingSpinner = challengeRatingSpinner;
    this.secondEdit = secondEdit;
    this.thirdEdit = thirdEdit;
    this.fourthEdit = fourthEdit;
    this.allyRadio = allyRadio;
    this.enemyRadio = enemyRadio;
    this.radioGroup = radioGroup;
  }

  public abstract void setModel(FormModel model);
}
