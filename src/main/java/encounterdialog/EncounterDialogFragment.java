package encounterdialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tallalin.torrorix.R;

import components.FragmentComponent;
import ui.BaseDialogFragment;

/**
 * Asks for an encounter's name: with no id it creates a new encounter, with an id it renames that
 * encounter. The listener hears the id of a newly created encounter.
 */
public class EncounterDialogFragment extends BaseDialogFragment implements EncounterDialogView {

  /** Hears the id of the encounter created under the entered name. */
  public interface OnNameEnteredListener {
    void onNameEntered(String encounterId);
  }

  private static final String ARG_ENCOUNTER_ID = "encounterid";

  public EncounterDialogPresenter.Factory presenterFactory;
  private EncounterDialogPresenter presenter;
  private OnNameEnteredListener listener;
  private EditText nameInput;

  public static EncounterDialogFragment newInstance(String encounterId) {
    Bundle args = new Bundle();
    args.putString(ARG_ENCOUNTER_ID, encounterId);
    EncounterDialogFragment fragment = new EncounterDialogFragment();
    fragment.setArguments(args);
    return fragment;
  }

  public void setListener(OnNameEnteredListener listener) {
    this.listener = listener;
  }

  @Override
  protected void inject(FragmentComponent component) {
    component.injectEncounterDialogFragment(this);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    String encounterId = requireArguments().getString(ARG_ENCOUNTER_ID);
    presenter = presenterFactory.create(encounterId, this);

    View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_encounter_name, null);
    nameInput = view.findViewById(R.id.encounter_name_input);
    presenter.start();
    // The positive button's own listener is replaced in onStart, so an empty name keeps the
    // dialog open.
    return new AlertDialog.Builder(requireActivity())
        .setTitle(encounterId == null ? R.string.new_encounter_title : R.string.rename_encounter_title)
        .setView(view)
        .setPositiveButton(android.R.string.ok, null)
        .setNegativeButton(android.R.string.cancel, null)
        .create();
  }

  @Override
  public void onStart() {
    super.onStart();
    ((AlertDialog) requireDialog()).getButton(AlertDialog.BUTTON_POSITIVE)
        .setOnClickListener(v -> presenter.save(nameInput.getText().toString().trim()));
  }

  @Override
  public void setName(String name) {
    nameInput.setText(name);
    nameInput.setSelection(name.length());
  }

  @Override
  public void showNameRequired() {
    nameInput.setError(getString(R.string.encounter_name_required));
  }

  @Override
  public void onEncounterCreated(String encounterId) {
    if (listener != null) {
      listener.onNameEntered(encounterId);
    }
  }

  @Override
  public void close() {
    dismiss();
  }
}
