/*
 * Summary screen contract: the presenter pushes the encounter name, combatant count and difficulty
 * totals. It also sends the killed lists of enemies, friendlies and players, each paired with a
 * hide call, and asks the view for share text and for navigation back to the encounter.
 */
package summaryview;

import java.util.ArrayList;

/**
 * What EncounterSummaryPresenter drives on the summary screen (EncounterSummaryFragment).
 */
public interface EncounterSummaryView {

    String buildShareText();

    void showHeaderTotal(int combatantCount);

    void showEncounterName(String encounterName);

    void showEnemiesKilled(ArrayList enemies);

    void hideEnemiesKilled();

    void onEnemiesEmpty();

    void showFriendliesKilled(ArrayList friendlies);

    void hideFriendliesKilled();

    void showPlayersKilled(ArrayList players);

    void hidePlayersKilled();

    void showPrimaryTotal(int difficulty);

    void showSecondaryTotal(int difficulty);

    void hideSecondaryTotal();

    void showNoEnemies();

    void showNoParticipants();

    void showEmptyEncounter();

    void navigateToEncounter();
}
