/*
 * Hands a LogsOfEncountersFragment its dependencies by writing its presenterFactory and gdprHelper
 * fields directly, with one static setter per field.
 */
package com.tallalin.torrorix.logsofencounters;

import gdpr.GdprHelper;

public abstract class LogsOfEncountersFragmentInjector {
    public static void injectPresenterFactory(LogsOfEncountersFragment logsOfEncountersFragment, LogsOfEncountersPresenter.Factory logsOfEncountersPresenterFactory) {
        logsOfEncountersFragment.presenterFactory = logsOfEncountersPresenterFactory;
    }

    public static void injectGdprHelper(LogsOfEncountersFragment logsOfEncountersFragment, GdprHelper gdprHelper) {
        logsOfEncountersFragment.gdprHelper = gdprHelper;
    }
}
