package logdialog;

/**
 * Operations the presenter drives on the dialog that renames or deletes an encounter log.
 */
public interface LogDialogView {

    /**
     * Shows the stored name of the log being renamed.
     */
    void showLogName(String logName);

    void close();
}
