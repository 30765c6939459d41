package com.tallalin.torrorix.activeencounters.createedit;

import gdpr.GdprHelper;

/** Sets the injected fields of a {@link CreateEditActiveEncounterFragment}. */
public abstract class CreateEditActiveEncounterFragmentInjector {
  /** Sets the factory that onCreateView uses to build the presenter. */
  public static void injectPresenterFactory(CreateEditActiveEncounterFragment fragment,
      CreateEditActiveEncounterPresenter.Factory presenterFactory) {
    fragment.presenterFactory = presenterFactory;
  }

  /**
   * Writes the field directly, so the fragment's gdprHelper must stay non-private and the fragment
   * must stay in this package.
   */
  public static void injectGdprHelper(CreateEditActiveEncounterFragment fragment, GdprHelper gdprHelper) {
    fragment.gdprHelper = gdprHelper;
  }
}
