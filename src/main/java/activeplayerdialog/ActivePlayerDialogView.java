package activeplayerdialog;

/** What the monster-group options presenter asks of its dialog. */
public interface ActivePlayerDialogView {
  /**
   * Not called when the monster query returns no row.
   */
  void setMobName(String name);

  void setSharedInitiative(boolean shared);

  void close();
}
