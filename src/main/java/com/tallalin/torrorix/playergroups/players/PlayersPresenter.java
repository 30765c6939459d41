/*
 * Presenter for one group's player list: it runs two loaders keyed by the group id, one for the
 * players and one for the group record, and forwards their results to the view. observeAdConsent
 * sets the ads from the data store's loaded callback, then asks the store for the players and for
 * the group. The store's onResult reply restarts loader 1, and its onSave reply restarts loader 2.
 * handleLoadResult then sends player rows, the empty state or the title taken from the group's
 * name to the view.
 */
package com.tallalin.torrorix.playergroups.players;

import model.Log2;
import model.Player2;

import app.torrorix.storage.CachedDataStore;
import app.torrorix.storage.DataStore;
import app.torrorix.storage.EncounterQueries;

import playersview.PlayersView;

import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.List;

public class PlayersPresenter implements
        DataStore.ResultCallback,
        DataStore.SaveCallback,
        LoaderManager.LoaderCallbacks {
    /**
     * Fixed for the presenter's life; both queries and the add-player dialog use it.
     */
    private final String groupId;
    private final CachedDataStore dataStore;
    private final PlayersView view;
    private final EncounterQueries repository;
    private final LoaderManager loaderManager;

    public PlayersPresenter(
            String groupId,
            CachedDataStore dataStore,
            PlayersView view,
            EncounterQueries repository,
            LoaderManager loaderManager) {
        this.groupId = groupId;
        this.dataStore = dataStore;
        this.view = view;
        this.repository = repository;
        this.loaderManager = loaderManager;
    }

    @Override
    public void onLoadFinished(@NonNull Loader loader, @Nullable Object data) {
        this.handleLoadResult(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {
        // Only a reset of the players loader clears the list; a reset of loader 2 leaves the title
        // as it is.
        if (loader.getId() == 1) {
            this.clearPlayers();
        }
    }

    // Loader 1 lists the group's players, loader 2 loads the group itself.
    @Override
    public Loader onCreateLoader(int id, @Nullable Bundle args) {
        switch (id) {
            case 1:
                return this.repository.queryAllPlayers(this.groupId);
            case 2:
                return this.repository.queryPlayerGroup(this.groupId);
            default:
                // Ids other than 1 and 2 get no loader; this presenter only restarts those two.
                return null;
        }
    }

    @Override
    public void onResult(List results) {
        // The results list is not read; restarting loader 1 runs the players query again.
        this.loaderManager.restartLoader(1, null, this);
    }

    public void requestAddPlayer() {
        this.view.showAddPlayerDialog(this.groupId);
    }

    public void requestPlayerDetails(Player2 player) {
        this.view.showPlayerDialog(player);
    }

    @Override
    public void onSave(Log2 group) {
        // The group argument is not read; restarting loader 2 reads the title again from the group
        // record.
        this.loaderManager.restartLoader(2, null, this);
    }

    public void reloadGroup() {
        this.dataStore.replyNamesList(this.groupId, this);
    }

    public void reloadPlayers() {
        this.dataStore.replyPlayers(this);
    }

    public void showEmptyState() {
        this.view.showEmptyState();
    }

    public void showPlayers(Cursor cursor) {
        this.view.showPlayers(cursor);
    }

    public void resetPlayers() {
        this.view.showEmptyState();
    }

    public void clearPlayers() {
        this.view.showPlayers(null);
    }

    public void handleLoadResult(
            Loader loader,
            Cursor cursor
    ) {
        switch (loader.getId()) {
            case 1:
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        this.showPlayers(cursor);
                    } else {
                        this.showEmptyState();
                    }
                } else {
                    // A null players cursor shows the empty state, the same as zero rows.
                    this.resetPlayers();
                }
                break;
            case 2:
                // A null or empty group cursor leaves the current title unchanged.
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // moveToFirst has already placed the cursor on the row that fromCursor
                        // reads.
                        Log2 group = Log2.fromCursor(cursor);
                        this.view.setTitle(group.getName());
                    }
                }
                break;
        }
    }

    public void observeAdConsent() {
        this.dataStore.whenLoaded(new DataStore.LoadedCallback() {
            @Override
            public void onLoaded(boolean canHost) {
                if (canHost) {
                    PlayersPresenter.this.view.hideAds();
                } else {
                    PlayersPresenter.this.view.showAds();
                }
            }
        });
        // Either loader may finish first, and handleLoadResult branches on the loader id, so the
        // order of these two requests does not matter.
        this.reloadPlayers();
        this.reloadGroup();
    }

    public interface Factory {
        PlayersPresenter create(String groupId, PlayersView view);
    }
}
