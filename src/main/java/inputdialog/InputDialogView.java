package inputdialog;

/** The input dialog's side of its presenter; nothing in the app asks anything of it yet. */
public interface InputDialogView {
}
