package com.tallalin.torrorix.mobs;

import common.GdprHelper;

public abstract class MobsFragmentInjector {
    /**
     * Fills the fragment's public fields directly, before the fragment builds its presenter.
     */
    public static void setPresenterFactory(MobsFragment mobsFragment, MobsPresenter.MobsPresenterFactory mobsPresenterFactory) {
        mobsFragment.mobsPresenterFactory = mobsPresenterFactory;
    }

    /**
     * Sets gdprHelper despite the method name.
     */
    public static void setLoaderProvider(MobsFragment mobsFragment, GdprHelper gdprHelper) {
        mobsFragment.gdprHelper = gdprHelper;
    }
}
