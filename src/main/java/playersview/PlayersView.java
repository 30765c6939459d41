package playersview;

import android.database.Cursor;

import model.Player2;

/**
 * The players of one group as PlayersPresenter drives them.
 */
public interface PlayersView {

    void showPlayers(Cursor cursor);

    void showEmptyState();

    void setTitle(String name);

    void hideAds();

    void showAds();

    /**
     * Takes only the group id, because a new player has no id yet.
     */
    void showAddPlayerDialog(String groupId);

    void showPlayerDialog(Player2 player);
}
