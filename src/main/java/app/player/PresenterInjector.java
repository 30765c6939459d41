package app.player;

public abstract class PresenterInjector {
    /**
     * Sets the field directly; this must happen before E4 creates the presenter.
     */
    public static void setPresenterFactory(PlayerDialogFragment instance, PlayerPresenter.PlayerPresenterFactory playerPresenterFactory) {
        instance.presenterFactory = playerPresenterFactory;
    }
}
