package inputdialog;

/** Sets the injected presenter factory on an {@link InputDialogFragment}. */
public abstract class InputDialogInjector {
  public static void injectPresenterFactory(
      InputDialogFragment fragment, InputDialogPresenter.Factory presenterFactory) {
    // Assigns the public field directly; nothing is built or checked here.
    fragment.presenterFactory = presenterFactory;
  }
}
