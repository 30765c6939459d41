package ui.mobdialog;

/**
 * Injects AddMobDialogFragment; HiltFragmentBase.inject() calls it at most once per instance.
 */
public interface MobDialogComponent  {

  void inject(AddMobDialogFragment addMobDialogFragment);
}
