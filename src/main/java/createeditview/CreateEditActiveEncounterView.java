package createeditview;

import android.database.Cursor;

import androidx.core.util.Pair;

import java.util.ArrayList;

import model.Mob;

/** What the create/edit encounter presenter asks of its screen. */
public interface CreateEditActiveEncounterView {
  /** Shows "Difficulty: ..." for "Easy", "Medium", "Hard" or "Deadly". */
  void updateDifficulty(String difficulty);

  /**
   * True when editing an existing encounter rather than creating one.
   */
  boolean isEditMode();

  void setCreateTitle(String title);

  void setEditTitle(String title);

  /** Opens the start-encounter dialog, which then goes on to tracking. */
  void showStartEncounterDialog(String encounterId);

  void navigateToActiveMonsters(String encounterId);

  void showEmptyMonsters();

  void loadAd();

  void hideAdContainer();

  /** Tells the user that nothing was added to the encounter yet. */
  void showNothingAddedToast();

  /**
   * Receives the loaded players after onPlayersLoading signalled the pending query.
   */
  void onPlayersLoaded(Cursor cursor);

  void onPlayersLoading();

  /** Each monster type of the encounter with how many of it are in. */
  void showAddedMonsters(ArrayList<Pair<Mob, Integer>> addedMonsters);

  void navigateToTracking(String encounterId);

  void showEncounterPlayerGroups(String encounterId);

  /**
   * The monster is identified by both the encounter id and the mob id.
   */
  void showMonsterDetails(String encounterId, String mobId);
}
