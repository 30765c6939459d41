package com.tallalin.torrorix.activeencounters.createedit.addactivemonsters;

import helper.GdprHelper;

/**
 * Writes fields straight onto the fragment; each setter must run before the fragment uses that
 * dependency.
 */
public abstract class AddActiveMonstersInjector {
	public static void setEncounterData(AddActiveMonstersFragment instance,GdprHelper encounterData){instance.gdprHelper = encounterData;}
	public static void setPresenterFactory(AddActiveMonstersFragment instance,AddActiveMonstersPresenter.AddActiveMonstersPresenterFactory presenterFactory){instance.presenterFactory = presenterFactory;}
}
