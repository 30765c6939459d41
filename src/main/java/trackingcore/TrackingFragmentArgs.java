/*
 * Pulls the tracking screen's encounter id out of a navigation bundle and throws
 * IllegalArgumentException if the key is absent or holds null. Because the constructor is private
 * and only fromBundle calls it, getEncounterId never returns null.
 */
package trackingcore;

import android.os.Bundle;

import androidx.navigation.NavArgs;

/**
 * The tracking screen's navigation arguments: the encounter's id under "encounterId".
 */
public class TrackingFragmentArgs implements NavArgs {
  private final String encounterId;

  private TrackingFragmentArgs(String encounterId) {
    this.encounterId = encounterId;
  }

  public static TrackingFragmentArgs fromBundle(Bundle bundle) {
    // Setting the class loader first lets the bundle unparcel its contents with this app's classes
    // before the key check reads it.
    bundle.setClassLoader(TrackingFragmentArgs.class.getClassLoader());
    if (!bundle.containsKey("encounterId")) {
      throw new IllegalArgumentException("Required argument \"encounterId\" is missing and does not have an android:defaultValue");
    }
    String encounterId = bundle.getString("encounterId");
    if (encounterId == null) {
      throw new IllegalArgumentException("Argument \"encounterId\" is marked as non-null but was passed a null value.");
    }
    return new TrackingFragmentArgs(encounterId);
  }

  public String getEncounterId() {
    return encounterId;
  }
}
