package playerdialog;

import app.ui.binding.BaseAddressBinding;

import model.AddressModel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.tallalin.torrorix.R;

public class PlayerDialogFragment extends HiltFragmentBase implements PlayerDialogView {
	public static final String KEY_PLAYER_ID = "playerid";
	public static final String KEY_GROUP_ID = "groupId";
	
	public PlayerDialogPresenter.Factory presenterFactory;
	
	private BaseAddressBinding binding;
	private Button       deleteButton;
	// Form texts: first name, second armour class, third hit points, fourth initiative modifier,
	// fifth level (the fields of Player2 the presenter saves).
	private AddressModel playerFormState = new AddressModel();
	private PlayerDialogPresenter presenter;
	private EditText nameField;
	private Bundle   savedInstanceState;
	
	/**
	 * A null playerId makes the presenter treat the dialog as adding a new player.
	 */
	public static PlayerDialogFragment newInstance(String playerId, String groupId) {
		Bundle args = new Bundle();
		args.putString(KEY_PLAYER_ID, playerId);
		args.putString(KEY_GROUP_ID, groupId);
		PlayerDialogFragment fragment = new PlayerDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void close() {
		dismiss();
	}

	// region Requirements
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Kept so the setters below leave the form alone when the dialog is recreated from saved
		// state.
		this.savedInstanceState = savedInstanceState;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this.requireActivity());
		LayoutInflater inflater = this.requireActivity().getLayoutInflater();
		// The presenter is created here; onResume and the button listeners use it afterwards.
		this.presenter = this.presenterFactory.create(requireArguments().getString(KEY_PLAYER_ID), requireArguments().getString(KEY_GROUP_ID), this);
		this.binding = DataBindingUtil.inflate(inflater, R.layout.dialog_player, null, false);
		this.binding.setModel(playerFormState);
		View rootView = this.binding.getRoot();
		// Save and delete clicks are handled by listeners set on the buttons in onStart()
		builder.setView(rootView).setTitle(R.string.player_dialog_title_add).setPositiveButton(R.string.player_dialog_save, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		}).setNeutralButton(R.string.player_dialog_delete, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		}).setNegativeButton(R.string.player_dialog_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				getDialog().cancel();
			}
		});
		this.binding.executePendingBindings();
		Dialog dialog = builder.create();
		this.nameField = rootView.findViewById(R.id.edit_player_name);
		this.nameField.requestFocus();
		Window window = dialog.getWindow();
		// The keyboard opens for the focused name field.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		return dialog;
	}

	@Override
	public void onResume() {
		super.onResume();
		this.presenter.updateTitle();
	}

	@Override
	public void onStart() {
		super.onStart();
		AlertDialog dialog = (AlertDialog) getDialog();
		if (dialog != null) {
			// The neutral button stays hidden until showDeleteButton is called for an existing
			// player.
			this.deleteButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
			this.deleteButton.setVisibility(View.GONE);
			this.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					PlayerDialogFragment.this.presenter.deletePlayer();
				}
			});
			// Replacing the positive button's click listener keeps the dialog open when
			// validation fails, because the presenter closes it only after a save.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					// Values are read from the bound model at the moment of the click.
					String name = PlayerDialogFragment.this.playerFormState.firstText.get();
					String armourClass = PlayerDialogFragment.this.playerFormState.secondText.get();
					String hitPoints = PlayerDialogFragment.this.playerFormState.thirdText.get();
					String initiativeModifier = PlayerDialogFragment.this.playerFormState.fourthText.get();
					String level = PlayerDialogFragment.this.playerFormState.fifthText.get();
					PlayerDialogFragment.this.presenter.savePlayer(name, armourClass, hitPoints, initiativeModifier, level);
				}
			});
		}
	}

	// PlayerDialogView implementation
	@Override
	public void setTitle(int titleId) {
		getDialog().setTitle(titleId);
	}

	@Override
	public void setNameText(String name) {
		// The form is filled from the loaded player only on a fresh creation; the other setters
		// below follow the same rule.
		if (this.savedInstanceState == null) {
			playerFormState.firstText.set(name);
			binding.executePendingBindings();
			// Puts the cursor after the last character of the name.
			nameField.setSelection(playerFormState.firstText.get().length());
		}
	}

	@Override
	public void showDeleteButton() {
		deleteButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void showInvalidNumber() {
		Toast.makeText(getContext(), getString(R.string.player_dialog_invalid_number), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showInvalidPlayer() {
		Toast.makeText(getContext(), getString(R.string.player_dialog_invalid_player), Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean isShowing() {
		return isAdded();
	}

	@Override
	public void setHitPoints(String hitPoints) {
		if (savedInstanceState == null) {
			playerFormState.thirdText.set(hitPoints);
		}
	}

	@Override
	public void setInitiativeModifier(String initiativeModifier) {
		if (savedInstanceState == null) {
			playerFormState.fourthText.set(initiativeModifier);
		}
	}

	@Override
	public void setLevel(String level) {
		if (savedInstanceState == null) {
			playerFormState.fifthText.set(level);
		}
	}

	@Override
	public void setArmourClass(String armourClass) {
		if (savedInstanceState == null) {
			playerFormState.secondText.set(armourClass);
		}
	}
	// endregion Requirements
}
