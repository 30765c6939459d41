/*
 * Holds the group and notes edits and the Player that PlayerBinding's listeners and
 * executeBindings read; no setter for the player is declared here.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;

import androidx.databinding.ViewDataBinding;

import com.tallalin.torrorix.data.bindings.Player;

public abstract class BasePlayerBinding extends ViewDataBinding {
  public final EditText firstEdit;

  public final EditText secondEdit;

  protected Player mPlayer;

  protected BasePlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText firstEdit, EditText secondEdit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstEdit = firstEdit;
    this.secondEdit = secondEdit;
  }
}
