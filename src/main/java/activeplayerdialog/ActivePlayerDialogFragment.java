/*
 * Builds the monster-group options dialog. newInstance stores the encounter and monster ids as
 * arguments, and onCreateDialog reads them back to create the presenter. It then inflates the form
 * and starts the presenter, which pushes the shared-initiative state and the monster name back
 * through the view methods. OK passes the checkbox state to presenter.save, which closes the
 * dialog, and Cancel only dismisses it.
 */
package activeplayerdialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.tallalin.torrorix.R;

import components.FragmentComponent;
import ui.BaseDialogFragment;

/**
 * The options of one monster group in an encounter, opened by a long press on the group in the
 * create/edit screen.
 */
public class ActivePlayerDialogFragment extends BaseDialogFragment implements ActivePlayerDialogView {

  private static final String ARG_ENCOUNTER_ID = "encounterid";
  private static final String ARG_MOB_ID = "mobid";

  /**
   * Set through ActivePlayerDialogInjector during inject and must be present before onCreateDialog
   * runs, because the presenter is created from it there.
   */
  public ActivePlayerDialogPresenter.Factory presenterFactory;
  private ActivePlayerDialogPresenter presenter;
  private CheckBox sharedInitiativeCheck;

  public static ActivePlayerDialogFragment newInstance(String encounterId, String mobId) {
    Bundle args = new Bundle();
    args.putString(ARG_ENCOUNTER_ID, encounterId);
    args.putString(ARG_MOB_ID, mobId);
    ActivePlayerDialogFragment fragment = new ActivePlayerDialogFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected void inject(FragmentComponent component) {
    component.injectActivePlayerDialogFragment(this);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // requireArguments throws IllegalStateException when the fragment was made without arguments,
    // so instances must come from newInstance.
    presenter = presenterFactory.create(requireArguments().getString(ARG_ENCOUNTER_ID),
        requireArguments().getString(ARG_MOB_ID), this);

    View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_monster_group, null);
    // The checkbox has to be found before presenter.start, because start calls setSharedInitiative
    // on it at once.
    sharedInitiativeCheck = view.findViewById(R.id.shared_initiative_check);
    presenter.start();
    return new AlertDialog.Builder(requireActivity())
        .setTitle(R.string.monster_group_title)
        .setView(view)
        .setPositiveButton(android.R.string.ok,
            (dialog, which) -> presenter.save(sharedInitiativeCheck.isChecked()))
        .setNegativeButton(android.R.string.cancel, null)
        .create();
  }

  @Override
  public void setMobName(String name) {
    // Replaces the default group title with the monster's name once the presenter's loader
    // delivers it.
    requireDialog().setTitle(name);
  }

  @Override
  public void setSharedInitiative(boolean shared) {
    sharedInitiativeCheck.setChecked(shared);
  }

  @Override
  public void close() {
    dismiss();
  }
}
