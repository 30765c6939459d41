/*
 * Sets ImportMobsFragment's presenter factory, which onCreateView uses to create the presenter.
 */
package com.tallalin.torrorix.settings.importmobs;

public abstract class ImportMobsFragmentInjector {
    public static void injectPresenterFactory(ImportMobsFragment fragment, ImportMobsPresenter.Factory presenterFactory) {
        fragment.presenterFactory = presenterFactory;
    }
}
