package trackingdialog;

/**
 * Callbacks TrackingDialogPresenter uses to fill, validate and close the mob dialog.
 */
public interface TrackingDialogView {

  void close();

  void setTitle(String title);

  void setTempHitPoints(String tempHitPoints);

  void setHitPoints(String hitPoints);

  /**
   * Takes no text; TrackingDialogPresenter calls it whenever a save is refused.
   */
  void showToast();

  void setName(String name);

  void setInitiative(String initiative);
}
