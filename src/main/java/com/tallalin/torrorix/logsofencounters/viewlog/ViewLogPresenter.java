/*
 * Loads one encounter log's text by id and passes it to the view. start calls loadLog, which asks
 * the CombatLogger to read the log. The text callback goes to showLog, and an IOException goes to
 * showError.
 */
package com.tallalin.torrorix.logsofencounters.viewlog;

import app.torrorix.storage.CombatLogger;
import app.torrorix.storage.DataStore;

import viewlogview.ViewLogView;

import java.io.IOException;

public class ViewLogPresenter {
    private final ViewLogView view;
    private final CombatLogger repository;
    private final String logId;

    public interface Factory {
        ViewLogPresenter create(ViewLogView viewLogView, String logId);
    }

    public ViewLogPresenter(
            ViewLogView view,
            CombatLogger combatLogger,
            String logId) {
        this.view = view;
        this.repository = combatLogger;
        // The id is fixed at construction, so each presenter only ever reads one log.
        this.logId = logId;
    }

    public void loadLog() {
        this.repository.readEncounterLog(this.logId, new DataStore.TextCallback() {
            @Override
            public void onText(String text) {
                view.showLog(text);

            }

            @Override
            public void onFailure(IOException exception) {
                view.showError();
            }

        });
    }

    public void start() {
        this.loadLog();
    }
}
