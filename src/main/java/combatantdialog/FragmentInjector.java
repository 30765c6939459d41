package combatantdialog;

/**
 * Hilt entry point that fills CombatantDialogFragment fields.
 */
public interface FragmentInjector {

    void inject(CombatantDialogFragment dialog);
}
