/*
 * Declares the five edit fields and the AddressModel slot used by AddressBinding, which fills the
 * edits through this constructor and supplies setModel. The edits are final, so a binding keeps
 * the same five views for its life.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;

import androidx.databinding.ViewDataBinding;

import model.AddressModel;

public abstract class BaseAddressBinding extends ViewDataBinding {
  public final EditText firstEdit;

  public final EditText secondEdit;

  public final EditText thirdEdit;

  public final EditText fourthEdit;

  public final EditText fifthEdit;

  /**
   * Read by the subclass's listeners and executeBindings; null until setModel assigns it.
   */
  protected AddressModel mModel;

  protected BaseAddressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText firstEdit, EditText secondEdit, EditText thirdEdit, EditText fourthEdit,
      EditText fifthEdit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstEdit = firstEdit;
    this.secondEdit = secondEdit;
    this.thirdEdit = thirdEdit;
    this.fourthEdit = fourthEdit;
    this.fifthEdit = fifthEdit;
  }

  public abstract void setModel(AddressModel model);
}
