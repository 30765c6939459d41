/*
 * Sets UpgradePremiumFragment's presenter factory, which its onCreateView uses to build the
 * presenter.
 */
package com.tallalin.torrorix.premium;

public abstract class UpgradePremiumFragmentInjector {
    public static void injectPresenterFactory(UpgradePremiumFragment fragment, UpgradePremiumPresenter.Factory presenterFactory) {
        fragment.presenterFactory = presenterFactory;
    }
}
