package app.ui.binding;

import android.view.View;
import android.widget.EditText;

import androidx.databinding.ViewDataBinding;

import model.InputModel;

/**
 * Holds one edit field and the InputModel given to it through setModel.
 */
public abstract class BaseTextBinding extends ViewDataBinding {
  public final EditText textEdit;

  protected InputModel mModel;

  protected BaseTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText textEdit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textEdit = textEdit;
  }

  /**
   * Implementations are expected to store the model and schedule a rebind.
   */
  public abstract void setModel(InputModel model);
}
