package com.tallalin.torrorix.encounters;

/** Sets the injected presenter factory on an {@link EncountersFragment}. */
public abstract class EncountersFragmentInjector {
  /**
   * Sets the factory that onCreateView uses to build the presenter; this has to run before the
   * view is created.
   */
  public static void injectPresenterFactory(
      EncountersFragment fragment, EncountersPresenter.Factory presenterFactory) {
    fragment.presenterFactory = presenterFactory;
  }
}
