/*
 * Drives the list of encounter logs. start registers an ad callback on the cached store that hides
 * the ad when it receives true and shows it otherwise, then calls reloadLogs. reloadLogs waits for
 * the store's group list and then initialises loader 1. The loader manager calls back
 * onCreateLoader, which builds the all-logs query, and onLoadFinished, which hands the cursor to
 * the view as a list or an empty state. Selecting or acting on a log only forwards the group to
 * the view.
 */
package com.tallalin.torrorix.logsofencounters;

import app.torrorix.storage.CachedDataStore;
import app.torrorix.storage.DataStore;
import app.torrorix.storage.EncounterQueries;

import model.Group;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import logsview.LogsOfEncountersView;

import android.database.Cursor;
import android.os.Bundle;

import java.util.List;

public class LogsOfEncountersPresenter implements LoaderManager.LoaderCallbacks<Cursor> {
    private final LoaderManager loaderManager;
    private final CachedDataStore repository;
    private final LogsOfEncountersView view;
    private final EncounterQueries loaderProvider;

    public interface Factory {
        LogsOfEncountersPresenter create(LogsOfEncountersView view);
    }

    public LogsOfEncountersPresenter(
            LogsOfEncountersView view,
            CachedDataStore repository,
            EncounterQueries loaderProvider,
            LoaderManager loaderManager) {
        this.view = view;
        this.repository = repository;
        this.loaderProvider = loaderProvider;
        this.loaderManager = loaderManager;
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor cursor) {
        this.handleLoadResult(loader, cursor);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        // Only loader id 1 is served; any other id gets null.
        if (id != 1) {
            return null;
        }
        return this.loaderProvider.queryAllLogs();
    }

    public void onLogAction(Group group) {
        this.view.showEditDialog(group);
    }

    public void reloadLogs() {
        this.repository.replyList((new DataStore.GroupListCallback() {
            @Override
            public void onGroups(List groups) {
                // The groups list is not used; its arrival only triggers the loader. initLoader
                // reuses loader 1 if it already exists instead of creating a new one.
                loaderManager.initLoader(1, null, LogsOfEncountersPresenter.this);
            }
        }));
    }

    public void handleLoadResult(Loader loader, Cursor cursor) {
        // Results from any loader other than id 1 are ignored.
        if (loader.getId() == 1) {
            // moveToFirst returns false for a cursor with no rows, so both a null cursor and an
            // empty one lead to the empty state.
            if (cursor != null && cursor.moveToFirst()) {
                this.view.showLogs(cursor);
            } else {
                this.view.showEmptyState();
            }
        }
    }

    public void start() {
        this.repository.whenLoaded((new DataStore.LoadedCallback() {
            @Override
            public void onLoaded(boolean value) {
                if (value) {
                    view.hideAd();
                } else {
                    view.showAd();
                }

            }
        }));
        this.reloadLogs();
    }

    public void onLogSelected(Group group) {
        this.view.openLogDetails(group);
    }
}
