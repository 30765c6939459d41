/*
 * Drives the turn tracker for one encounter: it loads the encounter's combatants and the encounter
 * row through two loaders, keeps the combatants in cursor order, and moves a current-turn index
 * and a round counter forward and back, pushing each change to the view. Loading starts from data
 * store replies; onLoadFinished hands each cursor to handleLoadResult, which rebuilds the
 * combatant, player and mob lists and then calls restoreState to read the saved round and turn.
 * Methods that open a dialog or rewrite combatants store the current turn and round first so that
 * restoreState can bring them back. rollInitiative and resolveNames write new Combatant records
 * built from the shared lists.
 */
package com.tallalin.torrorix.activeencounters.tracking;

import trackingview.TrackingView;

import model.Combatant;
import model.Encounter;
import model.Mob;
import model.Player2;

import app.torrorix.storage.CachedDataStore;
import app.torrorix.storage.CombatLogger;
import app.torrorix.storage.DataStore;
import app.torrorix.storage.EncounterQueries;

import app.convert.ChallengeConverter;

import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TrackingPresenter implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Combatants in the order the loader cursor returns them; currentIndex points into this list.
     */
    private ArrayList<Combatant> actions = new ArrayList();
    private Encounter encounter;
    private String encounterId;
    /**
     * Player2 records, one per combatant row that has a player id.
     */
    private ArrayList<Player2> encounterRows = new ArrayList();
    /**
     * Round number: read from the store in restoreState and moved by one when moveNext or
     * movePrevious wraps past either end.
     */
    private int cycleCount;
    private int currentIndex = 0;
    private final CachedDataStore dataSource;
    private final EncounterQueries loaderFactory;
    private final LoaderManager loaderManager;
    /**
     * Distinct mobs among the combatants, used to group initiative rolls and to look up hit point
     * totals.
     */
    private ArrayList<Mob> participants = new ArrayList();
    private final CombatLogger summaryWriter;
    private final TrackingView view;

    /**
     * Type of the factory that TrackingFragmentInjector stores on the fragment; create takes only
     * the view and the encounter id.
     */
    public interface Factory {
        TrackingPresenter create(TrackingView trackingView, String str);
    }

    public TrackingPresenter(TrackingView view2, CachedDataStore dataSource2, EncounterQueries loaderFactory2, LoaderManager loaderManager2, CombatLogger summaryWriter2, String encounterId2) {
        this.view = view2;
        this.dataSource = dataSource2;
        this.loaderFactory = loaderFactory2;
        this.loaderManager = loaderManager2;
        this.summaryWriter = summaryWriter2;
        this.encounterId = encounterId2;
    }

    /**
     * Each loader is started only inside its data store callback, so no query runs until the store
     * replies.
     */
    public void loadAll() {
        loadActions();
        loadEncounter();
    }

    public void loadActions() {
        this.dataSource.replyResult(this.encounterId, new DataStore.ListCallback() {
            @Override
            public void onList(List list) {
                // Loader id 1 must match the branches in onCreateLoader and handleLoadResult; this
                // presenter receives the callbacks.
                TrackingPresenter.this.loaderManager.initLoader(1, null, TrackingPresenter.this);
            }
        });
    }

    public void loadEncounter() {
        this.dataSource.replyGroups(this.encounterId, new DataStore.BattleCallback() {
            @Override
            public void onBattle(Encounter battle) {
                TrackingPresenter.this.loaderManager.initLoader(2, null, TrackingPresenter.this);
            }
        });
    }

    @Override // androidx.loader.app.LoaderManager.LoaderCallbacks
    public Loader onCreateLoader(int id, Bundle args) {
        // Id 1 gives the combatant rows and id 2 the encounter row; any other id yields null.
        if (id == 1) {
            return this.loaderFactory.queryActiveMobsByInitiative(this.encounterId);
        }
        if (id != 2) {
            return null;
        }
        return this.loaderFactory.queryEncounter(this.encounterId);
    }

    private void resetCycleCount() {
        // Stores round 1 rather than 0; restoreState shows the stored value as it is.
        this.dataSource.putInteger(this.encounterId, 1);
    }

    @Override // androidx.loader.app.LoaderManager.LoaderCallbacks
    public void onLoadFinished(Loader loader, Cursor cursor) {
        handleLoadResult(loader, cursor);
    }

    @Override // androidx.loader.app.LoaderManager.LoaderCallbacks
    public void onLoaderReset(Loader loader) {
    }

    public void restoreState() {
        // The stored turn (a combatant id) and round are read fresh on every call, so restoreState
        // follows whatever the save methods last wrote.
        String actionName = this.dataSource.getTemplate(this.encounterId);
        int count = this.dataSource.countItems(this.encounterId);
        this.cycleCount = count;
        this.view.showRound(count);
        // The saved turn is a row id; with no match currentIndex keeps its previous value.
        if (actionName != null) {
            Iterator<Combatant> it = this.actions.iterator();
            while (it.hasNext()) {
                Combatant next = it.next();
                if (actionName.equals(next.getId())) {
                    // For example, if the saved id belongs to the third combatant, currentIndex
                    // becomes 2.
                    this.currentIndex = this.actions.indexOf(next);
                }
            }
        }
        // The current action is only shown when there is at least one combatant, so get never runs
        // on an empty list. An index left past the end (the last combatant was removed) wraps to
        // the first, as in moveNext.
        if (this.actions.size() > 0) {
            if (this.currentIndex >= this.actions.size()) {
                this.currentIndex = 0;
            }
            this.view.highlightActiveTurn(this.actions.get(this.currentIndex).getId(), this.actions.get(this.currentIndex).getName(), this.currentIndex);
        }
    }

    private void resetCurrentAction() {
        // Needs at least one loaded combatant, because it reads index 0.
        this.dataSource.putEntry(this.encounterId, this.actions.get(0).getId());
    }

    public void saveCurrentAction() {
        if (this.actions != null && this.actions.size() > 0) {
            // Writes the id of the combatant whose turn it is, which restoreState matches after
            // the next load.
            this.dataSource.putEntry(this.encounterId, this.actions.get(this.currentIndex).getId());
        }
    }

    public void saveCycleCount() {
        this.dataSource.putInteger(this.encounterId, this.cycleCount);
    }

    public void handleLoadResult(Loader loader, Cursor data) {
        int id = loader.getId();
        if (id == 1) {
            // All three lists are rebuilt from scratch on each load, so removed combatants do not
            // linger.
            this.actions.clear();
            this.encounterRows.clear();
            this.participants.clear();
            if (data == null || !data.moveToFirst()) {
                this.view.clearActiveMobs();
            } else {
                do {
                    Combatant action = Combatant.fromCursor(data);
                    this.actions.add(action);
                    // A row with a player id is also read as a Player2 from the same cursor
                    // position; any other row is read as a Mob and kept once, duplicates being
                    // decided by Mob.equals.
                    if (action.getPlayerId() != null) {
                        this.encounterRows.add(Player2.fromCursor(data));
                    } else {
                        Mob group = Mob.fromCursor(data);
                        if (!this.participants.contains(group)) {
                            this.participants.add(group);
                        }
                    }
                } while (data.moveToNext());
                this.view.showActiveMobs(data);
            }
            // Runs for an empty result as well, so the stored round is still shown.
            restoreState();
        } else if (id == 2 && data != null && data.moveToFirst()) {
            this.encounter = Encounter.fromCursor(data);
            this.view.setTitle(this.encounter.getName());
            // The flag is set to true only when the store has no entry for this encounter yet;
            // finishEncounter later sets it to false.
            if (!this.dataSource.hasEntry(this.encounterId)) {
                this.dataSource.setFlag(this.encounterId, true);
            }
            // The log is created only for an encounter that has none yet.
            if (this.encounter.getLogId() == null) {
                createEncounterLog();
            }
        }
    }

    private void createEncounterLog() {
        this.summaryWriter.createEncounterLog(this.encounter);
    }

    /**
     * Returns true for an empty list as well.
     */
    private boolean allActionsDone(List<Combatant> actions2) {
        Iterator<Combatant> it = actions2.iterator();
        while (it.hasNext()) {
            // Any combatant with hit points left means the turn order is not finished.
            if (it.next().getHitPoints() > 0) {
                return false;
            }
        }
        return true;
    }

    public void actOn(Combatant selectedAction) {
        saveCurrentAction();
        saveCycleCount();
        // The view gets both the combatant whose turn it is and the one the user selected.
        this.view.showMoveDialog(this.encounterId, this.actions.get(this.currentIndex), selectedAction);
    }

    public void editInitiative(Combatant action) {
        // Saved first, like actOn: the edit reloads the rows, which restores the saved
        // turn and round.
        saveCurrentAction();
        saveCycleCount();
        this.view.showInitiativeDialog(this.encounterId, action.getId());
    }

    public void finishEncounter() {
        this.dataSource.setFlag(this.encounterId, false);
        this.view.openCreateEncounter(this.encounterId);
    }

    public void resetProgress() {
        // Stores the first combatant as current and round 1, then rewrites each combatant's health
        // from its mob or player total.
        resetCurrentAction();
        resetCycleCount();
        resolveNames();
    }

    public void editEncounter() {
        this.view.openEditEncounter(this.encounterId);
    }

    public void showSummary() {
        this.view.showEncounterSummary(this.encounterId);
    }

    public void moveNext() {
        if (this.actions.size() < 1) {
            return;
        }
        // Example: with 3 combatants, index 2 and round 4, the index becomes 0 and the round 5,
        // which is shown at once.
        int i = this.currentIndex + 1;
        this.currentIndex = i;
        if (i >= this.actions.size()) {
            this.currentIndex = 0;
            int i2 = this.cycleCount + 1;
            this.cycleCount = i2;
            this.view.showRound(i2);
        }
        // Skips non-player combatants with no hit points left, unless every combatant is out, which
        // stops the recursion from looping forever.
        if (this.actions.get(this.currentIndex).getHitPoints() < 1 && this.actions.get(this.currentIndex).getPlayerId() == null && !allActionsDone(this.actions)) {
            moveNext();
        }
        this.view.highlightActiveTurn(this.actions.get(this.currentIndex).getId(), this.actions.get(this.currentIndex).getName(), this.currentIndex);
    }

    public void movePrevious() {
        if (this.actions.size() < 1) {
            return;
        }
        int i = this.currentIndex - 1;
        this.currentIndex = i;
        // Stepping back from the first combatant wraps to the last one and lowers the round by
        // one.
        if (i < 0) {
            this.currentIndex = this.actions.size() - 1;
            int i2 = this.cycleCount - 1;
            this.cycleCount = i2;
            this.view.showRound(i2);
        }
        if (this.actions.get(this.currentIndex).getHitPoints() < 1 && this.actions.get(this.currentIndex).getPlayerId() == null && !allActionsDone(this.actions)) {
            movePrevious();
        }
        this.view.highlightActiveTurn(this.actions.get(this.currentIndex).getId(), this.actions.get(this.currentIndex).getName(), this.currentIndex);
    }

    public void rollInitiative() {
        // The new rolls reload the rows, which restores the saved turn and round.
        saveCurrentAction();
        saveCycleCount();
        // Mob combatants are matched by mob id in this loop, and player combatants by player id in
        // the loop below.
        Iterator<Mob> it = this.participants.iterator();
        while (it.hasNext()) {
            Mob group = it.next();
            if (this.dataSource.matches(this.encounterId, group.getId())) {
                // every member of this group shares one value
                int newStartTime = ChallengeConverter.rollInitiative();
                Iterator<Combatant> it2 = this.actions.iterator();
                while (it2.hasNext()) {
                    Combatant action = it2.next();
                    if (group.getId().equals(action.getMobId())) {
                        // Combatant is rebuilt with only the initiative replaced; all other
                        // fields are copied across.
                        this.dataSource.saveFile(this.encounterId, new Combatant(action.getId(), action.getEncounterId(), action.getMobId(), action.getPlayerId(), action.getName(), action.getHealth(), newStartTime, action.getTempHealth()));
                    }
                }
            } else {
                // Otherwise each member of the group rolls its own initiative.
                Iterator<Combatant> it3 = this.actions.iterator();
                while (it3.hasNext()) {
                    Combatant action2 = it3.next();
                    if (group.getId().equals(action2.getMobId())) {
                        this.dataSource.saveFile(this.encounterId, new Combatant(action2.getId(), action2.getEncounterId(), action2.getMobId(), action2.getPlayerId(), action2.getName(), action2.getHealth(), ChallengeConverter.rollInitiative(), action2.getTempHealth()));
                    }
                }
            }
        }
        Iterator<Player2> it4 = this.encounterRows.iterator();
        while (it4.hasNext()) {
            Player2 row = it4.next();
            Iterator<Combatant> it5 = this.actions.iterator();
            while (it5.hasNext()) {
                Combatant action3 = it5.next();
                // Player combatants each get their own initiative, matched by player id.
                if (row.getId().equals(action3.getPlayerId())) {
                    this.dataSource.saveFile(this.encounterId, new Combatant(action3.getId(), action3.getEncounterId(), action3.getMobId(), action3.getPlayerId(), action3.getName(), action3.getHealth(), ChallengeConverter.rollInitiative(), action3.getTempHealth()));
                }
            }
        }
        // The options view is shown only when the encounter has player combatants.
        if (this.encounterRows.size() > 0) {
            this.view.showEncounterOptions(this.encounterId);
        }
    }

    public void confirmResetProgress() {
        // Changes nothing in the store; it only asks the view to show the confirmation.
        this.view.showDeleteConfirmation();
    }

    /**
     * For each combatant, finds its mob by mob id, or else its player by player id, and takes
     * getTotalHitPoints as the new health. When several records match, the last one wins.
     */
    public void resolveNames() {
        Iterator<Combatant> it = this.actions.iterator();
        while (it.hasNext()) {
            Combatant action = it.next();
            String label = null;
            if (action.getMobId() != null) {
                Iterator<Mob> it2 = this.participants.iterator();
                while (it2.hasNext()) {
                    Mob group = it2.next();
                    if (group.getId().equals(action.getMobId())) {
                        label = group.getTotalHitPoints();
                    }
                }
            } else if (action.getPlayerId() != null) {
                Iterator<Player2> it3 = this.encounterRows.iterator();
                while (it3.hasNext()) {
                    Player2 row = it3.next();
                    if (row.getId().equals(action.getPlayerId())) {
                        label = row.getTotalHitPoints();
                    }
                }
            }
            // A combatant with no matching mob or player is not rewritten.
            if (label != null) {
                this.dataSource.saveFile(this.encounterId, new Combatant(action.getId(), action.getEncounterId(), action.getMobId(), action.getPlayerId(), action.getName(), label, action.getInitiative(), action.getTempHealth()));
            }
        }
    }
}
