/*
 * Shows an AlertDialog whose data-bound form keeps its four text fields in a QuadViewModel. The
 * presenter is built from the injected factory, using the encounter and mob ids stored in the
 * arguments. Each setter writes only when the dialog was not recreated from saved state, so
 * restored input is kept. Save and delete get their real listeners in onResume, after the dialog
 * exists.
 */
package trackingdialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import app.ui.binding.QuadFieldBinding;

import com.tallalin.torrorix.R;

import viewmodel.QuadViewModel;

/**
 * Dialog for editing one mob of an encounter. TrackingDialogPresenter supplies the field values, and the
 * buttons call into it.
 */
public class TrackingDialogFragment extends HiltFragmentBase implements TrackingDialogView {

  private TrackingDialogPresenter presenter;
  /**
   * firstText holds the name, secondText the initiative, thirdText the hit points and fourthText
   * the temporary hit points, as the setters and the save call show.
   */
  private QuadViewModel formState = new QuadViewModel();
  private QuadFieldBinding binding;

  private EditText nameInput;
  private Bundle savedState;

  /**
   * Set by TrackingDialogInjector during injection on attach. It must be non-null before
   * onCreateDialog calls create on it.
   */
  public TrackingDialogPresenter.Factory presenterFactory;

  /**
   * The argument keys written here must match the ones onCreateDialog reads back.
   */
  public static TrackingDialogFragment newInstance(String encounterId,
      String activeMobId) {

    Bundle args = new Bundle();
    args.putString("encounterid", encounterId);
    args.putString("activemobid", activeMobId);
    TrackingDialogFragment addMobDialogFragment = new TrackingDialogFragment();
    addMobDialogFragment.setArguments(args);

    return addMobDialogFragment;
  }


  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {  // Use the Builder class for convenient dialog construction
    // Kept so each setter can tell a fresh dialog (null) from one recreated with saved state.
    this.savedState = savedInstanceState;
    presenter = presenterFactory.create(this, getArguments().getString("encounterid"),
        getArguments().getString("activemobid"));

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    LayoutInflater inflater = getActivity().getLayoutInflater();

    this.binding = DataBindingUtil.inflate(inflater, R.layout.layout_add_mob, null, false);
    binding.setViewModel(this.formState);
    View view = binding.getRoot();



    // Save and delete get empty listeners here, because AlertDialog dismisses itself after such a
    // listener runs. onResume puts listeners on the buttons themselves, so a refused save leaves
    // the dialog open.
    builder.setView(view)
            // Add action buttons
            .setPositiveButton(R.string.save_button, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int id) {}
            }).setNeutralButton(R.string.delete_button, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int id) {}
    })
            .setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                getDialog().cancel();
              }
            });
    // Pushes the bound view-model values into the inflated views before the dialog is created.
    binding.executePendingBindings();
    // Create the AlertDialog object and return it
    AlertDialog dialog = builder.create();
    this.nameInput = view.findViewById(R.id.dialogInputFieldName);
    nameInput.requestFocus();
    // Shows the soft keyboard when the window appears, with focus already on the name field.
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    return dialog;
  }

  @Override
  public void close() {
    this.dismiss();
  }

  @Override
  public void setTitle(String s){
    // The mob name fills the format argument of the title string.
    getDialog().setTitle(getString(R.string.add_customer_dialog_title, s));
  }

  @Override
  public void setTempHitPoints(final String tempHitPoints){
    if(savedState == null){
      formState.fourthText.set(tempHitPoints);
    }
  }

  @Override
  public void setHitPoints(String hitPoints){
    if (savedState == null) {
      this.formState.thirdText.set(hitPoints);
    }
  }

  @Override
  public void showToast() {
    Toast.makeText(getContext(), getString(R.string.required_fields_not_filled_toast_message), Toast.LENGTH_SHORT).show();
  }

  @Override
  public void setName(String s){
    if (savedState == null) {
      formState.firstText.set(s);
      this.binding.executePendingBindings();
      // The bindings run first, so the EditText already holds the name and the cursor can go to
      // its end. For example, the name "Goblin" puts the cursor at 6.
      nameInput.setSelection(formState.firstText.get().length());
    }
  }

  @Override
  public void setInitiative(String initiative){
    if (savedState == null) {
      formState.secondText.set(initiative);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Asks for the mob on every start; only its first delivery fills the fields (see bindMob).
    this.presenter.refresh();
  }

  @Override
  public void onResume() {
    super.onResume();
    // getDialog() can be null, so the listeners are set only when a dialog exists. They are set
    // again on each resume.
    AlertDialog dialog = (AlertDialog)getDialog();
    if (dialog != null)
    {
      Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
      positiveButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          // Passes the current field values as they are; the presenter validates them and decides
          // whether to close.
          presenter.saveMob(formState.firstText.get(), formState.secondText.get(), formState.thirdText.get(), formState.fourthText.get());
        }
      });

      Button deleteButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
      deleteButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          presenter.deleteMob();
        }
      });
    }
  }
}
