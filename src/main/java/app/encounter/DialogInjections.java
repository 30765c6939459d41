package app.encounter;

/** Binds fragment handlers into their dialog fragment. */
public abstract class DialogInjections {

  /** Installs the presenter factory. */
  public static void setPresenterFactory(
      EncounterDialogFragment encounterDialogFragment,
      EncounterPresenter.PresenterFactory presenterFactory) {
    // Writes the public field directly. This must happen before onCreateDialog, which calls the
    // factory.
    encounterDialogFragment.presenterFactory = presenterFactory;
  }
}
