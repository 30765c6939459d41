/*
 * Gives a ViewLogFragment its presenter factory by writing the public field directly.
 */
package com.tallalin.torrorix.logsofencounters.viewlog;

public abstract class ViewLogFragmentInjector {
    public static void injectPresenterFactory(ViewLogFragment viewLogFragment, ViewLogPresenter.Factory viewLogPresenterFactory) {
        viewLogFragment.presenterFactory = viewLogPresenterFactory;
    }
}
