package mobsview;

import java.util.List;

import model.Mob;

/**
 * What MobsPresenter asks of the monsters screen: show the list, open the monster dialog, and
 * show or hide the ad banner.
 */
public interface MobsView {

    /**
     * Unlike showMobs, this also scrolls the list back to the first item.
     */
    void showMobsAndScrollToTop(List<Mob> mobs);

    void showMobs(List<Mob> mobs);

    void clearMobs();

    void openMobDetail(Mob mob);

    void openNewMobDialog();

    void hideAdBanner();

    void showAdBanner();
}
