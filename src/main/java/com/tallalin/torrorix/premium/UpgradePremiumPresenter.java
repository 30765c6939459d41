package com.tallalin.torrorix.premium;

import android.app.Activity;

import app.torrorix.storage.CachedDataStore;

import premiumview.UpgradePremiumView;

/**
 * Shows whether premium was bought and starts its purchase.
 */
public class UpgradePremiumPresenter {
    private final UpgradePremiumView view;
    private final CachedDataStore repository;

    public interface Factory {
        UpgradePremiumPresenter create(UpgradePremiumView view);
    }

    public UpgradePremiumPresenter(UpgradePremiumView view, CachedDataStore repository) {
        this.view = view;
        this.repository = repository;
    }

    public void start() {
        // The callback's boolean is read as whether premium was bought. The view changes only when
        // the store reports.
        repository.whenLoaded(premium -> {
            if (premium) {
                view.showPremium();
            } else {
                view.showNotPremium();
            }
        });
    }

    public void onUpgradeClicked(Activity activity) {
        // The activity hosts the purchase flow. Any false result shows the failure toast and
        // leaves the upgrade button in place.
        repository.loadForActivity(activity, bought -> {
            if (bought) {
                // The purchase does not reach the store's cached answer by itself: without this,
                // whenLoaded keeps reporting the false it cached before the purchase.
                repository.setLoaded(true);
                view.showPremium();
            } else {
                view.showPurchaseFailed();
            }
        });
    }
}
