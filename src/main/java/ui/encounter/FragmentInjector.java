package ui.encounter;

/**
 * Hilt entry point that fills EncounterDialogFragment fields.
 */
public interface FragmentInjector {

    void inject(EncounterDialogFragment dialog);
}
