/*
 * Tracking screen contract: the presenter sends a cursor of active combatants, the round, and the
 * turn to highlight. It also asks the view to open dialogs, the summary, the options, or the
 * create and edit screens for an encounter id.
 */
package trackingview;

import android.database.Cursor;

import model.Combatant;

/**
 * What TrackingPresenter drives on the tracking screen (TrackingFragment).
 */
public interface TrackingView {

    void showDeleteConfirmation();

    void openCreateEncounter(String encounterId);

    void openEditEncounter(String encounterId);

    void showActiveMobs(Cursor activeMobs);

    void clearActiveMobs();

    void highlightActiveTurn(String activeMobsTurnId, String activeMobsName, int index);

    void showRound(Integer round);

    void showEncounterSummary(String encounterId);

    void showInitiativeDialog(String encounterId, String activeMobId);

    void showMoveDialog(String encounterId, Combatant activeMobFrom, Combatant activeMobTo);

    void showEncounterOptions(String encounterId);

    void setTitle(String title);
}
