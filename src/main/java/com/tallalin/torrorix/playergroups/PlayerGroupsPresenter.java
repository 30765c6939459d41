/*
 * Presenter for the player-groups list: it runs a Loader that queries all player groups, turns the
 * resulting Cursor into view calls, and sends a chosen group to either the encounter or the
 * add-players screen. observeAdConsent starts the flow. It hides the ad when the data store's
 * loaded callback passes true and shows it otherwise, then registers with the store. The store's
 * onNames reply restarts loader 1, whose result reaches handleCursor. The optional encounterId
 * given at construction goes into both dialogs and decides the navigation target.
 */
package com.tallalin.torrorix.playergroups;

import model.Log2;

import app.torrorix.storage.CachedDataStore;
import app.torrorix.storage.DataStore;
import app.torrorix.storage.EncounterQueries;

import playergroupsview.PlayerGroupsView;

import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.List;

public class PlayerGroupsPresenter implements DataStore.NamesCallback, LoaderManager.LoaderCallbacks {
    private final PlayerGroupsView view;
    private final CachedDataStore dataStore;
    private final EncounterQueries repository;
    private final LoaderManager loaderManager;
    /**
     * May be null; hasEncounterId tests it to choose where a chosen group leads.
     */
    private String encounterId;

    public PlayerGroupsPresenter(
            CachedDataStore dataStore,
            PlayerGroupsView view,
            EncounterQueries repository,
            LoaderManager loaderManager,
            String encounterId
    ) {
        this.dataStore = dataStore;
        this.view = view;
        this.repository = repository;
        this.loaderManager = loaderManager;
        this.encounterId = encounterId;
    }

    private boolean hasEncounterId() {
        return this.encounterId != null;
    }

    @Override
    public void onLoadFinished(@NonNull  Loader loader, @Nullable Object data) {
        this.handleCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {
        this.clearCursor();
    }

    @NonNull
    @Override
    public Loader onCreateLoader(int id, @Nullable Bundle args) {
        // The id and args are ignored, so any loader id started with this presenter runs the
        // all-groups query.
        return this.repository.queryAllPlayerGroups();
    }

    public void showNewGroupDialog() {
        this.view.showNewGroupDialog(this.encounterId);
    }

    @Override
    public void onNames(List names) {
        // Restarting discards the earlier result and queries again; the names list itself is not
        // read.
        this.loaderManager.restartLoader(1, null, this);
    }

    public void showEditGroupDialog(Log2 group) {
        this.view.showEditGroupDialog(group, this.encounterId);
    }

    public void registerLoaderCallbacks() {
        // Passes this presenter as the NamesCallback, so the store's reply arrives at onNames and
        // starts the loader.
        this.dataStore.replyFiles(this);
    }

    public void showEmptyState() {
        this.view.clearAdapter();
    }

    public void showCursor(Cursor cursor) {
        this.view.showPlayerGroups(cursor);
    }

    public void showError() {
        // A null cursor clears the adapter, the same outcome as an empty result.
        this.view.clearAdapter();
    }

    public void clearCursor() {
        this.view.showPlayerGroups(null);
    }

    public void handleCursor(
            Loader loader,
            Cursor cursor
    ) {
        if (cursor != null) {
            // moveToFirst returns false for zero rows, which selects the empty state; a cursor
            // with rows is passed on already placed at its first row.
            if (cursor.moveToFirst()) {
                showCursor(cursor);
            } else {
                showEmptyState();
            }
        } else {
            showError();
        }
    }

    public void onGroupChosen(Log2 group) {
        if (this.hasEncounterId()) {
            // With an encounter id, the group goes to the encounter screen along with that id;
            // without one, it goes to adding players.
            this.view.navigateToEncounter(group.getId(), this.encounterId);
        } else {
            this.view.navigateToAddPlayers(group.getId());
        }
    }

    public void observeAdConsent() {
        this.dataStore.whenLoaded(new DataStore.LoadedCallback() {
            @Override
            public void onLoaded(boolean canHost) {
                if (canHost) {
                    PlayerGroupsPresenter.this.view.hideAd();
                } else {
                    PlayerGroupsPresenter.this.view.showAd();
                }
            }
        });
        this.registerLoaderCallbacks();
    }

    public interface Factory {
        PlayerGroupsPresenter create(String encounterId, PlayerGroupsView view);
    }
}
