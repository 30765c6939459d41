package ui.mobdialog;

public abstract class PresenterFactoryInjector {

  /**
   * Sets the public presenterFactory field, which onCreateDialog reads later.
   */
  public static void injectPresenterFactory(
      AddMobDialogFragment dialogFragment,
      MobPresenter.PresenterFactory presenterFactory){
    dialogFragment.presenterFactory = presenterFactory;
  }
}
