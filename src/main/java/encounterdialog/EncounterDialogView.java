package encounterdialog;

/** What the encounter-name dialog's presenter asks of the dialog. */
public interface EncounterDialogView {
  /** Shows the stored name of the encounter being renamed. */
  void setName(String name);

  /**
   * Called when the entered name is empty; nothing was saved.
   */
  void showNameRequired();

  /** The encounter was created; hands on its row id. */
  void onEncounterCreated(String encounterId);

  void close();
}
