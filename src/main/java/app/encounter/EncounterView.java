package app.encounter;

import android.database.Cursor;

/**
 * Screen operations the presenter drives; EncounterDialogFragment implements them.
 */
public interface EncounterView {

  void showError();

  void loadCombatants(Cursor cursor);

  void close();

  void showEmptyState();

  void finishWithResult(String encounterId);
}
