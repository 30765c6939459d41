package app.ui.binding;

import android.view.View;
import android.widget.EditText;

import androidx.databinding.ViewDataBinding;

import model.AddressModel;

/**
 * Holds five edit fields and the AddressModel that AddressBinding binds two-way.
 */
public abstract class BaseAddressBinding extends ViewDataBinding {
  public final EditText nameEdit;

  public final EditText armourClassEdit;

  public final EditText hitPointsEdit;

  public final EditText initiativeModifierEdit;

  public final EditText levelEdit;

  protected AddressModel mModel;

  protected BaseAddressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText nameEdit, EditText armourClassEdit, EditText hitPointsEdit, EditText initiativeModifierEdit,
      EditText levelEdit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nameEdit = nameEdit;
    this.armourClassEdit = armourClassEdit;
    this.hitPointsEdit = hitPointsEdit;
    this.initiativeModifierEdit = initiativeModifierEdit;
    this.levelEdit = levelEdit;
  }

  /**
   * Implementations store the model and schedule a rebind.
   */
  public abstract void setModel(AddressModel model);
}
