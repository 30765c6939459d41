/*
 * Builds an UpgradePremiumPresenter from a view and the data store; the private constructor leaves
 * only the static create method.
 */
package com.tallalin.torrorix.premium;

import app.torrorix.storage.CachedDataStore;

import premiumview.UpgradePremiumView;

public final class UpgradePremiumPresenterFactory {
    private UpgradePremiumPresenterFactory() {
    }

    public static UpgradePremiumPresenter create(UpgradePremiumView view, CachedDataStore repository) {
        return new UpgradePremiumPresenter(view, repository);
    }
}
