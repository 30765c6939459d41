package activemonsterdialog;

/** Binds fragment handlers into their dialog fragment. */
public abstract class ActiveMonsterDialogInjector {

  /** Installs the presenter factory. */
  public static void injectPresenterFactory(
      ActiveMonsterDialogFragment fragment,
      ActiveMonsterDialogPresenter.Factory presenterFactory) {
    // Writes the public field directly. This must happen before onCreateDialog, which calls the
    // factory.
    fragment.presenterFactory = presenterFactory;
  }
}
