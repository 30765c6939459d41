/*
 * Static helper that sets a TrackingDialogFragment's public presenter-factory field.
 */
package trackingdialog;

public abstract class TrackingDialogInjector {

  public static void injectPresenterFactory(
      TrackingDialogFragment dialogFragment,
      TrackingDialogPresenter.Factory presenterFactory){
    dialogFragment.presenterFactory = presenterFactory;
  }
}
