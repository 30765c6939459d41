/*
 * Binds a GoogleApi client to the LocationServices API with no API options. Unlike the sibling
 * clients, it passes a new ApiExceptionMapper in place of the default settings.
 */
package location.client;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.location.LocationServices;

import com.google.android.gms.common.api.internal.ApiExceptionMapper;

public class LocationRequestClient  extends GoogleApi
{
    public LocationRequestClient(Activity activity) {
        super(activity, LocationServices.API, Api.ApiOptions.NO_OPTIONS, new ApiExceptionMapper());
    }

    public LocationRequestClient(Context context) {
        super(context, LocationServices.API, Api.ApiOptions.NO_OPTIONS, new ApiExceptionMapper());
    }
}
