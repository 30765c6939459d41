/*
 * Gives a MobsFragment its dependencies by writing its presenter factory and gdprHelper fields
 * directly.
 */
package com.tallalin.torrorix.mobs;

import gdpr.GdprHelper;

public abstract class MobsFragmentInjector {
    public static void injectPresenterFactory(MobsFragment mobsFragment, MobsPresenter.Factory mobsPresenterFactory) {
        mobsFragment.mobsPresenterFactory = mobsPresenterFactory;
    }

    public static void injectGdprHelper(MobsFragment mobsFragment, GdprHelper gdprHelper) {
        mobsFragment.gdprHelper = gdprHelper;
    }
}
