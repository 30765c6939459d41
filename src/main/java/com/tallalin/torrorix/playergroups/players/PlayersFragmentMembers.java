/*
 * Static setters that store a presenter factory and a GDPR helper in a PlayersFragment's public
 * fields; the fragment needs the factory by the time onCreateView runs.
 */
package com.tallalin.torrorix.playergroups.players;

import gdpr.GdprHelper;

public abstract class PlayersFragmentMembers {
    public static void injectPresenterFactory(
            PlayersFragment instance,
            PlayersPresenter.Factory presenterFactory
    ) {
        instance.presenterFactory = presenterFactory;
    }

    public static void injectGdprHelper(
            PlayersFragment instance,
            GdprHelper gdprHelper
    ) {
        instance.gdprHelper = gdprHelper;
    }
}
