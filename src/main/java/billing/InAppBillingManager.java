/*
 * Answers whether premium is owned and starts the premium purchase, delivering both answers as a
 * boolean through LoadedCallback. whenLoaded connects through InAppBillingHelper and, once setup
 * reports OK, queries in-app purchases. loadForActivity looks up the premium product and launches
 * the purchase flow; the helper routes the later purchase update back to that call's callback.
 * Both paths use the helper's single client, and reset closes it. Every other DataStore member
 * throws UnsupportedOperationException.
 */
package billing;

import android.app.Activity;
import android.content.Context;

import app.torrorix.storage.DataStore;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

import model.Combatant;
import model.Encounter;
import model.Group;
import model.Log2;
import model.Mob;
import model.Player2;

/**
 * The DataStore that answers whether premium was bought (CachedDataStore's fallback): whenLoaded
 * reports true when the user holds the premium product, loadForActivity starts its purchase, and
 * reset ends the billing connection once premium is known. Billing stores none of the app's data,
 * so every other member is unsupported.
 */
public class InAppBillingManager implements DataStore {

    /** The one product for sale. */
    public static final String PREMIUM = "premium";

    /**
     * Passed to the helper's startConnection on every whenLoaded call.
     */
    private final Context context;
    /**
     * The helper's client and its stored purchase listener are shared by whenLoaded,
     * loadForActivity and reset.
     */
    private final InAppBillingHelper billingHelper;

    public InAppBillingManager(Context context, InAppBillingHelper billingHelper) {
        this.context = context;
        this.billingHelper = billingHelper;
    }

    /**
     * Returns true at the first purchase that is in the PURCHASED state and lists PREMIUM among
     * its products. A pending premium purchase, or a completed purchase of another product, does
     * not count. An empty list gives false.
     */
    private static boolean hasPremium(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && purchase.getProducts().contains(PREMIUM)) {
                return true;
            }
        }
        return false;
    }

    /** A connection that cannot be set up answers false. */
    @Override
    public void whenLoaded(LoadedCallback callback) {
        // A new listener is passed on each call, and the callback hears one answer for each setup
        // result.
        billingHelper.startConnection(context, new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any setup code other than OK ends here with false, and no purchase query is
                // made.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    callback.onLoaded(false);
                    return;
                }
                // Both conditions must hold. A failed query answers false without looking at the
                // list, so a user who owns premium reads as not premium until a later query
                // succeeds.
                billingHelper.queryPurchases((result, purchases) -> callback.onLoaded(
                        result.getResponseCode() == BillingClient.BillingResponseCode.OK && hasPremium(purchases)));
            }

            // A disconnect is not passed on to the callback; only setup results reach it.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Opens Play's purchase screen for premium. The callback hears whether premium is held once
     * Play reports the purchase, or false at once when premium is not for sale or the screen cannot
     * open.
     */
    @Override
    public void loadForActivity(Activity activity, LoadedCallback callback) {
        // Only startConnection creates the helper's client, so a whenLoaded call must come first.
        // Without it, queryProduct fails with NullPointerException on the null client.
        billingHelper.queryProduct(PREMIUM, (result, productDetails) -> {
            // An empty product list answers false at once, and no purchase screen opens.
            if (productDetails.isEmpty()) {
                callback.onLoaded(false);
                return;
            }
            // launchPurchase stores this listener in the helper before it launches, so the
            // purchase update that Play sends later reaches this callback. A null purchase list
            // answers false.
            BillingResult launch = billingHelper.launchPurchase(activity, productDetails.get(0),
                    (purchaseResult, purchases) -> callback.onLoaded(purchases != null && hasPremium(purchases)));
            // A launch that fails at once answers false here. A successful launch leaves the
            // answer to the purchase listener above.
            if (launch.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                callback.onLoaded(false);
            }
        });
    }

    /**
     * Used once premium is known. It does nothing when no connection was ever started, because the
     * helper skips a null client.
     */
    @Override
    public void reset() {
        billingHelper.endConnection();
    }

    /**
     * This and every member below throw, because billing holds none of the app's records. A
     * storage call that is routed here fails at run time.
     */
    @Override
    public void putString2(String key, String value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void readFile(String saveFileName, ValueCallback callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void fetchNames(String path, NameCallback callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void appendLog(String path, String text, LogWriteCallback callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void readLog(String path, TextCallback callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void createLogFile(String path, IoCallback callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeLog(String logName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int countItems(String objectClass) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getTemplate(String key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isInitialized() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setLoaded(boolean loaded) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isReady() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasEntry(String table) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean matches(String key, String value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void saveEncounter(Mob mob) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void deleteEncounter(Mob mob) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void renameEntry(String oldName, String newName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void putEntry(String key, String value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void putSetting(String key, String value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void deleteEntry(String key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeKey(String key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void saveFile(String fileName, Combatant combatant) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void renameFile(String oldName, Combatant item) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void copyFile(String source, String destination, boolean replace) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void exportFile(String fileName, ActionCallback callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void saveLog(Encounter logName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public long insertLog(Encounter log) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void saveItem(Player2 form) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void deleteFile(String statsPath) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void saveRecord(Player2 character) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void saveSetup(Player2 character) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void deleteRecords(String groupId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clearGroup(String groupId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void deleteBackup(String path) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeAll(String group) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clearAll(String key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void putInteger(String key, Integer value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setFlag(String key, boolean flag) {
        throw new UnsupportedOperationException();
    }

    @Override
    public long insertRecord(Group mob) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateRecord(Group record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void saveBattle(Log2 record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public long countBattles(Log2 log) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void saveTemplate(Combatant template) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void deleteTemplate(Combatant template) {
        throw new UnsupportedOperationException();
    }
}
