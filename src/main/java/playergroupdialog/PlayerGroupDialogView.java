package playergroupdialog;

/**
 * The create / rename / delete player group dialog as PlayerGroupDialogPresenter drives it.
 */
public interface PlayerGroupDialogView {

    /**
     * name must not be null, because the fragment moves the cursor to its end.
     */
    void showGroupName(String name);

    void showDeleteButton();

    void showEmptyName();

    /**
     * A new group was saved under groupId; encounterId is the encounter the dialog was opened
     * for, or null.
     */
    void onGroupSaved(String groupId, String encounterId);

    void close();
}
