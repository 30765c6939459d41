/*
 * Builds and runs the bestiary monster dialog. onCreateDialog reads the monster id from the
 * arguments and creates the presenter through the injected factory. It then inflates the form,
 * binds it to a FormModel and builds an AlertDialog. onStart asks the presenter for the title; for
 * an existing monster this also starts the load, whose result comes back through the setters.
 * onResume rewires the save and delete buttons so that the presenter decides when the dialog
 * closes. The saved state kept in onCreateDialog stops those setters from overwriting the form
 * after a recreation.
 */
package mobdialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import app.convert.ChallengeConverter;
import app.ui.binding.FormBinding;

import com.tallalin.torrorix.R;

import components.FragmentComponent;

import model.FormModel;

import ui.BaseDialogFragment;

/**
 * Dialog for creating or editing a monster of the bestiary: name, hit points, armour class and
 * initiative modifier (the form's first to fourth texts), challenge rating (spinner) and side
 * (first radio ally, second enemy). MobDialogPresenter fills it and saves it.
 */
public class MobDialogFragment extends BaseDialogFragment implements MobDialogView {
    /**
     * Argument key for the monster id; argsFor writes it and onCreateDialog reads it back.
     */
    public static final String KEY_MOB_ID = "mobid";

    /**
     * Must be set before onCreateDialog, which calls create on it.
     */
    public MobDialogPresenter.Factory presenterFactory;

    private MobDialogPresenter presenter;
    /**
     * The same object the binding shows: the setters write into it and the save click reads from
     * it.
     */
    private FormModel formState = new FormModel();
    private FormBinding binding;
    private Bundle savedInstanceState;

    /**
     * A null id makes the dialog add a new monster.
     */
    public static MobDialogFragment newInstance(String mobId) {
        MobDialogFragment fragment = new MobDialogFragment();
        fragment.setArguments(argsFor(mobId));
        return fragment;
    }

    protected static Bundle argsFor(String mobId) {
        Bundle args = new Bundle();
        args.putString(KEY_MOB_ID, mobId);
        return args;
    }

    @Override
    protected void inject(FragmentComponent component) {
        component.injectMobDialogFragment(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Kept so the setters below leave the form alone when the dialog is recreated.
        this.savedInstanceState = savedInstanceState;
        // Null when newInstance was given a null id, which is how the presenter tells a new
        // monster apart.
        String mobId = requireArguments().getString(KEY_MOB_ID);
        this.presenter = presenterFactory.create(mobId, this);

        LayoutInflater inflater = requireActivity().getLayoutInflater();
        // Inflated with no parent because the AlertDialog supplies the window; the binding wraps
        // that root view.
        this.binding = new FormBinding(null, inflater.inflate(R.layout.dialog_mob, null, false));
        this.binding.setModel(formState);
        ArrayAdapter<CharSequence> ratings = ArrayAdapter.createFromResource(requireContext(),
                R.array.challenge_ratings, android.R.layout.simple_spinner_item);
        ratings.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.challengeRatingSpinner.setAdapter(ratings);
        // Enemy is the default side only for a fresh dialog; after a recreation the radios are
        // left as they are.
        if (savedInstanceState == null) {
            binding.enemyRadio.setChecked(true);
        }

        // Save and delete clicks are handled by listeners set on the buttons in onResume.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setView(binding.getRoot())
                .setTitle(R.string.mob_dialog_title_new)
                .setPositiveButton(R.string.mob_dialog_save, null)
                .setNegativeButton(R.string.mob_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        getDialog().cancel();
                    }
                });
        // Only an existing monster can be deleted.
        if (mobId != null) {
            // A null listener still adds the button; onResume gives it its click handler.
            builder.setNeutralButton(R.string.mob_dialog_delete, null);
        }
        binding.executePendingBindings();
        Dialog dialog = builder.create();
        // Focusing the name field, together with SOFT_INPUT_STATE_VISIBLE on the window, brings up
        // the keyboard when the dialog appears.
        binding.nameEdit.requestFocus();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start; for an existing monster this also reaches initLoader, which reuses
        // the loader after the first time.
        this.presenter.updateTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An AlertDialog's buttons are only reachable once it has been shown, which has happened
        // by onResume, so the listeners are set here.
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            // Replacing the buttons' click listeners keeps the dialog open when validation fails;
            // the presenter closes it only after a save or delete.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the texts the two-way binding has copied into formState, the selected
                    // spinner label, and whether the ally radio is checked.
                    presenter.saveMob(formState.getFirstText(), formState.getSecondText(),
                            formState.getThirdText(), formState.getFourthText(),
                            String.valueOf(binding.challengeRatingSpinner.getSelectedItem()),
                            binding.allyRadio.isChecked());
                }
            });
            Button deleteButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
            // Null for a new monster, since onCreateDialog adds the neutral button only when there
            // is an id.
            if (deleteButton != null) {
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.deleteMob();
                    }
                });
            }
        }
    }

    @Override
    public void close() {
        dismiss();
    }

    @Override
    public void setTitle(int titleId) {
        // Called from updateTitle during onStart, when the dialog already exists.
        getDialog().setTitle(titleId);
    }

    @Override
    public void setName(String name) {
        // The form is filled from the loaded monster only on a fresh creation; the other setters
        // follow the same rule.
        if (savedInstanceState == null) {
            formState.setFirstText(name);
            binding.executePendingBindings();
            // executePendingBindings first pushes the new name into the EditText; without it the
            // length would be that of the old text and the cursor would land wrong.
            binding.nameEdit.setSelection(binding.nameEdit.getText().length());
        }
    }

    @Override
    public void setHitPoints(String hitPoints) {
        if (savedInstanceState == null) {
            formState.setSecondText(hitPoints);
        }
    }

    @Override
    public void setArmourClass(String armourClass) {
        if (savedInstanceState == null) {
            formState.setThirdText(armourClass);
        }
    }

    @Override
    public void setInitiativeModifier(String initiativeModifier) {
        if (savedInstanceState == null) {
            formState.setFourthText(initiativeModifier);
        }
    }

    @Override
    public void setChallengeRating(float challengeRating) {
        if (savedInstanceState == null) {
            // Walks the spinner labels and selects the first one whose converted rating equals the
            // loaded value. If none matches, the selection is left as it was.
            for (int i = 0; i < binding.challengeRatingSpinner.getCount(); i++) {
                String rating = String.valueOf(binding.challengeRatingSpinner.getItemAtPosition(i));
                if (ChallengeConverter.challengeRating(rating) == challengeRating) {
                    binding.challengeRatingSpinner.setSelection(i);
                    return;
                }
            }
        }
    }

    @Override
    public void setFriendly(boolean friendly) {
        if (savedInstanceState == null) {
            (friendly ? binding.allyRadio : binding.enemyRadio).setChecked(true);
        }
    }

    @Override
    public void showInvalidMob() {
        // Shown when name, hit points or armour class is empty; the dialog stays open for
        // correction.
        Toast.makeText(requireContext(), R.string.mob_dialog_required_fields, Toast.LENGTH_SHORT).show();
    }
}
