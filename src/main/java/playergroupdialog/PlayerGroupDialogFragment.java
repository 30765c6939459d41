/*
 * Builds the dialog in onCreateDialog, creating the presenter from the arguments and the injected
 * factory, so presenterFactory must be set before then. onStart then wires the buttons, and
 * onResume starts the presenter, which reports back through the view methods. A new group reaches
 * the caller only through the optional result listener.
 */
package playergroupdialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tallalin.torrorix.R;

import components.FragmentComponent;
import ui.BaseDialogFragment;

/**
 * Names a new player group, or renames or deletes an existing one (groupId set). Saving a new
 * group reports its id, with the encounter id the dialog was opened for, to the result listener.
 */
public class PlayerGroupDialogFragment extends BaseDialogFragment implements PlayerGroupDialogView {
    /**
     * Argument keys read back in onCreateDialog; a null group id selects the new-group title and
     * keeps the delete button hidden.
     */
    public static final String KEY_GROUP_ID = "groupId";
    public static final String KEY_ENCOUNTER_ID = "encounterId";

    /**
     * Public so PlayerGroupDialogInjector can assign it from outside the class; it must be
     * non-null when onCreateDialog runs.
     */
    public PlayerGroupDialogPresenter.Factory presenterFactory;

    private PlayerGroupDialogPresenter presenter;
    /**
     * Optional: when it is null, onGroupSaved drops the new group's id.
     */
    private ResultListener resultListener;
    private EditText nameField;
    private Button deleteButton;

    public interface ResultListener {
        void onResult(String groupId, String encounterId);
    }

    /**
     * Either id may be null; encounterId is never read here, only handed to the presenter, which
     * hands it back unchanged with a new group's id.
     */
    public static PlayerGroupDialogFragment newInstance(String groupId, String encounterId) {
        Bundle args = new Bundle();
        args.putString(KEY_GROUP_ID, groupId);
        args.putString(KEY_ENCOUNTER_ID, encounterId);
        PlayerGroupDialogFragment fragment = new PlayerGroupDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    protected void inject(FragmentComponent component) {
        component.injectPlayerGroupDialogFragment(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String groupId = requireArguments().getString(KEY_GROUP_ID);
        this.presenter = this.presenterFactory.create(groupId, requireArguments().getString(KEY_ENCOUNTER_ID), this);
        // Passing a null parent is enough because the AlertDialog supplies its own container for
        // the view.
        View rootView = requireActivity().getLayoutInflater().inflate(R.layout.dialog_player_group, null);
        this.nameField = rootView.findViewById(R.id.player_group_name_edit);
        // Button clicks are handled by listeners set in onStart, so a refused name keeps it open.
        return new AlertDialog.Builder(requireActivity())
                .setView(rootView)
                .setTitle(groupId == null ? R.string.title_new_player_group : R.string.title_edit_player_group)
                .setPositiveButton(R.string.action_save_player_group, null)
                .setNeutralButton(R.string.action_delete_player_group, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog dialog = (AlertDialog) getDialog();
        // The dialog's buttons can be looked up only once it is shown, so this wiring is done in
        // onStart. Delete is hidden here and revealed by presenter.start in onResume, which runs
        // after onStart.
        this.deleteButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        this.deleteButton.setVisibility(View.GONE);
        this.deleteButton.setOnClickListener(view -> this.presenter.deleteGroup());
        // Replacing the positive listener stops the automatic dismiss, so the dialog closes only
        // when the presenter calls close.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(view -> this.presenter.saveGroup(this.nameField.getText().toString()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; for an existing group it shows delete and starts loader 1, which
        // initLoader reuses if it already exists.
        this.presenter.start();
    }

    @Override
    public void showGroupName(String name) {
        this.nameField.setText(name);
        // Puts the cursor after the last character; name must not be null.
        this.nameField.setSelection(name.length());
    }

    @Override
    public void showDeleteButton() {
        this.deleteButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyName() {
        // The error appears on the field and the dialog stays open for another try.
        this.nameField.setError(getString(R.string.error_player_group_name));
    }

    @Override
    public void onGroupSaved(String groupId, String encounterId) {
        if (this.resultListener != null) {
            this.resultListener.onResult(groupId, encounterId);
        }
    }

    @Override
    public void close() {
        dismiss();
    }
}
