package app.player;

public interface PlayerDialogInjector {
    /**
     * Called once per fragment from HiltFragmentBase.injectIfNeeded to fill in its fields.
     */
    void inject(PlayerDialogFragment playerDialogFragment);
}
