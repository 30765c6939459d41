/*
 * Sets a CombatantDialogFragment's factory field to the given CombatantDialogPresenter factory.
 */
package combatantdialog;

public abstract class CombatantDialogInjector {

    public static void injectPresenterFactory(CombatantDialogFragment fragment,
                                  CombatantDialogPresenter.Factory factory) {
        fragment.factory = factory;
    }
}
