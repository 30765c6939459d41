package com.tallalin.torrorix.settings.importmobs;

import app.torrorix.storage.CachedDataStore;
import app.torrorix.storage.DataStore;

import importmobsview.ImportMobsView;

/**
 * Imports monsters from a JSON file the user chose: the file is read as text, then each monster
 * in it is added, or updated when one of the same name exists.
 */
public class ImportMobsPresenter {
    private final ImportMobsView view;
    private final CachedDataStore repository;

    public interface Factory {
        ImportMobsPresenter create(ImportMobsView view);
    }

    public ImportMobsPresenter(ImportMobsView view, CachedDataStore repository) {
        this.view = view;
        this.repository = repository;
    }

    public void onFileChosen(String uri) {
        // onEmpty means the file gave no text, and it is reported as a failed import.
        repository.readFile(uri, new DataStore.ValueCallback() {
            @Override
            public void onValue(String text) {
                importMobs(text);
            }

            @Override
            public void onEmpty() {
                view.showImportFailure();
            }
        });
    }

    private void importMobs(String json) {
        // Passes the text on unparsed. The outcome of exportFile decides which message shows.
        repository.exportFile(json, new DataStore.ActionCallback() {
            @Override
            public void onSuccess() {
                view.showImportSuccess();
            }

            @Override
            public void onFailure() {
                view.showImportFailure();
            }
        });
    }
}
