package trackingdialog;

/**
 * Injects TrackingDialogFragment; HiltFragmentBase.inject() calls it at most once per instance.
 */
public interface MobDialogComponent  {

  void inject(TrackingDialogFragment fragment);
}
