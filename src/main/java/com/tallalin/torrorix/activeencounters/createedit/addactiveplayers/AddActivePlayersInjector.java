/*
 * Static helpers that assign a GdprHelper and an AddActivePlayersPresenter.Factory straight into
 * the matching fields of a given AddActivePlayersFragment instance.
 */
package com.tallalin.torrorix.activeencounters.createedit.addactiveplayers;

import gdpr.GdprHelper;

public abstract class AddActivePlayersInjector {
	public static void injectGdprHelper(AddActivePlayersFragment instance,GdprHelper gdprHelper){instance.gdprHelper = gdprHelper;}
	public static void injectPresenterFactory(AddActivePlayersFragment instance,AddActivePlayersPresenter.Factory presenterFactory){instance.presenterFactory = presenterFactory;}
}
