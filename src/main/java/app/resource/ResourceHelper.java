/*
 * Looks up string resources by name at runtime and picks which package's resources to search,
 * giving null rather than an exception when a string is absent.
 */
package app.resource;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.R;

public abstract class ResourceHelper {

    public static String resolvePackageName(Context context) {
        String appPackageName;
        try {
            // Takes the package that owns a Play Services common string, and falls back to the
            // app's own package when that string cannot be found.
            appPackageName = context.getResources().getResourcePackageName(R.string.common_google_play_services_unknown_issue);
        } catch (Resources.NotFoundException e) {
            appPackageName = context.getPackageName();
        }

        return appPackageName;
    }

    public static final String getStringByName(
            String name, Resources resources, String packageName) {

        int resourceId = resources.getIdentifier(name, "string", packageName);
        // getIdentifier returns 0 for a name it does not know.
        if (resourceId == 0) {
            return null;
        }

        try {
            return resources.getString(resourceId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
