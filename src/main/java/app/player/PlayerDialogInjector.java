package app.player;

import playerdialog.PlayerDialogFragment;

public interface PlayerDialogInjector {
    /**
     * Fills in the player dialog's fields. (Its Hilt base now injects through
     * components.FragmentComponent.injectPlayerDialogFragment instead.)
     */
    void inject(PlayerDialogFragment playerDialogFragment);
}
