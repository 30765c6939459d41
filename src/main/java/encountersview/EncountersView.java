package encountersview;

import android.database.Cursor;

import model.Encounter;

/** What the encounters list presenter asks of its screen. */
public interface EncountersView {
  void showCreateDialog();

  void showEditDialog(Encounter toEdit);

  void navigateToCreateEdit(Encounter encounter);

  void navigateToTracking(Encounter encounter);

  void showCursor(Cursor cursor);

  /**
   * Counterpart of showCursor: the list stops showing the cursor it was given.
   */
  void clearCursor();
}
