package ui.encounter;

public abstract class EncounterFragmentBinder {

    /**
     * Assigns the presenter factory field; called during injection.
     */
    public static void setFactory(EncounterDialogFragment fragment,
                                  EncounterPresenter.PresenterFactory factory) {
        fragment.factory = factory;
    }
}
