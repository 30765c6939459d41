/*
 * Holds the single edit field and the TextModel for EditWithModelBinding, which passes the edit in
 * and implements setModel.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;

import androidx.databinding.ViewDataBinding;

import model.TextModel;

public abstract class BaseEditWithModelBinding extends ViewDataBinding {
  public final EditText textEdit;

  /**
   * Null until the subclass's setModel assigns it.
   */
  protected TextModel mModel;

  protected BaseEditWithModelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText textEdit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textEdit = textEdit;
  }

  public abstract void setModel(TextModel model);
}
