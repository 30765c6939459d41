package editplayer;

import playerdialog.PlayerDialogFragment;

/**
 * The player dialog under the name the add-players screen opens it by; newInstance is
 * PlayerDialogFragment's own.
 */
public class EditPlayerFragment extends PlayerDialogFragment {
}
