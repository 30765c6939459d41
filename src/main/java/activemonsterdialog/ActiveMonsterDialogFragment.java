/*
 * Shows an encounter's combatants in a dialog where each row has a name plus editable initiative
 * and health fields, and hands the edited values to the presenter. The presenter loads rows and
 * calls loadCombatants, which sizes per-position text buffers and gives the cursor to the adapter.
 * When a row field loses focus, the adapter's holder reports the text through RowListener, which
 * records it twice: in per-combatant maps the adapter uses to redraw rows, and in per-position
 * arrays. The Done button forces focus away so pending edits are recorded, then passes the arrays
 * to the presenter, which saves and then either shows an error or closes with a result. Maps and
 * arrays are saved with the instance state and restored when the dialog is recreated.
 */
package activemonsterdialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cursoradapter.widget.CursorAdapter;

import com.tallalin.torrorix.R;

import model.Combatant;

import java.util.HashMap;

public class ActiveMonsterDialogFragment extends BaseHiltFragment implements ActiveMonsterDialogView {

  private EntryAdapter adapter;
  private ListView listView;
  /**
   * Maps a combatant to its typed initiative text. The adapter is handed this same map, so rows
   * redraw with values entered earlier.
   */
  private HashMap initiativeRolls = new HashMap();
  private HashMap healthChanges = new HashMap();
  private ActiveMonsterDialogPresenter presenter;
  /**
   * Per-row text buffers indexed by cursor position. The first load sizes both to the cursor; a
   * restore brings them back.
   */
  private String[] initiativeRollTexts;
  private String[] healthTexts;

  /**
   * Must be installed before onCreateDialog runs, because that method builds the presenter from
   * it.
   */
  public ActiveMonsterDialogPresenter.Factory presenterFactory;

  /**
   * Binds each cursor row to a row view. Values from its maps take precedence over stored data,
   * and edits go out through rowListener.
   */
  private static class EntryAdapter extends CursorAdapter {

    private RowListener rowListener;
    private HashMap initiativeRollsByCombatant = new HashMap<Combatant, String>();
    private HashMap healthByCombatant = new HashMap<Combatant, String>();

    public EntryAdapter(Context context, RowListener rowListener) {
      super(context, null, 0);
      this.rowListener = rowListener;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
      CombatantViewHolder holder = (CombatantViewHolder) view.getTag();

      Combatant combatant = Combatant.fromCursor(cursor);
      // Rebinding the holder to this row's combatant and position means the focus listeners report
      // for the row now shown. They read these fields only when they fire, so a recycled view does
      // not report for the row it first held.
      holder.bind(combatant, cursor.getPosition());
      holder.nameView.setText(combatant.getName());

      if (initiativeRollsByCombatant.containsKey(combatant)) {
        holder.initiativeView.setText((CharSequence) initiativeRollsByCombatant.get(combatant));
      } else {
        // With no roll recorded the field is empty, so a recycled row shows no other row's roll.
        holder.initiativeView.setText(null);
      }

      // health
      if (healthByCombatant.containsKey(combatant)) {
        holder.healthView.setText((CharSequence) healthByCombatant.get(combatant));
      } else {
        // With no edit recorded, the health field is filled from the stored hit points, matching
        // how loadCombatants seeds healthTexts.
        holder.healthView.setText(combatant.getHealth());
      }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
      LayoutInflater inflater = LayoutInflater.from(context);
      View view = inflater.inflate(R.layout.encounter_entry, viewGroup, false);
      view.setTag(new CombatantViewHolder(view, rowListener));
      return view;
    }

    private static class CombatantViewHolder {
      private final TextView nameView;
      private final EditText healthView;
      private final EditText initiativeView;
      RowListener listener;
      Combatant combatant;
      Integer position;

      void bind(Combatant combatant, int position) {
        this.combatant = combatant;
        this.position = position;
      }

