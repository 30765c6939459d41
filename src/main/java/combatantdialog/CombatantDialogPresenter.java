package combatantdialog;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import model.Combatant;
import model.Encounter;
import model.Mob;
import model.Player2;
import app.torrorix.storage.CachedDataStore;
import app.torrorix.storage.CombatLogger;
import app.torrorix.storage.DataStore;
import app.torrorix.storage.EncounterQueries;

import android.database.Cursor;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class CombatantDialogPresenter implements LoaderManager.LoaderCallbacks {

    private final CombatantDialogView view;

    private final EncounterQueries loaderFactory;

    private final CachedDataStore repository;

    private Encounter encounter;

    private final LoaderManager loaderManager;

    /**
     * Rebuilt on every mob load; order follows the cursor and sets spinner positions.
     */
    private List mobs = new ArrayList<Combatant>();

    private final CombatLogger healthWriter;

    private final String encounterId;

    private final String targetMobId;

    private final String activeMobId;

    private Combatant targetMob;

    private int selectedIndex;

    /**
     * 1 adds health and 2 subtracts it in calculateHealth; other values throw.
     */
    private int mode = 2;

    private Combatant activeMob;

    private int maxHealth;

    public interface Factory {
        CombatantDialogPresenter create(CombatantDialogView view, String encounterId, String targetMobId, String activeMobId);
    }

    public CombatantDialogPresenter(CombatantDialogView view,
                              CachedDataStore repository,
                              EncounterQueries loaderFactory,
                              LoaderManager loaderManager,
                              CombatLogger healthWriter,
                              String encounterId,
                              String targetMobId,
                              String activeMobId) {

        this.view = view;
        this.repository = repository;
        this.loaderFactory = loaderFactory;
        this.loaderManager = loaderManager;
        this.healthWriter = healthWriter;
        this.encounterId = encounterId;
        this.targetMobId = targetMobId;
        this.activeMobId = activeMobId;
    }

    /**
     * Applies the amount to current health in the current mode; e.g. health 10, damage 4 gives
     * "6". Clamps at 0 only if the repository is not initialized, and at maxHealth only if it is
     * not ready.
     */
    private String calculateHealth(String str) {
        int integer = Integer.parseInt(str);
        int health = Integer.parseInt(activeMob.getHealth());

        if (mode == 1) {
            health += integer;
        } else if (mode == 2) {
            health -= integer;
        } else {
            throw new RuntimeException("mHealOrDamage flag out of bounds");
        }

        if (!repository.isInitialized() && health < 0) {
            health = 0;
        }

        if (!repository.isReady()) {
            if (health > maxHealth) {
                health = maxHealth;
            }
        }

        return String.valueOf(health);
    }

    /**
     * selectedIndex is the round count read in initialize, not a spinner position. The line goes
     * to the encounter's log, whose id the encounter row holds.
     */
    private void writeHealthChange(String amount, String reason) {
        if (mode == 1) {
            healthWriter.logHealing(
                    encounter.getLogId(), selectedIndex, reason, activeMob.getName(), Integer.parseInt(amount));
        } else if (mode == 2) {
            healthWriter.logDamage(
                    encounter.getLogId(), selectedIndex, reason, activeMob.getName(), Integer.parseInt(amount));
        } else {
            throw new RuntimeException("mHealOrDamage flag out of bounds");
        }
    }

    private void populateSpinner(List mobs) {
        int index = 0;
        // The last slot is left for the custom entry
        String[] mobNames = new String[mobs.size() + 1];

        for (Combatant mob : (List<Combatant>) mobs) {
            index = mobs.indexOf(mob);
            mobNames[index] = mob.getName();
        }

        view.setSpinnerItems(mobNames);

        if (view.isNewEncounter()) {
            // Only for fresh dialogs; -1 results when the target mob was not loaded.
            view.setSpinnerPosition(mobs.indexOf(targetMob));
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, ((Cursor) data));
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {

        // Loader ids 1 and 2 must match those started in loadMobs and loadEncounter.
        switch (id) {
            case 1:
                return loaderFactory.queryActiveMobsSorted(encounterId);
            case 2:
                return loaderFactory.queryEncounter(encounterId);
            default:
                return null;
        }
    }

    public void showLoading() {
        view.showProgress();
    }

    public void loadMobs() {
        // The loader starts only after the repository reports back, so queries run on refreshed
        // data.
        repository.replyResult(encounterId, new DataStore.ListCallback() {
            @Override
            public void onList(List list) {
                loaderManager.initLoader(1, null, CombatantDialogPresenter.this);
            }
        });
    }

    public void loadEncounter() {
        repository.replyGroups(encounterId, new DataStore.BattleCallback() {
            @Override
            public void onBattle(Encounter encounter) {
                loaderManager.initLoader(2, null, CombatantDialogPresenter.this);
            }
        });
    }

    public void hideLoading() {
        view.hideProgress();
    }

    public void onCursorLoaded(Loader loader, Cursor cursor) {

        switch (loader.getId()) {
            case 1:
                mobs.clear();
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        Combatant combatant = Combatant.fromCursor(cursor);
                        mobs.add(combatant);
                        // The active mob sets the title and maxHealth; a combatant with neither
                        // mob nor player id throws.
                        if (combatant.getId().equals(activeMobId)) {
                            activeMob = combatant;
                            view.setTitle2(combatant.getName());
                            if (activeMob.getMobId() != null) {
                                maxHealth = Mob.fromCursor(cursor).getMaxHealth();
                            } else if (activeMob.getPlayerId() != null){
                                maxHealth = Player2.fromCursor(cursor).getMaxHealth();
                            } else {
                                throw new RuntimeException(
                                        "Active mob does not have a valid player or mob ID");

                            }
                        }
                        // Also when the tapped combatant is the one whose turn it is.
                        if (combatant.getId().equals(targetMobId)) {
                            targetMob = combatant;
                        }

                    } while (cursor.moveToNext());
                    // Called only when the cursor had rows; an empty result leaves the spinner
                    // unfilled.
                    populateSpinner(mobs);
                }
                break;
            case 2:
                if (cursor != null && cursor.moveToFirst()) {
                    encounter = Encounter.fromCursor(cursor);
                }
        }
    }

    public void submitHealthChange(String amount, String reason) {
        // Empty input, or a submit before the combatants and the encounter have loaded, is
        // rejected; non-numeric text makes parseInt throw.
        if ((activeMob == null) || (encounter == null) || (amount == null) || (amount.equals(""))) {
            view.showError();
        } else {
            String newHealth;
            int integer = Integer.parseInt(amount);
            int pendingUpdate;

            // Damage is taken from temporary health first
            if (activeMob.getTempHealth() > 0 && mode == 2) {
                if (activeMob.getTempHealth() < integer) {
                    pendingUpdate = 0;
                    newHealth = calculateHealth(String.valueOf(integer - activeMob.getTempHealth()));
                } else {
                    pendingUpdate = activeMob.getTempHealth() - integer;
                    newHealth = activeMob.getHealth();
                }
            } else {
                pendingUpdate = activeMob.getTempHealth();
                newHealth = calculateHealth(amount);
            }

            Combatant updated = new Combatant(activeMob.getId(),
                    activeMob.getEncounterId(),
                    activeMob.getMobId(),
                    activeMob.getPlayerId(),
                    activeMob.getName(),
                    newHealth,
                    activeMob.getInitiative(),
                    pendingUpdate);

            // Logs the full amount entered, not the part left after temporary health.
            writeHealthChange(amount, reason);
            repository.saveFile(encounterId, updated);

            view.close();
        }
    }

    /**
     * Mode 1 is addition in calculateHealth, mode 2 subtraction.
     */
    public void setHealMode() {
        mode = 1;
    }

    public void setDamageMode() {
        mode = 2;
    }

    public void initialize() {
        loadMobs();
        loadEncounter();
        // Read synchronously while both loads are still pending.
        selectedIndex = repository.countItems(encounterId);
    }
}
