package aboutview;

/**
 * The about screen as its presenter sees it.
 */
public interface AboutView {
    /**
     * The presenter picks one of these two calls to show the premium state.
     */
    void showPremium();

    void showNotPremium();
}
