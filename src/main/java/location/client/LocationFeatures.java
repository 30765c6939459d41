/*
 * Declares the named location-service Features, each at version 1, and gathers all five into one
 * array.
 */
package location.client;

import com.google.android.gms.common.Feature;

public abstract class LocationFeatures  {

    public static final Feature ulrPrivateFeature = new Feature("name_ulr_private", 1L);
    public static final Feature sleepSegmentRequestFeature = new Feature("name_sleep_segment_request", 1L);
    public static final Feature supportContextFeature = new Feature("support_context_feature_id", 1L);
    public static final Feature currentLocationFeature = new Feature("get_current_location", 1L);
    public static final Feature lastActivityFeature = new Feature("get_last_activity_feature_id", 1L);
    /**
     * Static initializers run in textual order, so the five fields above are already set when the
     * static block builds this array. Its order follows their declarations.
     */
    public static final Feature[] allFeatures;

    static {
        allFeatures = new Feature[]{ulrPrivateFeature, sleepSegmentRequestFeature, supportContextFeature, currentLocationFeature, lastActivityFeature};
    }

}
