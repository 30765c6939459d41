/*
 * Sets SettingsFragment's presenter factory, used in onCreateView, and the consent helper, used
 * when the consent item is clicked.
 */
package com.tallalin.torrorix.settings;

import gdpr.GdprHelper;

public abstract class SettingsFragmentInjector {
    public static void injectGdprHelper(SettingsFragment fragment, GdprHelper gdprHelper) {
        fragment.gdprHelper = gdprHelper;
    }

    public static void injectPresenterFactory(SettingsFragment fragment, SettingsPresenter.Factory presenterFactory) {
        fragment.presenterFactory = presenterFactory;
    }
}
