package logdialog;

/**
 * Sets the injected presenter factory on a LogDialogFragment.
 */
public abstract class LogDialogInjector {
    /**
     * Assigns the public field directly; this must happen before onCreateDialog, which reads it.
     */
    public static void injectPresenterFactory(LogDialogFragment logDialogFragment, LogDialogPresenter.Factory logDialogPresenterFactory) {
        logDialogFragment.presenterFactory = logDialogPresenterFactory;
    }
}
