package app.event;

/**
 * Error callback
 */
public interface ErrorCallback {
    /**
     * Called when an exception occurs.
     */
    void onError(Exception e);
}
