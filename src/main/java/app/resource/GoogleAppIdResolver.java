/*
 * Returns the "google_app_id" string from the given package's resources, or null when that
 * resource is missing.
 */
package app.resource;

import com.google.android.gms.common.internal.Preconditions;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

public abstract class GoogleAppIdResolver {

    public static String resolveGoogleAppId(
            Context context, String appId, String packageName) {

        Preconditions.checkNotNull(context);

        Resources resources = context.getResources();

        // A null and an empty package name both fall back to the package that ResourceHelper
        // resolves.
        String targetPackageName = TextUtils.isEmpty(packageName)
                ? ResourceHelper.resolvePackageName(context) : packageName;

        return ResourceHelper.getStringByName(
                "google_app_id", resources, targetPackageName);
    }
}
