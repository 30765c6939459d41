/*
 * Shows a dialog in which the user applies a heal or damage amount to one combatant of an
 * encounter, naming the source either from a spinner of the encounter's combatants or by typing
 * it. onCreateDialog inflates the layout and builds the presenter from the fragment arguments.
 * onResume then starts the presenter's loading, which calls back into setTitle, setSpinnerItems
 * and setSpinnerPosition. The OK handler installed in onStart gathers the inputs and passes them
 * to the presenter, which either closes the dialog or shows an error. The spinner position
 * survives recreation through onSaveInstanceState and savedState.
 */
package combatantdialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalin.torrorix.R;

public class CombatantDialogFragment extends HiltBaseFragment implements CombatantDialogView {

    private EditText amountInput;

    /**
     * True while the spinner's last entry, the typed-name one, is selected; the OK handler then
     * reads the name from customInput instead of the spinner.
     */
    private boolean useCustomMob = false;

    private EditText customInput;

    private TextView titleView;

    private Spinner mobSpinner;

    private View progressView;

    private Bundle savedState;

    /**
     * Set through CombatantDialogInjector during injection; must be non-null before onCreateDialog
     * runs.
     */
    public CombatantDialogPresenter.Factory factory;

    /**
     * Built in onCreateDialog; onResume, the OK handler and the view listeners all call it, so
     * they rely on onCreateDialog having run first.
     */
    private CombatantDialogPresenter presenter;

    /**
     * The three keys must match the ones read in onCreateDialog; a missing key reaches the
     * presenter as null.
     */
    public static CombatantDialogFragment newInstance(String encounterId,
                                                      String activeMobFromId,
                                                      String activeMobOnId) {


        Bundle bundle = new Bundle();
        bundle.putString("encounterid", encounterId);
        bundle.putString("activemobfromid", activeMobFromId);
        bundle.putString("activemobonid", activeMobOnId);
        CombatantDialogFragment encounterDialogFragment = new CombatantDialogFragment();
        encounterDialogFragment.setArguments(bundle);

        return encounterDialogFragment;
    }

    @Override
    public void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Kept so setSpinnerItems can restore the selection and isNewDialog can tell a fresh
        // dialog from a restored one.
        savedState = savedInstanceState;
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.health_dialog, null);

        // The "activemobfromid" argument becomes the presenter's targetMobId, which is preselected
        // in the spinner. "activemobonid" becomes its activeMobId, the combatant whose health is
        // changed.
        presenter = factory.create(this,
                requireArguments().getString("encounterid"),
                requireArguments().getString("activemobfromid"),
                requireArguments().getString("activemobonid"));

        amountInput = view.findViewById(R.id.amount_input);
        customInput = view.findViewById(R.id.custom_input);
        titleView = view.findViewById(R.id.title);
        mobSpinner = view.findViewById(R.id.dialog_spinner);
        progressView = view.findViewById(R.id.dialog_progress_spinner);
        RadioGroup group = view.findViewById(R.id.modifier_group);
        // Damage is checked initially, as the presenter starts with mode 2 (damage).
        group.check(R.id.damage_button);
        // Each change switches the presenter's mode, so the last choice made before OK decides
        // whether the amount is added or subtracted.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.heal_button) {
                    presenter.setHealMode();
                } else if (checkedId == R.id.damage_button) {
                    presenter.setDamageMode();
                }
            }
        });

        // The builder's title is replaced through setTitle with the active combatant's name once
        // the combatants load.
        builder.setView(view)
                .setTitle("Test")
                .setPositiveButton(R.string.dialog_ok,
                        new DialogInterface.OnClickListener() {
                            // Empty on purpose; onStart replaces this button's click handler so the
                            // dialog is not dismissed automatically.
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        })
                .setNegativeButton(R.string.dialog_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int i) {
                                // Closes the dialog as a cancel, and nothing is submitted.
                                getDialog().cancel();
                            }
                        });

        Dialog dialog = builder.create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams =
                new WindowManager.LayoutParams();

        // The window is stretched to full height while its other attributes are kept; with no
        // window the dialog keeps its default size.
        if (window != null) {
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }

        // Focus goes to the amount field and the soft keyboard is forced open, so the user can
        // type the number at once.
        amountInput.requestFocus();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        return dialog;
    }

    @Override
    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSpinnerItems(String[] spinnerItems) {
        // The presenter leaves the last slot empty, and it is filled here with the typed-name
        // label; this changes the caller's array itself. For example, two combatants give ["A",
        // "B", label].
        spinnerItems[spinnerItems.length - 1] =
                getString(R.string.dialog_spinner_enter_mob);

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
                requireActivity(), android.R.layout.simple_spinner_item, spinnerItems);

        adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);

        mobSpinner.setAdapter(adapter);
        mobSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Choosing the label entry shows progressView and switches the OK handler to
                // customInput; any other entry hides it. The match is by text, so a combatant
                // named exactly like the label also counts as the typed-name entry.
                if (mobSpinner.getSelectedItem().equals(
                        getString(R.string.dialog_spinner_enter_mob))) {
                    presenter.showLoading();
                    useCustomMob = true;
                } else {
                    presenter.hideLoading();
                    useCustomMob = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // A restored dialog reselects the position saved in onSaveInstanceState. The presenter
        // skips its own preselection in that case, because isNewDialog is then false.
        if (savedState != null) {
            mobSpinner.setSelection(savedState.getInt("spinnerposition"));
        }
    }

    @Override
    public void close() {
        dismiss();
    }

    @Override
    public void setTitle(String title) {
        // Called by the presenter when the active combatant's row arrives, so the dialog must
        // already exist.
        getDialog().setTitle(getString(R.string.dialog_title, title));
    }

    @Override
    public boolean isNewDialog() {
        return savedState == null;
    }

    @Override
    public void showError() {
        // Shown for a rejected submission, which is an empty amount or a submit before the data
        // has loaded.
        Toast.makeText(getContext(), R.string.toast_amount_empty_error,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setSpinnerPosition(int position) {
        mobSpinner.setSelection(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading starts only after super.onResume, once the presenter exists from onCreateDialog.
        presenter.initialize();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the selection under the key that setSpinnerItems reads after recreation.
        outState.putInt("spinnerposition",
                mobSpinner.getSelectedItemPosition());

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // super.onStart shows the dialog, so its buttons exist only from here on. The null check
        // covers a fragment that has no dialog.
        AlertDialog d = (AlertDialog) getDialog();
        if (d != null) {
            // Replaces the default handler so the dialog stays open when the input is rejected
            d.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String mobName;
                            // The name comes from customInput only when the typed-name entry is
                            // selected; otherwise the spinner's text is used. The amount is passed
                            // on unparsed.
                            if (useCustomMob) {
                                mobName = customInput.getText().toString();
                            } else {
                                mobName = ((String) mobSpinner.getSelectedItem());
                            }

                            presenter.submitHealthChange(
                                    amountInput.getText().toString(), mobName);

                        }
                    });
        }
    }

}
