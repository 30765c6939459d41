package app.encounter;

/** Injects the dependencies of an EncounterDialogFragment. */
public interface FragmentInjector {
    /**
     * Implemented by the generated component; BaseHiltFragment casts generatedComponent() to this.
     */
    void inject(EncounterDialogFragment injectable);
}
