/*
 * Lists stored encounters from a database cursor in a ListView and passes user actions to an
 * EncountersPresenter. The presenter answers through the EncountersView methods here, which swap
 * the adapter's cursor, open dialogs or navigate. onCreateView builds the list, adapter and add
 * button, then creates the presenter from presenterFactory, so that field must be set before the
 * view is created. onResume asks the presenter to refresh, and this ends in showCursor or
 * clearCursor. Taps and long taps turn the tapped cursor row into an Encounter and reach the
 * presenter through clickListener.
 */
package com.tallalin.torrorix.encounters;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tallalin.torrorix.R;
import com.tallalin.torrorix.activeencounters.createedit.CreateEditActiveEncounterFragment;

import app.convert.ChallengeConverter;
import encounterdialog.EncounterDialogFragment;
import encountersview.EncountersView;
import model.Encounter;

/** Displays a list of created encounters for user selection. */
public class EncountersFragment
    extends HiltEncountersFragmentBase
    implements EncountersView {

  /**
   * Separates list-row events from the presenter so both the tap and long-tap paths go through one
   * object.
   */
  interface EncounterClickListener {
    void onEncounterClicked(Encounter encounter);
    void onEncounterLongClicked(Encounter encounter);
  }

  private EncounterCursorAdapter adapter;
  public EncountersPresenter.Factory presenterFactory;
  /**
   * A tap lets the presenter choose between tracking and create/edit, based on whether the data
   * store has an entry for the encounter. A long tap opens the edit dialog.
   */
  private EncounterClickListener clickListener = new EncounterClickListener() {
    @Override public void onEncounterClicked(Encounter encounter) {
      presenter.onEncounterSelected(encounter);
    }

    @Override public void onEncounterLongClicked(Encounter encounter) {
      presenter.onEditClicked(encounter);
    }
  };
  private EncountersPresenter presenter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup inflaterGroup, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment returns this view and the framework attaches it.
    View ui = inflater.inflate(R.layout.fragment_encounters, inflaterGroup, false);
    TextView emptyView = ui.findViewById(R.id.visibility_controller);
    // The adapter starts with no cursor; rows appear only after the presenter calls showCursor.
    adapter = new EncounterCursorAdapter(requireActivity());
    ListView encountersList = ui.findViewById(R.id.encounters_list);
    encountersList.setAdapter(adapter);
    // The list shows this TextView whenever the adapter has no rows, for example after
    // clearCursor.
    encountersList.setEmptyView(emptyView);
    encountersList.setOnItemClickListener(
        new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> adapterView, View viewClicked, int position, long id) {
            // For a CursorAdapter, getItemAtPosition returns the cursor moved to that row, so
            // fromCursor reads the tapped encounter.
            Cursor selectedCursor = (Cursor)adapterView.getItemAtPosition(position);
            Encounter clickedEncounter = Encounter.fromCursor(selectedCursor);
            clickListener.onEncounterClicked(clickedEncounter);
          }
        });

    encountersList.setOnItemLongClickListener(
        new AdapterView.OnItemLongClickListener() {
          @Override
          public boolean onItemLongClick(
              AdapterView<?> parent, View view, int position, long id) {
            Cursor selectedCursor = (Cursor)parent.getItemAtPosition(position);
            Encounter clickedEncounter = Encounter.fromCursor(selectedCursor);
            clickListener.onEncounterLongClicked(clickedEncounter);
            // Returning true consumes the long press, so the ordinary tap listener does not also
            // fire.
            return true;
          }
        });

    FloatingActionButton addButton = ui.findViewById(R.id.create_encounter_button);
    addButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        presenter.onAddClicked();
      }
    });

    ui.setSaveEnabled(true);
    // The presenter is created only after the adapter exists, because its callbacks write into the
    // adapter.
    presenter = presenterFactory.create(this);
    return ui;
  }

  @Override public void onResume() {
    super.onResume();
    // Refreshing on each resume reloads the list when the user returns, for example from the
    // create/edit screen.
    presenter.refresh();
  }

  /**
   * The presenter calls this when the data store has no entry for the encounter, so the request
   * uses Purpose.Create even for an existing id.
   */
  @Override public void navigateToCreateEdit(Encounter encounter) {
    NavHostFragment
        .findNavController(this)
        .navigate(
            EncountersDirections.actionToCreateEdit(
                encounter.getId(), CreateEditActiveEncounterFragment.Purpose.Create));
  }

  @Override public void showCreateDialog() {
    // A null id is passed here, whereas showEditDialog passes the encounter's id.
    EncounterDialogFragment createDialog = EncounterDialogFragment.newInstance(null);
    // Only the create dialog gets a listener, so only creating an encounter leads on to the
    // create/edit screen.
    createDialog.setListener(new EncounterDialogFragment.OnNameEnteredListener() {
      @Override
      public void onNameEntered(String encounterId) {
        // The dialog hands on the id of the encounter it created under the entered name.
        NavHostFragment
            .findNavController(EncountersFragment.this)
            .navigate(EncountersDirections.actionToCreateEdit(encounterId, CreateEditActiveEncounterFragment.Purpose.Create));
      }
    });
    createDialog.show(getParentFragmentManager(), null);
  }

  @Override public void navigateToTracking(Encounter encounter) {
    NavHostFragment
        .findNavController(this)
        .navigate(EncountersDirections.actionToTracking(encounter.getId()));
  }

  @Override public void showCursor(Cursor cursor) {
    // swapCursor returns the previous cursor without closing it.
    adapter.swapCursor(cursor);
  }

  @Override public void clearCursor() {
    adapter.swapCursor(null);
  }

  /**
   * No listener is set, so after editing the user stays on this list.
   */
  @Override public void showEditDialog(Encounter toEdit) {
    EncounterDialogFragment editDialog = EncounterDialogFragment.newInstance(toEdit.getId());
    editDialog.show(getParentFragmentManager(), null);
  }

  /**
   * newView inflates a row and stores a ViewHolder in its tag; bindView reuses that holder to fill
   * the row from the current cursor row.
   */
  private static class EncounterCursorAdapter extends CursorAdapter {

    public static class ViewHolder {
      public final TextView nameView;
      public final TextView challengeView;
      public final View view;

      private ViewHolder(View v) {
        view = v;
        nameView = view.findViewById(R.id.encounter_item_name);
        challengeView = view.findViewById(R.id.encounter_item_challenge);
      }
    }

    public EncounterCursorAdapter(Context context) {
      // It starts with no cursor, and flags 0 turn off auto-requery and content observing, so new
      // data arrives only through swapCursor.
      super(context, null, 0 /* flags */);
    }

    @Override
    public void bindView(View view, Context context, Cursor c) {
      // This assumes the view came from newView, which is the only place the tag is set.
      ViewHolder holder = (ViewHolder)view.getTag();
      Encounter encounter = Encounter.fromCursor(c);
      holder.nameView.setText(encounter.getName());
      // The second line of the row is text derived from the encounter's creation date.
      String challengeText = ChallengeConverter.describe(encounter.getDateCreated());
      holder.challengeView.setText(challengeText);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
      View view = LayoutInflater.from(context).inflate(R.layout.encounters_list_item, parent, false);
      view.setTag(new ViewHolder(view));
      return view;
    }
  }
}
