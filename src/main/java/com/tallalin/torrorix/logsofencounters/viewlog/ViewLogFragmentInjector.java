package com.tallalin.torrorix.logsofencounters.viewlog;

public abstract class ViewLogFragmentInjector {
    /**
     * Assigns the public field directly; this must happen before onCreateView, which reads it.
     */
    public static void setPresenterFactory(ViewLogFragment viewLogFragment, ViewLogPresenter.ViewLogPresenterFactory viewLogPresenterFactory) {
        viewLogFragment.presenterFactory = viewLogPresenterFactory;
    }
}
