package activeplayerdialog;

/** Sets the injected presenter factory on an {@link ActivePlayerDialogFragment}. */
public abstract class ActivePlayerDialogInjector {
  /**
   * Must run before onCreateDialog, which calls this factory.
   */
  public static void injectPresenterFactory(
      ActivePlayerDialogFragment fragment, ActivePlayerDialogPresenter.Factory presenterFactory) {
    fragment.presenterFactory = presenterFactory;
  }
}
