/*
 * Import screen. The button opens the system document picker, limited to JSON files. The uri of
 * the chosen file, as a string, goes to the presenter, which reports the result through a short
 * success toast or a long failure toast. The presenter is built in onCreateView from the injected
 * factory.
 */
package com.tallalin.torrorix.settings.importmobs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.tallalin.torrorix.R;

import components.FragmentComponent;
import importmobsview.ImportMobsView;
import ui.BaseFragment;

/**
 * Lets the user choose a JSON file of monsters and adds them to the monsters list.
 */
public class ImportMobsFragment extends BaseFragment implements ImportMobsView {
    public ImportMobsPresenter.Factory presenterFactory;
    private ImportMobsPresenter presenter;

    /**
     * Registered as a field initializer, so registration happens while the fragment is being
     * constructed, before it is created, which registerForActivityResult requires.
     */
    private final ActivityResultLauncher<String[]> chooseFile = registerForActivityResult(
            new ActivityResultContracts.OpenDocument(), uri -> {
                // No uri when the user backs out of the picker.
                if (uri != null) {
                    // Only the string form of the uri reaches the presenter.
                    presenter.onFileChosen(uri.toString());
                }
            });

    @Override
    protected void inject(FragmentComponent component) {
        component.injectImportMobsFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = presenterFactory.create(this);
        View view = inflater.inflate(R.layout.fragment_import_mobs, container, false);
        view.findViewById(R.id.chooseFileButton).setOnClickListener(
                button -> chooseFile.launch(new String[] { "application/json" }));
        return view;
    }

    @Override
    public void showImportSuccess() {
        Toast.makeText(requireContext(), R.string.import_mobs_success, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showImportFailure() {
        Toast.makeText(requireContext(), R.string.import_mobs_failure, Toast.LENGTH_LONG).show();
    }
}
