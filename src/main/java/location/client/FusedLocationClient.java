/*
 * Binds a GoogleApi client to the LocationServices API with no API options and the default
 * settings. It can be built from an Activity or from any Context, with the same API, options and
 * settings either way.
 */
package location.client;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.location.LocationServices;

public class FusedLocationClient extends GoogleApi {
    public FusedLocationClient(Activity activity) {
        super(activity, LocationServices.API, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    public FusedLocationClient(Context context) {
        super(context, LocationServices.API, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
    }
}
