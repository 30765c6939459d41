package mobdialog;

/**
 * Only the static setter lives here; it writes the fragment's field from this package.
 */
public abstract class MobDialogInjector {
    /**
     * Sets the field directly; this must happen before onCreateDialog creates the presenter.
     */
    public static void injectPresenterFactory(MobDialogFragment instance, MobDialogPresenter.Factory presenterFactory) {
        // Works only while presenterFactory stays visible to this package. No null check is made.
        instance.presenterFactory = presenterFactory;
    }
}
