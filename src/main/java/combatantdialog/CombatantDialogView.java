/*
 * Callbacks through which the presenter drives the dialog's progress, spinner, title, errors,
 * closing and restore check.
 */
package combatantdialog;

public interface CombatantDialogView {

    void hideProgress();

    void showProgress();

    void setSpinnerItems(String[] spinnerItems);

    void close();

    void setTitle(String title);

    boolean isNewDialog();

    void showError();

    void setSpinnerPosition(int position);
}
