package viewlogview;

/**
 * Operations the presenter drives on the screen that shows one encounter log.
 */
public interface ViewLogView {

    void showLog(String log);

    /**
     * Takes no message, so the view supplies its own error text.
     */
    void showError();
}
