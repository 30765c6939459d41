/*
 * Once the data store has loaded, tells the about view whether premium was bought. start is the
 * only entry point, and the view's callbacks run from the store's whenLoaded callback.
 */
package com.tallalin.torrorix.settings.about;

import app.torrorix.storage.CachedDataStore;

import aboutview.AboutView;

/**
 * Tells the about screen whether premium was bought.
 */
public class AboutPresenter {
    private final AboutView view;
    private final CachedDataStore repository;

    public interface Factory {
        AboutPresenter create(AboutView view);
    }

    public AboutPresenter(AboutView view, CachedDataStore repository) {
        this.view = view;
        this.repository = repository;
    }

    public void start() {
        repository.whenLoaded(premium -> {
            if (premium) {
                view.showPremium();
            } else {
                view.showNotPremium();
            }
        });
    }
}
