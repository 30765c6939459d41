package encounterdialog;

/** Sets the injected presenter factory on an {@link EncounterDialogFragment}. */
public abstract class EncounterDialogInjector {
  public static void injectPresenterFactory(
      EncounterDialogFragment fragment, EncounterDialogPresenter.Factory presenterFactory) {
    // Must run before onCreateDialog, which calls create on this factory.
    fragment.presenterFactory = presenterFactory;
  }
}
