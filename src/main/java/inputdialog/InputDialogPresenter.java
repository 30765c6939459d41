package inputdialog;

/**
 * Presenter of the input dialog, built from its view and an id alone; it reads and writes no data.
 */
public final class InputDialogPresenter {
  private final InputDialogView view;
  private final String id;

  /**
   * Stores both arguments as given, without checking them.
   */
  public InputDialogPresenter(InputDialogView view, String id) {
    this.view = view;
    this.id = id;
  }

  public interface Factory {
    InputDialogPresenter create(InputDialogView view, String id);
  }
}
