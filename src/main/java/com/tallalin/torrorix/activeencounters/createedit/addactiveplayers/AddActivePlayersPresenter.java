/*
 * Manages which players of a group are part of an encounter and writes the changes on save.
 * initialize toggles the ad and starts two loads, each through a repository callback. Loader 1
 * reads the group's players, and its result starts loader 2 for the players already stored in the
 * encounter. Loader 3 reads the group record whose name becomes the title. addPlayer,
 * removePlayer, selectAll and deselectAll edit the pending lists against the loaded ones, and
 * removals can only find stored combatants after loader 2 has delivered.
 */
package com.tallalin.torrorix.activeencounters.createedit.addactiveplayers;

import app.torrorix.storage.CachedDataStore;
import app.torrorix.storage.DataStore;
import app.torrorix.storage.EncounterQueries;
import app.convert.ChallengeConverter;

import addplayersview.AddActivePlayersView;

import model.Combatant;
import model.Log2;
import model.Player2;

import androidx.loader.content.Loader;

import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tracks players chosen for the encounter. Players are matched by name, stored combatants by
 * player id, and the edits are written by savePlayers.
 */
public class AddActivePlayersPresenter implements LoaderManager.LoaderCallbacks<Cursor> {
    public interface Factory {
        AddActivePlayersPresenter create(String encounterId,String groupId, AddActivePlayersView view);
    };

    private final LoaderManager loaderManager;
    private final AddActivePlayersView view;
    private final EncounterQueries dataSource;
    private final CachedDataStore repository;
    private String encounterId;
    private String groupId;
    /**
     * Stored combatants from the last loader 2 result, looked up by player id when queuing
     * removals.
     */
    private List loadedPlayers = new ArrayList<Combatant>();
    /**
     * The list handed to view.setAddedPlayers; it is cleared and refilled in place, so the view
     * always receives this same instance.
     */
    private ArrayList shownPlayers = new ArrayList<Player2>();
    /**
     * Players read alongside loadedPlayers, used to tell already stored players apart from new
     * ones.
     */
    private ArrayList originalPlayers = new ArrayList<Player2>();
    /**
     * Every player of the group, from loader 1.
     */
    private ArrayList allPlayers = new ArrayList<Player2>();
    /**
     * Players to create combatants for on the next save.
     */
    private ArrayList newPlayers = new ArrayList<Player2>();
    /**
     * Stored combatants to pass on for removal on the next save.
     */
    private ArrayList removedPlayers = new ArrayList<Combatant>();
    private ArrayList unusedPlayers = new ArrayList<Player2>();

    public AddActivePlayersPresenter(AddActivePlayersView view, CachedDataStore repository, EncounterQueries dbHelper, LoaderManager loaderManager, String encounterId, String groupId) {
        this.view = view;
        this.repository = repository;
        this.dataSource = dbHelper;
        this.loaderManager = loaderManager;
        this.encounterId = encounterId;
        this.groupId = groupId;
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor data) {
        handleLoadResult(loader,data);
    }

    @Override
    public void onLoaderReset(Loader loader) {}

