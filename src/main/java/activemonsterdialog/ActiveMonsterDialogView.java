package activemonsterdialog;

import android.database.Cursor;

/**
 * Screen operations the presenter drives; ActiveMonsterDialogFragment implements them.
 */
public interface ActiveMonsterDialogView {

  /**
   * Shown when save finds a health or initiative value not yet applied.
   */
  void showError();

  void loadCombatants(Cursor cursor);

  void close();

  void showEmptyState();

  void finishWithResult(String encounterId);
}
