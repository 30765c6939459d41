package playergroupdialog;

/**
 * Holds only a static injection helper; being abstract, it is not instantiated itself.
 */
public abstract class PlayerGroupDialogInjector {
    /**
     * Sets the field directly; this must happen before onCreateDialog creates the presenter.
     */
    public static void injectPresenterFactory(PlayerGroupDialogFragment instance, PlayerGroupDialogPresenter.Factory presenterFactory) {
        instance.presenterFactory = presenterFactory;
    }
}
