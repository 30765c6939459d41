/*
 * Static helpers that assign a GdprHelper and an AddActiveMonstersPresenter.Factory straight into
 * the matching fields of a given AddActiveMonstersFragment instance.
 */
package com.tallalin.torrorix.activeencounters.createedit.addactivemonsters;

import gdpr.GdprHelper;

public abstract class AddActiveMonstersInjector {
	public static void injectGdprHelper(AddActiveMonstersFragment instance,GdprHelper gdprHelper){instance.gdprHelper = gdprHelper;}
	public static void injectPresenterFactory(AddActiveMonstersFragment instance,AddActiveMonstersPresenter.Factory presenterFactory){instance.presenterFactory = presenterFactory;}
}
