package app.ui.binding;

import android.view.View;
import android.widget.EditText;

import androidx.databinding.ViewDataBinding;

import viewmodel.FirstViewModel;

/**
 * Holds one edit field and the FirstViewModel given to it through setModel.
 */
public abstract class BaseTextBinding extends ViewDataBinding {
  public final EditText textEdit;

  protected FirstViewModel model;

  protected BaseTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText textEdit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textEdit = textEdit;
  }

  /**
   * Implementations are expected to store the model and schedule a rebind.
   */
  public abstract void setModel(FirstViewModel model);
}
