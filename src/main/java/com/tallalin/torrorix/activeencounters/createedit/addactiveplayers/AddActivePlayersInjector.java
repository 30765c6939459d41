package com.tallalin.torrorix.activeencounters.createedit.addactiveplayers;

import helper.GdprHelper;

/**
 * Writes fields straight onto the fragment; each setter must run before the fragment uses that
 * dependency.
 */
public abstract class AddActivePlayersInjector {
	public static void setEncounterData(AddActivePlayersFragment instance,GdprHelper encounterData){instance.gdprHelper = encounterData;}
	public static void setPresenterFactory(AddActivePlayersFragment instance,AddActivePlayersPresenter.AddActivePlayersPresenterFactory presenterFactory){instance.presenterFactory = presenterFactory;}
}
