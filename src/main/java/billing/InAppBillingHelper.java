package billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.Collections;

import playstore.PlayBillingClient;

/**
 * The app's one connection to Play billing. The activity starts it; InAppBillingManager asks it
 * for the user's purchases and starts the purchase flow through it.
 */
public class InAppBillingHelper {

    /**
     * Null until the first startConnection. queryPurchases, queryProduct and launchPurchase need
     * that call first.
     */
    private BillingClient billingClient;

    /** Hears the outcome of the purchase flow started last. */
    private PurchasesUpdatedListener purchaseListener;

    /**
     * The client is made on the first call and reused; a later call on a connected client reports
     * the finished setup again.
     */
    public void startConnection(Context context, BillingClientStateListener listener) {
        // Made once. Its purchases listener reads purchaseListener at each update, so every update
        // reaches the listener from the latest launchPurchase.
        if (billingClient == null) {
            // The Play Store billing service is not on this host: its stand-in (stubs/) takes the
            // place of BillingClient.newBuilder(context)...build().
            billingClient = new PlayBillingClient(
                    (result, purchases) -> purchaseListener.onPurchasesUpdated(result, purchases));
        }
        billingClient.startConnection(listener);
    }

    /** One-time products the user holds. */
    public void queryPurchases(PurchasesResponseListener listener) {
        // INAPP only: subscriptions are not queried.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build(), listener);
    }

    public void queryProduct(String productId, ProductDetailsResponseListener listener) {
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(product))
                .build(), listener);
    }

    public BillingResult launchPurchase(Activity activity, ProductDetails productDetails,
            PurchasesUpdatedListener listener) {
        // Set before the flow starts, so an update arriving from that flow finds its listener.
        purchaseListener = listener;
        BillingFlowParams.ProductDetailsParams params = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build();
        return billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(params))
                .build());
    }

    public void endConnection() {
        // Does nothing when startConnection never ran. The field is not cleared, so a later
        // startConnection calls the same client again.
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }
}
