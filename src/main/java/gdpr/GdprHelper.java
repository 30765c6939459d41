package gdpr;

import android.app.Activity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Gathers the user's GDPR consent through the User Messaging Platform and answers whether ads may
 * be personalised.
 */
public class GdprHelper {

    /**
     * Null until gatherConsent runs; canShowPersonalizedAds answers false until then.
     */
    private ConsentInformation consentInformation;

    /**
     * Updates the consent information and shows the consent form when one is required. The
     * listener hears once the form is dismissed, or at once when the update fails. The returned
     * information may already allow ads before the listener is called.
     */
    public ConsentInformation gatherConsent(Activity activity, ConsentForm.OnConsentFormDismissedListener onConsentGathered) {
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        // Built with default request parameters. When no form is required, the listener is still
        // called, with a null error; a failed update hands its error to the same listener.
        consentInformation.requestConsentInfoUpdate(
                activity,
                new ConsentRequestParameters.Builder().build(),
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, onConsentGathered),
                onConsentGathered::onConsentFormDismissed);
        return consentInformation;
    }

    /** Shows the form where the user reviews or changes the consent given. */
    public void showPrivacyOptionsForm(Activity activity) {
        // Any error from showing the form is ignored.
        UserMessagingPlatform.showPrivacyOptionsForm(activity, formError -> { });
    }

    /**
     * Personalised ads only where consent was obtained or is not required; before consent was
     * gathered, never.
     */
    public boolean canShowPersonalizedAds() {
        if (consentInformation == null) {
            return false;
        }
        int status = consentInformation.getConsentStatus();
        // Any other status, such as REQUIRED or UNKNOWN, counts as no consent.
        return status == ConsentInformation.ConsentStatus.OBTAINED
                || status == ConsentInformation.ConsentStatus.NOT_REQUIRED;
    }
}