    // Loader 1 loads all players of the group, loader 2 those in the encounter, loader 3 the group itself
    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        // Any id other than 1, 2 or 3 gets null.
        switch (id) {
            case 2: {
                return dataSource.queryPlayersByGroup(this.encounterId,this.groupId);
            }
            case 3: {
                return dataSource.queryPlayerGroup(this.groupId);
            }
            case 1: {
                return dataSource.queryAllPlayers(this.groupId);
            }
        }
        return null;
    }

    public void openGroup() {
        view.navigateBack(encounterId);
    }

    public void openNewPlayer() {
        view.navigateToGroup(groupId);
    }

    public void openPlayer(Player2 player) {
        view.editPlayer(player);
    }

    /**
     * Queues every stored combatant and drops pending additions, so a save afterwards removes all
     * loaded players from the encounter.
     */
    public void deselectAll() {
        newPlayers.clear();
        removedPlayers.clear();
        removedPlayers.addAll(loadedPlayers);
        shownPlayers.clear();
        view.setAddedPlayers(shownPlayers);
    }

    public void initialize() {
        repository.whenLoaded(new DataStore.LoadedCallback(){
            @Override
            public void onLoaded(boolean success) {
                if(success) {
                    view.hideAdContainer();
                }else{
                    view.showAd();
                }
            }
        });
        // Both loads are started independently, so loader 1 and loader 3 results may arrive in
        // either order.
        loadAllPlayers();
        loadGroupDetails();
    }

    public void loadAllPlayers() {
        repository.replyPlayersNamed(groupId, new DataStore.ResultCallback(){
            @Override
            public void onResult(List result) {
                loaderManager.initLoader(1, null, AddActivePlayersPresenter.this);
            }
        });
    }

    public void loadGroupDetails() {
        repository.replyNamesList(groupId, new DataStore.SaveCallback(){
            @Override
            public void onSave(Log2 log) {
                loaderManager.initLoader(3, null, AddActivePlayersPresenter.this);
            }
        });
    }

    public void loadPlayerEntries() {
        repository.replyItemsWith(encounterId, groupId, new DataStore.ItemListCallback(){
            @Override
            public void onItems(List list) {
                // An existing loader 2 is restarted, so a repeat loader 1 delivery re-queries the
                // stored players instead of getting the old cursor again.
                if(loaderManager.getLoader(2) == null) {
                    loaderManager.initLoader(2, null, AddActivePlayersPresenter.this);
                }else {
                    loaderManager.restartLoader(2, null, AddActivePlayersPresenter.this);
                }
            }
        });
    }

    public void handleLoadResult(Loader loader, Cursor data) {
        int loaderId = loader.getId();
        switch(loaderId){
            case 1:
                // Rebuilt from scratch on each delivery.
                allPlayers.clear();
                if(data != null && data.moveToFirst()) {
                    do {
                        Player2 player = Player2.fromCursor(data);
                        allPlayers.add(player);
                        // Pending players are swapped for the freshly read player with the same
                        // name, so they carry its current values, such as hit points.
                        if(newPlayers.size() > 0){
                            Iterator iterator = newPlayers.iterator();
                            while(iterator.hasNext()){
                                Player2 newPlayer = (Player2) iterator.next();
                                if(player.getName().equals(newPlayer.getName())){
                                    int index = newPlayers.indexOf(newPlayer);
                                    newPlayers.set(index,player);
                                }
                            }
                        }
                    } while(data.moveToNext());
                    // The view is given the cursor itself, not allPlayers.
                    view.showPlayers(data);
                    // Loader 2 starts only when the group has players; with none, the empty view
                    // is shown and loader 2 never starts.
                    loadPlayerEntries();
                }else{
                    view.showEmptyView();
                }
                break;
            case 2:
                // Clearing these makes a reload replace the lists rather than extend them.
                loadedPlayers.clear();
                shownPlayers.clear();
                originalPlayers.clear();
                if(data != null && data.moveToFirst()) {
                    do {
                        Player2 player = Player2.fromCursor(data);
                        Combatant combatant = Combatant.fromCursor(data);
                        // While repository.hasEntry returns false for this encounter, a stored
                        // combatant whose health differs from the player's total hit points is
                        // rebuilt with that total, keeping id, name, initiative and temporary
                        // health, and passed to repository.renameFile; the lists below still get
                        // the combatant as read.
                        if(!repository.hasEntry(encounterId) && !player.getTotalHitPoints().equals(combatant.getHealth())) {
                            Combatant modifiedCombatant = Combatant.copyWith(combatant.getId(), encounterId, player.getId(), combatant.getName(), player.getTotalHitPoints(), combatant.getInitiative(), combatant.getTempHealth());
                            repository.renameFile(encounterId, modifiedCombatant);
                        }
                        loadedPlayers.add(combatant);
                        shownPlayers.add(player);
                        // originalPlayers is refilled on each reload of loader 2, so it holds the
                        // players stored in the encounter now.
                        originalPlayers.add(player);
                    } while(data.moveToNext());
                }
                // Pending new players are shown after the stored ones, also when loader 2
                // returned no rows.
                shownPlayers.addAll(newPlayers);
                view.setAddedPlayers(shownPlayers);
                break;
            case 3:
                // Only the first row is read.
                if(data != null && data.moveToFirst()) {
                    Log2 log = Log2.fromCursor(data);
                    view.setTitle(log.getName());
                }
                break;
        }
    }

    public void selectAll() {
        // Earlier removals and additions are discarded before the additions are recomputed.
        removedPlayers.clear();
        newPlayers.clear();
        boolean alreadyExists = false;
        Iterator availableIterator = allPlayers.iterator();
        while(availableIterator.hasNext()){
            Player2 availablePlayer = (Player2) availableIterator.next();
            alreadyExists = false;
            Iterator loadedIterator = originalPlayers.iterator();
            while(loadedIterator.hasNext()) {
                Player2 loadedPlayer = (Player2) loadedIterator.next();
                // Matched by name: group players A, B, C with stored A give new players B and C,
                // while all three are shown.
                if(availablePlayer.getName().equals(loadedPlayer.getName())){
                    alreadyExists = true;
                }
            }
            if(!alreadyExists){
                newPlayers.add(availablePlayer);
            }
        }
        shownPlayers.clear();
        shownPlayers.addAll(allPlayers);
        view.setAddedPlayers(shownPlayers);
    }

    public void savePlayers() {
        if(newPlayers.size() > 0){
            Iterator playerIterator = newPlayers.iterator();
            while(playerIterator.hasNext()){
                Player2 player = (Player2) playerIterator.next();
                // Each new player gets its own initiative roll, and the combatant is passed to
                // repository.deleteTemplate.
                Combatant combatant = Combatant.createPlayer(encounterId, player.getId(), player.getName(), player.getTotalHitPoints(), String.valueOf(ChallengeConverter.rollInitiative()));
                repository.deleteTemplate(combatant);
            }
        }
        if(removedPlayers.size() > 0){
            Iterator removedIterator = removedPlayers.iterator();
            while(removedIterator.hasNext()){
                Combatant combatant = (Combatant)removedIterator.next();
                // Each queued combatant goes by its id, with the encounter id, to
                // repository.putString2.
                repository.putString2(combatant.getId(), encounterId);
            }
        }
        // Written once: a later pause writes only what changed since.
        newPlayers.clear();
        removedPlayers.clear();
    }

    /**
     * A pending new player is just un-queued. Otherwise every stored combatant for that player
     * id is queued for removal, and repeat calls queue duplicates.
     */
    public void removePlayer(Player2 player) {
        if(newPlayers.contains(player)){
            newPlayers.remove(player);
        }else{
            Iterator loadedIterator = loadedPlayers.iterator();
            while(loadedIterator.hasNext()) {
                Combatant combatant = (Combatant)loadedIterator.next();
                if(combatant.getPlayerId().equals(player.getId())){
                    removedPlayers.add(combatant);
                }
            }
        }
    }

    /**
     * A queued removal is cancelled first. Otherwise players that were stored originally are
     * ignored, and only the others are added as new, with no duplicates.
     */
    public void addPlayer(Player2 player) {
        Iterator iterator = removedPlayers.iterator();
        while(iterator.hasNext()){
            Combatant combatant = (Combatant)iterator.next();
            if(combatant.getPlayerId().equals(player.getId())){
                // Removing through the iterator lets the loop change removedPlayers safely; only
                // the first matching combatant is un-queued.
                iterator.remove();
                return;
            }
        }
        // This check uses Player2 equality.
        if(originalPlayers.contains(player)) return;
        if(!newPlayers.contains(player)) {
            newPlayers.add(player);
        }
    }
}
