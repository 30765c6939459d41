package playergroupdialog;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.torrorix.storage.CachedDataStore;
import app.torrorix.storage.EncounterQueries;
import model.Log2;

/**
 * Creates a player group (null groupId), or renames or deletes one. encounterId is handed back
 * with a new group's id so the caller can go on to that encounter.
 */
public class PlayerGroupDialogPresenter implements LoaderManager.LoaderCallbacks {
    private final String groupId;
    private final PlayerGroupDialogView view;
    private final CachedDataStore repository;
    private final EncounterQueries query;
    private final LoaderManager loaderManager;
    /**
     * Only passed back through onGroupSaved, and may be null.
     */
    private final String encounterId;

    public PlayerGroupDialogPresenter(String groupId, PlayerGroupDialogView view, CachedDataStore repository,
                                      EncounterQueries query, LoaderManager loaderManager, String encounterId) {
        this.groupId = groupId;
        this.view = view;
        this.repository = repository;
        this.query = query;
        this.loaderManager = loaderManager;
        this.encounterId = encounterId;
    }

    private boolean isNewGroup() {
        return this.groupId == null;
    }

    /**
     * For an existing group: offers delete and loads its name (loader 1).
     */
    public void start() {
        if (!isNewGroup()) {
            this.view.showDeleteButton();
            this.loaderManager.initLoader(1, null, this);
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The id and args are unused; the query is always for this dialog's group.
        return this.query.queryPlayerGroup(this.groupId);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        // With no row, the name field is left as it is.
        if (cursor != null && cursor.moveToFirst()) {
            this.view.showGroupName(Log2.fromCursor(cursor).getName());
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * An empty or null name only shows the error; nothing is saved and the dialog stays open.
     */
    public void saveGroup(String name) {
        if (TextUtils.isEmpty(name)) {
            this.view.showEmptyName();
        } else if (isNewGroup()) {
            // countBattles inserts the group and returns its row id.
            long newGroupId = this.repository.countBattles(new Log2(null, name));
            // close runs before onGroupSaved, so the listener is called while the dialog is
            // already being dismissed.
            this.view.close();
            // The long row id becomes the group's string id, for example 42 becomes "42".
            this.view.onGroupSaved(String.valueOf(newGroupId), this.encounterId);
        } else {
            // A rename keeps the existing groupId.
            this.repository.saveBattle(new Log2(this.groupId, name));
            this.view.close();
        }
    }

    /**
     * Deletes the group's players (and their places in encounters), then the group.
     */
    public void deleteGroup() {
        // Reachable only through the delete button, which start() shows only for an existing
        // group, so groupId is non-null here.
        this.repository.deleteFile(this.groupId);
        this.repository.removeKey(this.groupId);
        this.view.close();
    }

    public interface Factory {
        PlayerGroupDialogPresenter create(String groupId, String encounterId, PlayerGroupDialogView view);
    }
}
