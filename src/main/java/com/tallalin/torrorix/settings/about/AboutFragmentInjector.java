/*
 * Sets AboutFragment's presenter factory, which is read in onCreateView to build its presenter.
 */
package com.tallalin.torrorix.settings.about;

public abstract class AboutFragmentInjector {
    public static void injectPresenterFactory(AboutFragment fragment, AboutPresenter.Factory presenterFactory) {
        fragment.presenterFactory = presenterFactory;
    }
}
