/*
 * Screen contract for the player groups list: the presenter hands it a cursor of groups, toggles
 * the ad, and asks it to open group dialogs or navigate, passing any encounter id along.
 */
package playergroupsview;

import android.database.Cursor;

import model.Log2;

/**
 * The player groups screen as PlayerGroupsPresenter drives it.
 */
public interface PlayerGroupsView {

    void showPlayerGroups(Cursor cursor);

    void clearAdapter();

    void hideAd();

    void showAd();

    void showNewGroupDialog(String encounterId);

    void showEditGroupDialog(Log2 playerGroup, String encounterId);

    void navigateToEncounter(String playerGroupId, String encounterId);

    void navigateToAddPlayers(String playerGroupId);
}
