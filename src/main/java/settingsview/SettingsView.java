package settingsview;

/**
 * The settings screen as its presenter sees it.
 */
public interface SettingsView {
    /**
     * Premium users see no ads, so they have no consent to manage.
     */
    void hideConsentSettings();
}
