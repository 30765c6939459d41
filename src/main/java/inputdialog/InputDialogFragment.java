package inputdialog;

import components.FragmentComponent;
import ui.BaseDialogFragment;

/** The input dialog the fragment component injects; no screen opens it. */
public class InputDialogFragment extends BaseDialogFragment implements InputDialogView {

  /**
   * Set through InputDialogInjector during injection; nothing in this class reads it.
   */
  public InputDialogPresenter.Factory presenterFactory;

  @Override
  protected void inject(FragmentComponent component) {
    component.injectInputDialogFragment(this);
  }
}
