package logsview;

import android.database.Cursor;

import model.Group;

/**
 * Operations the presenter drives on the list of encounter logs.
 */
public interface LogsOfEncountersView {

    void showLogs(Cursor logs);

    void showEmptyState();

    /**
     * A Group is the model of one encounter log, as in GroupMapper.
     */
    void openLogDetails(Group logOfEncounter);

    void showEditDialog(Group logOfEncounter);

    void hideAd();

    void showAd();
}
