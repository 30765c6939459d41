/*
 * Imitates the Play Billing client with no Play Store behind it. Connecting succeeds at once, no
 * product is for sale, and queries can return only the one purchase built from the static product
 * that setPurchasedProduct sets. Most other overrides throw UnsupportedOperationException where
 * the real client would answer with a BillingResult.
 */
package playstore;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener;
import com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener;
import com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ExternalOfferAvailabilityListener;
import com.android.billingclient.api.ExternalOfferInformationDialogListener;
import com.android.billingclient.api.ExternalOfferReportingDetailsListener;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Play Store billing service, which is not on this host: a BillingClient (the real
 * library's type) that connects at once, sells nothing, and holds no purchase, so the user is
 * unpaid. Only a test's own call to setPurchasedProduct gives the user a purchase. Members the app
 * never calls throw.
 */
public class PlayBillingClient extends BillingClient {

    private static String purchasedProduct;

    private boolean connected;

    /**
     * Takes the purchases listener that the real client's builder requires; as nothing is for
     * sale, no purchase is ever reported to it.
     */
    public PlayBillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
    }

    /** For tests only: the product the user has bought, or null for none. */
    public static void setPurchasedProduct(String productId) {
        purchasedProduct = productId;
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        connected = true;
        // The real client reports setup asynchronously, after binding to the Play service; here
        // the listener hears OK before startConnection returns.
        listener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    @Override
    public boolean isReady() {
        return connected;
    }

    @Override
    public int getConnectionState() {
        return connected ? ConnectionState.CONNECTED : ConnectionState.DISCONNECTED;
    }

    @Override
    public void endConnection() {
        connected = false;
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        if (!connected) {
            listener.onQueryPurchasesResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), Collections.emptyList());
            return;
        }
        List<Purchase> purchases = new ArrayList<>();
        if (purchasedProduct != null) {
            try {
                // The real client returns purchases issued by Play; this one is parsed from local
                // JSON with an empty signature and a fixed token, and reads as purchased (state 0)
                // and already acknowledged.
                purchases.add(new Purchase("{\"productId\":\"" + purchasedProduct + "\",\"purchaseState\":0,"
                        + "\"purchaseToken\":\"stand-in\",\"acknowledged\":true}", ""));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchases);
    }

    /** The stand-in has no products for sale. */
    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        listener.onProductDetailsResponse(result(connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED),
                Collections.emptyList());
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The real client opens the purchase screen; this always fails with ITEM_UNAVAILABLE, so
        // no purchase ever reaches the listener.
        return result(BillingResponseCode.ITEM_UNAVAILABLE);
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BillingResult showAlternativeBillingOnlyInformationDialog(Activity activity, AlternativeBillingOnlyInformationDialogListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BillingResult showExternalOfferInformationDialog(Activity activity, ExternalOfferInformationDialogListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void queryPurchaseHistoryAsync(String productType, PurchaseHistoryResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void queryPurchasesAsync(String productType, PurchasesResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        throw new UnsupportedOperationException();
    }
}
