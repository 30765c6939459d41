/*
 * Builds a rename/delete dialog for one log: newInstance stores the id in the arguments,
 * onCreateDialog makes a presenter from the injected factory and wires the buttons to it, and the
 * presenter answers through showLogName and close.
 */
package logdialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tallalin.torrorix.R;

import components.FragmentComponent;
import ui.BaseDialogFragment;

/**
 * Renames or deletes one encounter log, given its id.
 */
public class LogDialogFragment extends BaseDialogFragment implements LogDialogView {

    /**
     * Set through LogDialogInjector during injection; must be non-null before onCreateDialog runs.
     */
    public LogDialogPresenter.Factory presenterFactory;

    private LogDialogPresenter presenter;

    private EditText nameInput;

    public static LogDialogFragment newInstance(String logId) {
        Bundle bundle = new Bundle();
        // onCreateDialog reads the id back under this same key.
        bundle.putString("logid", logId);
        LogDialogFragment logDialogFragment = new LogDialogFragment();
        logDialogFragment.setArguments(bundle);

        return logDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Needs presenterFactory set by injection first; a new presenter is built each time the
        // dialog is created.
        presenter = presenterFactory.create(this, requireArguments().getString("logid"));

        View view = requireActivity().getLayoutInflater().inflate(R.layout.log_dialog, null);
        nameInput = view.findViewById(R.id.log_name_input);

        Dialog dialog = new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.log_dialog_title)
                .setView(view)
                .setPositiveButton(R.string.log_dialog_rename,
                        (d, which) -> presenter.renameLog(nameInput.getText().toString()))
                .setNeutralButton(R.string.log_dialog_delete, (d, which) -> presenter.deleteLog())
                .setNegativeButton(R.string.log_dialog_cancel, null)
                .create();

        // Called once nameInput is found, so a showLogName call it makes has a field to write
        // into.
        presenter.start();
        return dialog;
    }

    @Override
    public void showLogName(String logName) {
        nameInput.setText(logName);
    }

    @Override
    public void close() {
        dismiss();
    }

    @Override
    protected void inject(FragmentComponent component) {
        component.injectLogDialogFragment(this);
    }
}
