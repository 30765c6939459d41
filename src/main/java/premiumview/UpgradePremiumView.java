package premiumview;

/**
 * The upgrade-to-premium screen as its presenter sees it.
 */
public interface UpgradePremiumView {
    void showPremium();

    void showNotPremium();

    /**
     * The purchase was not completed.
     */
    void showPurchaseFailed();
}
