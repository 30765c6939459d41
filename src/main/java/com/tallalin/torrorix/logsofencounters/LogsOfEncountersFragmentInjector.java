package com.tallalin.torrorix.logsofencounters;

import common.GdprHelper;

public abstract class LogsOfEncountersFragmentInjector {
    /**
     * Assigns the fragment's public fields directly, so it must run before the fragment uses them.
     */
    public static void setPresenterFactory(LogsOfEncountersFragment logsOfEncountersFragment, LogsOfEncountersPresenter.LogsOfEncountersPresenterFactory logsOfEncountersPresenterFactory) {
        logsOfEncountersFragment.presenterFactory = logsOfEncountersPresenterFactory;
    }

    /**
     * Sets gdprHelper despite the method name.
     */
    public static void setLoaderProvider(LogsOfEncountersFragment logsOfEncountersFragment, GdprHelper gdprHelper) {
        logsOfEncountersFragment.gdprHelper = gdprHelper;
    }
}
