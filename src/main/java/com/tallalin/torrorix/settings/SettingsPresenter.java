package com.tallalin.torrorix.settings;

import app.torrorix.storage.CachedDataStore;

import settingsview.SettingsView;

/**
 * Drives the settings screen. The preferences themselves are read and written by the preference
 * screen; the presenter only decides whether the consent item is offered.
 */
public class SettingsPresenter {
    private final SettingsView view;
    private final CachedDataStore repository;

    public interface Factory {
        SettingsPresenter create(SettingsView view);
    }

    public SettingsPresenter(SettingsView view, CachedDataStore repository) {
        this.view = view;
        this.repository = repository;
    }

    public void start() {
        // A loaded (premium) user sees no ads and so has no consent to manage.
        repository.whenLoaded(premium -> {
            // There is no else branch. A non-premium result leaves the consent item as the
            // preference XML declares it.
            if (premium) {
                view.hideConsentSettings();
            }
        });
    }
}
