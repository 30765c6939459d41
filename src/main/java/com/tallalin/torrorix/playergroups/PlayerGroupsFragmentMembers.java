/*
 * Static setters that write a presenter factory and a GDPR helper into a PlayerGroupsFragment's
 * public fields, for the dependency injector to call.
 */
package com.tallalin.torrorix.playergroups;

import gdpr.GdprHelper;

public abstract class PlayerGroupsFragmentMembers {
    public static void injectPresenterFactory(PlayerGroupsFragment instance, PlayerGroupsPresenter.Factory presenterFactory) {
        instance.presenterFactory = presenterFactory;
    }

    public static void injectGdprHelper(PlayerGroupsFragment instance, GdprHelper gdprHelper) {
        instance.gdprHelper = gdprHelper;
    }
}
