/*
 * Drives the dialog for one encounter log. start registers this object as the callbacks for loader
 * 1, whose loader comes from EncounterQueries.queryLog for the held log id. When the cursor
 * arrives, its first row becomes the held Group and its name goes to the view. renameLog and
 * deleteLog then write through CachedDataStore, and CombatLogger for the file, before closing the
 * view.
 */
package logdialog;

import app.torrorix.storage.CachedDataStore;
import app.torrorix.storage.CombatLogger;
import app.torrorix.storage.EncounterQueries;

import model.Group;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import android.database.Cursor;
import android.os.Bundle;

/**
 * Loads one encounter log through loader id 1; renames its row or deletes the row and its file.
 */
public class LogDialogPresenter implements LoaderManager.LoaderCallbacks<Cursor> {
    private final LogDialogView view;
    private final CachedDataStore repository;
    private final EncounterQueries loaderProvider;
    private final LoaderManager loaderManager;
    private final CombatLogger combatLogger;
    private final String logId;

    /**
     * Set only in onLoadFinished; renameLog reads its creation date, so a rename needs the load to
     * have finished first.
     */
    private Group log;

    public interface Factory {
        LogDialogPresenter create(LogDialogView view, String logId);
    }

    public LogDialogPresenter(
            LogDialogView view,
            CachedDataStore repository,
            EncounterQueries loaderProvider,
            LoaderManager loaderManager,
            CombatLogger combatLogger,
            String logId) {
        this.view = view;
        this.repository = repository;
        this.loaderProvider = loaderProvider;
        this.loaderManager = loaderManager;
        this.combatLogger = combatLogger;
        this.logId = logId;
    }

    public void start() {
        // initLoader reuses a loader already registered under id 1 instead of making a new one.
        // The null bundle means onCreateLoader gets no arguments.
        this.loaderManager.initLoader(1, null, this);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        return this.loaderProvider.queryLog(this.logId);
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor cursor) {
        // A null or empty cursor leaves the log unset and the shown name untouched; rows after the
        // first are ignored.
        if (cursor != null && cursor.moveToFirst()) {
            this.log = Group.fromCursor(cursor);
            this.view.showLogName(this.log.getLogName());
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * Writes the new name to the log's row; the date it was created stays.
     */
    public void renameLog(String logName) {
        this.repository.updateRecord(new Group(this.logId, logName, this.log.getDateCreated()));
        this.view.close();
    }

    /**
     * Deletes the log's row, then its file.
     */
    public void deleteLog() {
        this.repository.deleteEntry(this.logId);
        this.combatLogger.deleteEncounterLog(this.logId);
        // Closing comes last, so the dialog goes away only after both deletes have been issued.
        this.view.close();
    }
}
