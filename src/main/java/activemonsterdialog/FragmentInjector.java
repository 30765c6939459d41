package activemonsterdialog;

/** Injects the dependencies of an ActiveMonsterDialogFragment. */
public interface FragmentInjector {
    /**
     * The generated component injects through components.FragmentComponent
     * (injectActiveMonsterDialogFragment), which BaseHiltFragment casts generatedComponent() to.
     */
    void inject(ActiveMonsterDialogFragment injectable);
}
