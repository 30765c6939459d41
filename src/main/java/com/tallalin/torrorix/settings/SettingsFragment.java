/*
 * Hosts the nested Preferences fragment inside R.id.settingsContainer and a presenter built in
 * onCreateView and started in onViewCreated. The presenter may call hideConsentSettings, which
 * looks up the child Preferences fragment and hides its consent item. A click on the consent item
 * goes back to this fragment, which opens the privacy options form through gdprHelper. The import,
 * upgrade and about items each navigate with their own action.
 */
package com.tallalin.torrorix.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceFragmentCompat;

import com.tallalin.torrorix.R;

import components.FragmentComponent;
import gdpr.GdprHelper;
import settingsview.SettingsView;
import ui.BaseFragment;

/**
 * The settings screen: the preferences the data code reads (hit points below 0 or above the
 * maximum, the shared initiative default), the ad consent, and the way to the about, import and
 * premium screens. The preferences live in the default shared preferences, written by the nested
 * preference screen.
 */
public class SettingsFragment extends BaseFragment implements SettingsView {
    public SettingsPresenter.Factory presenterFactory;
    public GdprHelper gdprHelper;
    private SettingsPresenter presenter;

    @Override
    protected void inject(FragmentComponent component) {
        component.injectSettingsFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = presenterFactory.create(this);
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.start();
    }

    @Override
    public void hideConsentSettings() {
        // Relies on the child Preferences fragment sitting in settingsContainer with its
        // preferences already inflated, since the consent item is looked up by its string-resource
        // key.
        Preferences preferences = (Preferences) getChildFragmentManager().findFragmentById(R.id.settingsContainer);
        preferences.findPreference(getString(R.string.settings_key_consent)).setVisible(false);
    }

    /**
     * Private, yet the nested Preferences class can still call it, because Java lets nested
     * classes reach the private members of their enclosing class.
     */
    private void showConsentSettings() {
        gdprHelper.showPrivacyOptionsForm(requireActivity());
    }

    public static class Preferences extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.settings_preferences, rootKey);

            findPreference(getString(R.string.settings_key_consent)).setOnPreferenceClickListener(preference -> {
                ((SettingsFragment) requireParentFragment()).showConsentSettings();
                return true;
            });
            navigateOnClick(R.string.settings_key_import, R.id.actionSettingsFragmentToImportMobsFragment);
            navigateOnClick(R.string.settings_key_upgrade, R.id.actionSettingsFragmentToUpgradePremiumFragment);
            navigateOnClick(R.string.settings_key_about, R.id.actionSettingsFragmentToAboutFragment);
        }

        /**
         * Shared click wiring: finds the preference by the string behind keyId and navigates with
         * actionId, returning true so no other handling follows.
         */
        private void navigateOnClick(int keyId, int actionId) {
            findPreference(getString(keyId)).setOnPreferenceClickListener(preference -> {
                // findNavController starts from this child fragment and walks up to the enclosing
                // navigation host.
                NavHostFragment.findNavController(this).navigate(actionId);
                return true;
            });
        }
    }
}
