/*
 * Static setters that each write one dependency straight into a field of the activity, replacing
 * any value it held; they return nothing and check nothing, so a null argument is stored as null.
 */
package components;

import app.torrorix.storage.CachedDataStore;

import billing.InAppBillingHelper;

import com.tallalin.torrorix.TorroRixActivity;

import gdpr.GdprHelper;

/** Sets the injected members of {@link TorroRixActivity}; its onCreate reads all three. */
public abstract class BattleTrackActivityInjector {
  public static void injectGdprHelper(TorroRixActivity instance, GdprHelper gdprHelper) {
    instance.gdprHelper = gdprHelper;
  }

  /**
   * Writes the activity's dataRepository field.
   */
  public static void injectDataStore(TorroRixActivity instance, CachedDataStore dataRepository) {
    instance.dataRepository = dataRepository;
  }

  public static void injectBillingHelper(TorroRixActivity instance, InAppBillingHelper inAppBillingHelper) {
    instance.inAppBillingHelper = inAppBillingHelper;
  }
}
