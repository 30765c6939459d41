/*
 * Declares the add-players screen's side: the ad container, the player cursor or an empty view,
 * the already-added players, the title, editing a player, and navigation to a group or back to an
 * encounter.
 */
package addplayersview;

import android.database.Cursor;

import java.util.ArrayList;

import model.Player2;

/**
 * Screen operations AddActivePlayersPresenter drives; AddActivePlayersFragment implements them.
 */
public interface AddActivePlayersView {

    void hideAdContainer();

    void showAd();

    void showPlayers(Cursor players);

    void setAddedPlayers(ArrayList<Player2> addedPlayers);

    void showEmptyView();

    void setTitle(String title);

    void editPlayer(Player2 playerToEdit);

    void navigateToGroup(String groupId);

    void navigateBack(String encounterId);
}