      private CombatantViewHolder(View view, RowListener rowListener) {
        this.listener = rowListener;
        nameView = view.findViewById(R.id.fragment_player_list_entry_name);
        healthView = view.findViewById(R.id.fragment_player_list_entry_health);
        initiativeView = view.findViewById(R.id.fragment_player_list_entry_initiative);

        initiativeView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
          @Override
          public void onFocusChange(View view, boolean hasFocus) {
            // Reporting only on focus loss sends the finished text rather than every keystroke.
            if (!hasFocus) {
              EditText inputView = (EditText) view;
              listener.onInitiativeChanged(combatant, position,
                  inputView.getText().toString());
            }
          }
        });

        healthView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
          @Override
          public void onFocusChange(View view, boolean hasFocus) {
            EditText inputView = (EditText) view;
            listener.onHealthChanged(combatant, position,
                inputView.getText().toString());
          }
        });
      }
    }

    public void setHealthValues(HashMap healthByCombatant) {
      // Stores the map reference itself, so later puts into the fragment's map reach the adapter
      // without another call.
      this.healthByCombatant = healthByCombatant;
    }

    public void setInitiativeValues(HashMap initiativeRollsByCombatant) {
      this.initiativeRollsByCombatant = initiativeRollsByCombatant;
    }
  }

  interface RowListener {

    void onHealthChanged(Combatant combatant, int position, String health);

    void onInitiativeChanged(Combatant combatant, int position, String initiativeRoll);
  }


  @Override
  public Dialog onCreateDialog(Bundle savedState) {

    Bundle arguments = getArguments();
    // The key matches the one newInstance writes.
    String encounterName = arguments.getString("encounterid");
    presenter = presenterFactory.create(encounterName, this);

    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
    LayoutInflater inflater = LayoutInflater.from(requireContext());
    View dialogView = inflater.inflate(R.layout.fragment_player_list, null);

    listView = dialogView
        .findViewById(R.id.fragment_player_list_rows);

    adapter = new EntryAdapter(requireContext(), new RowListener() {
      @Override
      public void onHealthChanged(Combatant combatant, int position, String health) {
        // The text is stored by combatant for redrawing rows and by cursor position for the Done
        // button. Indexing healthTexts by position requires that loadCombatants has already sized
        // the array.
        healthChanges.put(combatant, health);
        healthTexts[position] = health;
        adapter.setHealthValues(healthChanges);
      }

      @Override
      public void onInitiativeChanged(Combatant combatant, int position, String initiativeRoll) {
        initiativeRolls.put(combatant, initiativeRoll);
        initiativeRollTexts[position] = initiativeRoll;
        adapter.setInitiativeValues(
            initiativeRolls);
      }
    });

    listView.setAdapter(adapter);
    // Loads the encounter's players once the list can show them.
    presenter.refresh();


    // On recreation the typed buffers and maps come back. Because the buffers are then non-null,
    // loadCombatants does not reseed health from the cursor.
    if (savedState != null) {
      initiativeRollTexts = savedState.getStringArray("initrollsstate");
      healthTexts = savedState.getStringArray("healthsstate");
      Bundle sharedstate = savedState.getBundle("statebundle");

      // These keys match the array keys above, but they live in the nested bundle, so the entries
      // stay separate.
      initiativeRolls = (HashMap) sharedstate.getSerializable("initrollsstate");
      healthChanges = (HashMap) sharedstate.getSerializable("healthsstate");

      adapter.setInitiativeValues(initiativeRolls);
      adapter.setHealthValues(healthChanges);
    }

    builder.setView(dialogView)
        .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
          // Left empty because onStart replaces the button's click handler. That also stops the
          // dialog from closing by itself, so an error from save leaves it open.
          @Override
          public void onClick(DialogInterface dialog, int id) {
            // override on start.
          }
        })
        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            ActiveMonsterDialogFragment.this.getDialog().cancel();

          }
        });
    AlertDialog alertDialog = builder.create();
    // Always show the soft keyboard.
    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    return alertDialog;
  }


  @Override
  public void showError() {
    Toast.makeText(
        getContext(),
        getString(R.string.player_list_error),
        Toast.LENGTH_SHORT).show();
  }

  @Override
  public void loadCombatants(Cursor cursor) {

    // On the first load the buffers are sized to the cursor and health texts are seeded from it.
    // After a restore, or when the loader hands the rows over again, the texts typed are kept. The
    // presenter calls this only with a non-empty cursor.
    if (healthTexts == null) {
      // For a three-row cursor both arrays get length 3. Initiative slots stay null until a roll
      // is typed, and the presenter treats a null slot as missing.
      initiativeRollTexts = new String[cursor.getCount()];
      healthTexts = new String[cursor.getCount()];
      cursor.moveToFirst();
      int position = 0;
      do {
        Combatant combatant = Combatant.fromCursor(cursor);

        healthTexts[position] = combatant.getHealth();
        position++;
      } while (cursor.moveToNext());
    }
    // Handing the cursor to the adapter redraws the rows, reading typed values from the maps
    // first.
    adapter.swapCursor(cursor);
  }

  @Override
  public void close() {
    dismiss();
  }

  @Override
  public void showEmptyState() {
  }

  @Override
  public void finishWithResult(String encounterid) {
    // The listener is optional; without one the dialog is simply dismissed.
    if (resultListener != null) {
      resultListener.onResult(encounterid);
    }
    dismiss();
  }

  private ActiveMonsterDialogFragment.ResultListener resultListener;

  /**
   * Call this after newInstance. The listener is not saved with the instance state, so a recreated
   * fragment has none until this is called again.
   */
  public void setListener(ActiveMonsterDialogFragment.ResultListener resultListener) {
    this.resultListener = resultListener;
  }

  /**
   * Result listener; called back from fragment.
   */
  public interface ResultListener {

    void onResult(String encounterId);
  }

  /**
   * Static constructor helper.
   */
  public static ActiveMonsterDialogFragment newInstance(String encounterId) {
    // The encounter id travels in the arguments, which the framework keeps across recreation.
    Bundle bundle = new Bundle();
    bundle.putString("encounterid", encounterId);
    ActiveMonsterDialogFragment dialogFragment = new ActiveMonsterDialogFragment();
    dialogFragment.setArguments(bundle);
    return dialogFragment;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    Bundle state = new Bundle();
    // For the nested bundle to be saved, the maps' keys and values must be serializable.
    state.putSerializable("initrollsstate", initiativeRolls);
    state.putSerializable("healthsstate", healthChanges);
    outState.putBundle("statebundle", state);
    outState.putStringArray("initrollsstate", initiativeRollTexts);
    outState.putStringArray("healthsstate", healthTexts);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onStart() {
    super.onStart();

    // Runs any queued child-fragment transactions before the dialog's button is looked up.
    getChildFragmentManager().executePendingTransactions();
    AlertDialog mAlertDialog = (AlertDialog) getDialog();
    // getDialog returns null when the fragment shows no dialog; in that case no button is rewired.
    if (mAlertDialog != null) {
      Button okButton = mAlertDialog.getButton(Dialog.BUTTON_POSITIVE);

      okButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // getChildAt reaches only the row views currently attached, so other positions return
          // null and are skipped.
          for (int i = 0; i < listView.getCount(); i++) {
            if (listView.getChildAt(i) != null) {
              View inputView = listView.getChildAt(i);
              EditText initiative = inputView.findViewById(R.id.fragment_player_list_entry_initiative);
              EditText health = inputView.findViewById(R.id.fragment_player_list_entry_health);
              EditText layoutTrick = inputView.findViewById(R.id.fragment_player_list_name_view);
              // Clearing focus and moving it to the name view fires the focus listeners. They
              // write any value still being typed into healthTexts and initiativeRollTexts before
              // the arrays are read below.
              initiative.clearFocus();
              health.clearFocus();
              layoutTrick.requestFocus();
            }
          }
          // Read the values out and hand them to the presenter.
          presenter.applyHealths(healthTexts);
          presenter.applyInitiatives(initiativeRollTexts);
          presenter.save();
        }
      });
    }
  }
}
