/*
 * Lets the user set how many of each monster type go into an encounter, and writes only the
 * difference on save. initialize toggles the ad and starts a chain of two loads: a repository
 * callback starts loader 1 for all monster types, and its result starts loader 2 for the monsters
 * already stored in the encounter. Those stored monsters are counted per type into rows. increment
 * and decrement change rows and record pending additions or marked stored combatants in shared
 * maps and lists. They need loader 2 to have finished first, and saveChanges turns the pending
 * changes into repository calls and empties them.
 */
package com.tallalin.torrorix.activeencounters.createedit.addactivemonsters;

import app.torrorix.storage.CachedDataStore;
import app.torrorix.storage.DataStore;
import app.torrorix.storage.EncounterQueries;
import app.convert.ChallengeConverter;

import addmonstersview.AddActiveMonstersView;

import androidx.loader.content.Loader;

import model.Combatant;
import model.Mob;
import model.MobCount;

import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AddActiveMonstersPresenter implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Builds a presenter bound to one encounter id and one view.
     */
    public interface Factory {
        AddActiveMonstersPresenter create(String encounterId, AddActiveMonstersView view);
    };

    private final LoaderManager loaderManager;
    private final AddActiveMonstersView view;
    private final EncounterQueries dataSource;
    private final CachedDataStore repository;

    private String encounterId;
    /**
     * Monster types from loader 1, in cursor order; rows is built in this same order, so an index
     * found here addresses the matching row.
     */
    private List monsterDefinitions = new ArrayList();
    /**
     * Stored combatants from the last loader 2 result, scanned backwards by decrement to choose
     * which one to mark.
     */
    private List loadedMonsters = new ArrayList<Combatant>();
    /**
     * Mob to the number of new copies to create on save; an entry is removed rather than kept at
     * zero.
     */
    private HashMap pendingAdds = new HashMap<Mob,Integer>();
    /**
     * Mob to how many of its stored combatants are currently marked in removedEntries; like
     * pendingAdds, entries drop out instead of reaching zero.
     */
    private HashMap pendingRemovals = new HashMap<Mob,Integer>();
    /**
     * The stored combatants marked for removal, in the order they were marked.
     */
    private ArrayList removedEntries = new ArrayList<Combatant>();
    /**
     * One count per monster type, the list the view shows and updates.
     */
    private List<MobCount> rows = new ArrayList<MobCount>();
    /**
     * Mob to number of stored combatants, from the last loader 2 result only; saveChanges reads it
     * to continue label numbers.
     */
    private HashMap existingCounts = new HashMap<Mob,Integer>();

    public AddActiveMonstersPresenter(AddActiveMonstersView view, CachedDataStore repository, EncounterQueries dbHelper, LoaderManager loaderManager, String encounterId) {
        this.view = view;
        this.repository = repository;
        this.dataSource = dbHelper;
        this.loaderManager = loaderManager;
        this.encounterId = encounterId;
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor data) {
        handleLoadResult(loader,data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    // Loader 1 loads all monster types, loader 2 the monsters already in the encounter
    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        // Any id other than 1 or 2 gets null.
        switch (id) {
            case 2: {
                return dataSource.queryMobsForEncounter(this.encounterId);
            }
            case 1: {
                return dataSource.queryAllMobs();
            }
        }
        return null;
    }

    public void initialize() {
        repository.whenLoaded(new DataStore.LoadedCallback(){
            @Override
            public void onLoaded(boolean success) {
                if(success) {
                    view.hideAd();
                }else{
                    view.showAd();
                }
            }
        });
        // The monster load is started regardless of the whenLoaded result.
        loadMonsterTypes();
    }

    public void loadMonsterTypes() {
        // The passed list is not used; the callback only triggers loader 1, and initLoader reuses
        // an existing loader 1 instead of building a new one.
        repository.replyProgress(new DataStore.MobListCallback(){
            @Override
            public void onMobs(List mobs) {
                loaderManager.initLoader(1, null, AddActiveMonstersPresenter.this);
            }
        });
    }

    public void loadMonsters() {
        repository.replyNamedList(encounterId, new DataStore.ItemsCallback(){
            @Override
            public void onItems(List names) {
                loaderManager.initLoader(2, null, AddActiveMonstersPresenter.this);
            }
        });
    }

    public void handleLoadResult(Loader loader, Cursor data) {
        int loaderId = loader.getId();
        switch(loaderId){
            case 1:
                // Types are rebuilt from scratch on every delivery, so a reload does not duplicate
                // them.
                monsterDefinitions.clear();
                if(data != null && data.moveToFirst()) {
                    do {
                        Mob mob = Mob.fromCursor(data);
                        monsterDefinitions.add(mob);
                    } while(data.moveToNext());
                    // Loader 2 is requested only once the types are known, because its counts are
                    // matched against them; with no types the view is cleared and loader 2 never
                    // starts.
                    loadMonsters();
                }else{
                    view.clearMonsters();
                }
                break;
            case 2:
                // Clearing all three makes a reload replace the counts rather than add to them.
                existingCounts.clear();
                loadedMonsters.clear();
                rows.clear();
                if(data != null && data.moveToFirst()) {
                    do {
                        Mob mob = Mob.fromCursor(data);
                        Combatant combatant = Combatant.fromCursor(data);
                        loadedMonsters.add(combatant);
                        // Groups rows by Mob equality; stored rows goblin, goblin, orc give goblin
                        // 2 and orc 1.
                        if(existingCounts.containsKey(mob)) {
                            int current = ((Integer)existingCounts.get(mob)).intValue();
                            existingCounts.put(mob, current + 1);
                        }else{
                            existingCounts.put(mob, 1);
                        }
                    } while(data.moveToNext());
                }
                // Every type gets a row, with 0 when none is stored: types goblin, orc, troll give
                // goblin 2, orc 1, troll 0. A stored monster whose type is missing from
                // monsterDefinitions gets no row.
                Iterator definitionIterator = monsterDefinitions.iterator();
                while(definitionIterator.hasNext()) {
                    Mob mob = (Mob)definitionIterator.next();
                    if(existingCounts.containsKey(mob)) {
                        MobCount row = new MobCount(mob, ((Integer)existingCounts.get(mob)).intValue());
                        rows.add(row);
                    }else{
                        MobCount row = new MobCount(mob, 0);
                        rows.add(row);
                    }
                }
                view.showMonsters(rows);
                break;
        }
    }

    /**
     * Reads rows without changing it, so a later wider filter can show everything again; an empty
     * filter matches every row, since any string contains "". Nothing reaches the view when rows
     * is empty.
     */
    public void filter(String filterText) {
        String filter = filterText.toLowerCase();
        if (this.rows == null || this.rows.size() <= 0) return;
        List filteredRows = new ArrayList<MobCount>();
        Iterator rowIterator = this.rows.iterator();
        while (rowIterator.hasNext()) {
            MobCount row = (MobCount) rowIterator.next();
            Mob mob = row.getMob();
            String name = mob.getDisplayName().toLowerCase();
            if (name.contains(filter)) {
                filteredRows.add(row);
            }
        }
        view.showFilteredMonsters(filteredRows);
    }

    public void openNewMonster() {
        view.showNewMonsterDialog();
    }

    public void openMonster(Mob mob) {
        view.showEditMonsterDialog(mob);
    }

    public void finish() {
        view.onSaved(encounterId);
    }

    public void increment(Mob definition) {
        // An unknown mob gives index -1, and rows.get then throws; the same happens before loader
        // 2 has filled rows.
        int mobIndex = monsterDefinitions.indexOf(definition);
        MobCount row = rows.get(mobIndex);
        int currentCount = row.count();
        int newCount = currentCount + 1;
        MobCount newRow = new MobCount(definition, newCount);
        rows.set(mobIndex, newRow);
        view.updateQuantities(rows);
        // A pending removal of this type is cancelled before any new copy is queued, so a
        // decrement followed by an increment keeps the stored monster; a removal count of 2 drops
        // to 1.
        if(pendingRemovals.containsKey(definition)){
            int removals = ((Integer)pendingRemovals.get(definition)).intValue();
            if(removals == 1){
                pendingRemovals.remove(definition);
            }else{
                pendingRemovals.put(definition, removals - 1);
            }
            // Drops the last queued combatant whose mob name matches, the one the latest decrement
            // marked, so the next decrement marks that same combatant again.
            for(int i = removedEntries.size() - 1; i >= 0; i--){
                Combatant combatant = (Combatant)removedEntries.get(i);
                if(combatant.getMobId().equals(definition.getId())){
                    removedEntries.remove(i);
                    return;
                }
            }
        }else if(pendingAdds.containsKey(definition)){
            int count = ((Integer)pendingAdds.get(definition)).intValue();
            pendingAdds.put(definition, count + 1);
        }else{
            pendingAdds.put(definition, 1);
        }
    }

    public void decrement(Mob mob) {
        int mobIndex = monsterDefinitions.indexOf(mob);
        MobCount row = rows.get(mobIndex);
        // The count never goes below zero.
        if(row.count() < 1) return;
        int newCount = row.count() - 1;
        MobCount newRow = new MobCount(mob, newCount);
        rows.set(mobIndex, newRow);
        view.updateQuantities(rows);
        // Pending new copies are undone first, so stored monsters are marked only once no pending
        // copy of this type is left.
        if(pendingAdds.containsKey(mob)){
            int additions = ((Integer)pendingAdds.get(mob)).intValue();
            if(additions == 1){
                pendingAdds.remove(mob);
            }else{
                pendingAdds.put(mob, additions - 1);
            }
        }else{
            // Mark the next not yet removed stored monster of this type, starting from the end
            int removals = pendingRemovals.containsKey(mob) ? ((Integer)pendingRemovals.get(mob)).intValue() : 0;
            int index = 0;
            // Example: stored goblins at positions 1, 4 and 6; with removals 0 the loop marks
            // position 6 and sets the count to 1, and the next call marks position 4. Only the
            // match where index equals removals is marked, so each call marks at most one.
            for(int i = loadedMonsters.size() - 1; i >= 0; i--){
                Combatant combatant = (Combatant)loadedMonsters.get(i);
                if(combatant.getMobId().equals(mob.getId())){
                    if(index == removals){
                        pendingRemovals.put(mob, index + 1);
                        removedEntries.add(combatant);
                    }
                    index = index + 1;
                }
            }
        }
    }

    /**
     * Additions are written first, then removals. The pending changes are emptied afterwards, so
     * a later call writes only what changed since.
     */
    public void saveChanges() {
        // New copies of each mob are labelled with numbers continuing after its stored count.
        if(pendingAdds.size() > 0){
            Iterator definitionIterator = pendingAdds.keySet().iterator();
            while(definitionIterator.hasNext()){
                Mob mob = (Mob)definitionIterator.next();
                int index = 0;
                if(existingCounts.containsKey(mob)){
                    index = ((Integer)existingCounts.get(mob)).intValue();
                }
                // When repository.matches returns true, every copy of this mob shares the single
                // roll from the next line; otherwise each copy rolls its own.
                boolean multiple = repository.matches(this.encounterId, mob.getId());
                int defaultInitiative = ChallengeConverter.rollInitiative();
                for(int i = 1; i <= ((Integer)pendingAdds.get(mob)).intValue(); i++){
                    // With 2 stored goblins and 1 new, the label is "Goblin 3"; with 0 stored and
                    // 1 new, the plain display name; with 0 stored and 2 new, "Goblin 1" and
                    // "Goblin 2".
                    String label = index != 0 || ((Integer)pendingAdds.get(mob)).intValue() != 1 ? String.format("%1$s %2$d", new Object[]{mob.getDisplayName(), Integer.valueOf(index + 1)}) : mob.getDisplayName();
                    index = index + 1;
                    Combatant combatant = multiple ?
                            Combatant.createMob(this.encounterId, mob.getId(), label, mob.getTotalHitPoints(), String.valueOf(defaultInitiative)) :
                            Combatant.createMob(this.encounterId, mob.getId(), label, mob.getTotalHitPoints(), String.valueOf(ChallengeConverter.rollInitiative()));
                    // Each new combatant is passed to repository.deleteTemplate one at a time.
                    repository.deleteTemplate(combatant);
                }
            }
        }
        if(removedEntries.size() > 0){
            Iterator entryIterator = removedEntries.iterator();
            while(entryIterator.hasNext()){
                Combatant combatant = (Combatant)entryIterator.next();
                // Each marked combatant goes by its id, with the encounter id, to
                // repository.renameEntry.
                repository.renameEntry(combatant.getId(), encounterId);
            }
        }
        pendingAdds.clear();
        pendingRemovals.clear();
        removedEntries.clear();
    }
}
