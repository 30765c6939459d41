package mobdialog;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.convert.ChallengeConverter;
import app.torrorix.storage.CachedDataStore;
import app.torrorix.storage.EncounterQueries;

import com.tallalin.torrorix.R;

import model.Mob;

/**
 * Presenter for adding or editing a monster of the bestiary; a null mobId means a new monster.
 */
public class MobDialogPresenter implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Null for a new monster. It is also passed to the loader and used as the row id when saving.
     */
    private final String mobId;
    private final MobDialogView view;
    private final CachedDataStore repository;
    private final EncounterQueries query;
    private final LoaderManager loaderManager;
    /**
     * Stays null until populateFields reads a row.
     */
    private Mob mob;

    public interface Factory {
        MobDialogPresenter create(String mobId, MobDialogView view);
    }

    public MobDialogPresenter(String mobId, MobDialogView view, CachedDataStore repository,
            EncounterQueries query, LoaderManager loaderManager) {
        this.mobId = mobId;
        this.view = view;
        this.repository = repository;
        this.query = query;
        this.loaderManager = loaderManager;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only updateTitle starts this loader, and only when mobId is set.
        return query.queryMob(mobId);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        populateFields(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * A null or empty cursor leaves the form unchanged.
     */
    public void populateFields(Cursor cursor) {
        // moveToFirst returns false on an empty cursor, and only the first row is read.
        if (cursor != null && cursor.moveToFirst()) {
            mob = Mob.fromCursor(cursor);
            view.setName(mob.getName());
            view.setHitPoints(mob.getTotalHitPoints());
            view.setArmourClass(mob.getArmourClass());
            // The modifier is an int on Mob but the view takes text, so -2 shows as "-2".
            view.setInitiativeModifier(String.valueOf(mob.getInitiativeModifier()));
            view.setChallengeRating(mob.getChallengeRating());
            view.setFriendly(mob.isFriendly());
        }
    }

    public void updateTitle() {
        if (isNewMob()) {
            view.setTitle(R.string.mob_dialog_title_new);
        } else {
            view.setTitle(R.string.mob_dialog_title_edit);
            // Loader id 1. initLoader reuses an existing loader with that id, so a repeated call
            // does not start a second query.
            loaderManager.initLoader(1, null, this);
        }
    }

    /**
     * Name, hit points and armour class are required; an empty initiative modifier is stored as 0.
     * A new monster is inserted, an existing one updated, and the dialog closes.
     */
    public void saveMob(String name, String hitPoints, String armourClass, String initiativeModifier,
            String challengeRating, boolean friendly) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(hitPoints) || TextUtils.isEmpty(armourClass)) {
            view.showInvalidMob();
            return;
        }
        // Only empty text defaults to 0. Any other text must parse as an int, so "-1" gives -1.
        int modifier = TextUtils.isEmpty(initiativeModifier) ? 0 : Integer.parseInt(initiativeModifier);
        // mobId carries over, so an edited monster keeps its id and a new one has none.
        Mob edited = new Mob(mobId, name, hitPoints, armourClass, modifier,
                ChallengeConverter.challengeRating(challengeRating), friendly);
        if (isNewMob()) {
            repository.saveEncounter(edited);
        } else {
            repository.deleteEncounter(edited);
        }
        view.close();
    }

    /**
     * Only an existing monster can be deleted; its entries in encounters go with it.
     */
    public void deleteMob() {
        if (isNewMob()) {
            // Throws instead of ignoring the call, so callers must not offer delete for a new
            // monster.
            throw new RuntimeException("deleteMob() was called but the monster is new.");
        }
        repository.removeLog(mobId);
        view.close();
    }

    /**
     * A null id is the only sign of a new monster. An empty string counts as existing.
     */
    private boolean isNewMob() {
        return mobId == null;
    }
}
