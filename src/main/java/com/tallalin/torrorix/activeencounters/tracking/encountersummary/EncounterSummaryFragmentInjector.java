/*
 * Stores the factory that onCreateView later uses to build the presenter; it must run before that
 * call.
 */
package com.tallalin.torrorix.activeencounters.tracking.encountersummary;

public abstract class EncounterSummaryFragmentInjector {

  public static void injectPresenterFactory(
      EncounterSummaryFragment fragment, EncounterSummaryPresenter.Factory presenterFactory) {
    fragment.presenterFactory = presenterFactory;
  }
}
