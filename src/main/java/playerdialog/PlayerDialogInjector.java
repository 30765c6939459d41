package playerdialog;

/**
 * Holds only a static injection helper; being abstract, it is not instantiated itself.
 */
public abstract class PlayerDialogInjector {
    /**
     * Sets the field directly; this must happen before onCreateDialog creates the presenter.
     */
    public static void injectPresenterFactory(PlayerDialogFragment instance, PlayerDialogPresenter.Factory playerPresenterFactory) {
        instance.presenterFactory = playerPresenterFactory;
    }
}
