/*
 * Binds a GoogleApi client to the LocationServices API with no API options and default settings.
 * The construction matches FusedLocationClient for both the Activity and the Context constructor.
 */
package location.client;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.location.LocationServices;

public class LocationApiClient extends GoogleApi {

        public LocationApiClient(Activity activity) {
            super(activity, LocationServices.API, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
        }

        public LocationApiClient(Context context) {
            super(context, LocationServices.API, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
        }

}
