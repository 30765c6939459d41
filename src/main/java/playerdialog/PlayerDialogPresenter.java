/*
 * Drives the add-or-edit player dialog through PlayerDialogView, treating a null playerId as a new
 * player. For an existing player, updateTitle calls loadPlayer, the repository answers through
 * onLog, which starts loader 1, and onLoadFinished hands the cursor to populateFields to fill the
 * form and reveal the delete button. savePlayer validates the form text, then inserts or updates
 * and closes the view.
 */
package playerdialog;

import model.Player2;

import app.torrorix.storage.CachedDataStore;
import app.torrorix.storage.DataStore;
import app.torrorix.storage.EncounterQueries;

import com.tallalin.torrorix.R;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

public class PlayerDialogPresenter implements DataStore.LogCallback, LoaderManager.LoaderCallbacks {
	private final CachedDataStore                     repository;
	private final EncounterQueries                    query;
	private final PlayerDialogView                    view;
	private final LoaderManager                       loaderManager;
	private       String                              playerId;
	private       Player2                             player;
	private       String                              groupId;
	
	// Implementation of the loader callbacks
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// Loader id and args are ignored; the query depends only on the stored ids.
		return query.queryPlayer(this.playerId, this.groupId);
	}
	
	@Override
	public void onLoaderReset(Loader loader) {
		
	}
	
	@Override
	public void onLoadFinished(Loader loader, Object cursor) {
		populateFields(loader, (Cursor) cursor);
	}
	
	@Override
	public void onLog(Player2 logRecord) {
		// initLoader reuses an existing loader with id 1, so repeated callbacks do not start new
		// queries; logRecord is ignored.
		loaderManager.initLoader(1, null, this);
	}
	
	// region Methods
	public void deletePlayer() {
		if (isNewPlayer()) {
			throw new RuntimeException("deletePlayer() was called but the player is new.");
		} else {
			// Passes the player last loaded by populateFields; it stays null until a row arrives.
			repository.saveSetup(this.player);
			this.view.close();
		}
	}
	
	public void populateFields(Loader loader, Cursor cursor) {
		// A null or empty cursor leaves player and form unchanged; only the first row is read.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				this.player = Player2.fromCursor(cursor);
				// player is kept even when the view is gone, but the form is only touched while it
				// is attached.
				if (this.view.isShowing()) {
					this.view.setNameText(this.player.getName());
					this.view.setArmourClass(this.player.getArmourClass());
					this.view.setHitPoints(this.player.getTotalHitPoints());
					this.view.setInitiativeModifier(this.player.getInitiativeModifierText());
					this.view.setLevel(String.valueOf(this.player.getLevel()));
					this.view.showDeleteButton();
				}
			}
		}
	}
	
	public void loadPlayer() {
		if (isNewPlayer()) {
			throw new RuntimeException("populatePlayer() was called but the player is new.");
		} else {
			repository.replyLogs(playerId, this);
		}
	}
	
	public void savePlayer(String name, String armourClass, String hitPoints, String initiativeModifier, String level) {
		// Checks run in order: empty level, then value, then the Player2 check; the first failure
		// stops the rest.
		if (TextUtils.isEmpty(level)) {
			view.showInvalidPlayer();
		} else  if (parseNumber(level) <= 0) {
			view.showInvalidNumber();
		} else if (new Player2(groupId, name, armourClass, hitPoints, initiativeModifier, Integer.parseInt(level)).isInvalid()) {
			view.showInvalidPlayer();
		} else {
			if (isNewPlayer()) {
				insertPlayer(name, armourClass, hitPoints, initiativeModifier, level);
			} else {
				updatePlayer(name, armourClass, hitPoints, initiativeModifier, level);
			}
		}
	}
	
	public void updateTitle() {
		// Called from the fragment's onResume, so each resume of an existing player reloads it.
		if (!isNewPlayer()) {
			view.setTitle(R.string.player_dialog_title_edit);
			loadPlayer();
		} else {
			view.setTitle(R.string.player_dialog_title_add);
		}
	}
	// endregion Methods
	
	// region Interfaces
	public interface Factory {
		/**
		 * Takes only the ids and view; the constructor's repository, queries and loader manager
		 * are not parameters here.
		 */
		PlayerDialogPresenter create(String playerId, String groupId, PlayerDialogView view);
	}
	// endregion Interfaces
	
	// region Methods
	public PlayerDialogPresenter(String playerId, String groupId, PlayerDialogView view, CachedDataStore repository, EncounterQueries query, LoaderManager loaderManager) {
		this.playerId = playerId;
		this.groupId = groupId;
		this.view = view;
		this.repository = repository;
		this.query = query;
		this.loaderManager = loaderManager;
	}
	
	private void insertPlayer(String name, String armourClass, String hitPoints, String initiativeModifier, String level) {
		// No playerId is passed for a new row, unlike updatePlayer.
		Player2 newPlayer = new Player2(this.groupId, name, armourClass, hitPoints, initiativeModifier, Integer.parseInt(level));
		this.repository.saveRecord(newPlayer);
		this.view.close();
	}
	
	// Text that is no whole number, or one past the largest int, reads as 0 and so is refused.
	private static int parseNumber(String number) {
		try {
			return Integer.parseInt(number);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	private boolean isNewPlayer() {
		// Only null means new; an empty id counts as an existing player.
		return this.playerId == null;
	}
	
	private void updatePlayer(String name, String armourClass, String hitPoints, String initiativeModifier, String level) {
		if (isNewPlayer()) {
			throw new RuntimeException("updatePlayer() was called but player is new.");
		}
		Player2 updatedPlayer = new Player2(this.playerId, this.groupId, name, armourClass, hitPoints, initiativeModifier, Integer.parseInt(level));
		repository.saveItem(updatedPlayer);
		view.close();
	}
	// endregion Methods
}
