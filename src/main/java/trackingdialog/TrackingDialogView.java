package trackingdialog;

/**
 * Callbacks TrackingDialogPresenter uses to fill, validate and close the mob dialog.
 */
public interface TrackingDialogView {

  void close();

  void setTitle3(String title);

  void setQuantity(String quantity);

  void setPhone(String phone);

  void showToast();

  void setName(String name);

  void setAddress(String address);
}
