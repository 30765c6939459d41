/*
 * Premium purchase screen. onCreateView builds the presenter from the injected factory, finds the
 * status text and button, and wires the button to the presenter. onViewCreated then starts the
 * presenter, which answers through showPremium, showNotPremium or showPurchaseFailed. The view
 * fields must be set before start, because those callbacks write to them.
 */
package com.tallalin.torrorix.premium;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalin.torrorix.R;

import components.FragmentComponent;
import premiumview.UpgradePremiumView;
import ui.BaseFragment;

/**
 * Shows whether premium was bought and, while it is not, offers to buy it.
 */
public class UpgradePremiumFragment extends BaseFragment implements UpgradePremiumView {
    /**
     * Public so that the injector can set it; it must be set before onCreateView runs.
     */
    public UpgradePremiumPresenter.Factory presenterFactory;
    private UpgradePremiumPresenter presenter;
    private TextView premiumStatus;
    private View upgradeButton;

    @Override
    protected void inject(FragmentComponent component) {
        component.injectUpgradePremiumFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = presenterFactory.create(this);
        View view = inflater.inflate(R.layout.fragment_upgrade_premium, container, false);
        premiumStatus = view.findViewById(R.id.premiumStatus);
        upgradeButton = view.findViewById(R.id.upgradeButton);
        // Passes the hosting activity to the presenter's purchase flow; requireActivity throws
        // when the fragment is not attached.
        upgradeButton.setOnClickListener(button -> presenter.onUpgradeClicked(requireActivity()));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.start();
    }

    @Override
    public void showPremium() {
        premiumStatus.setText(R.string.premium_bought);
        // Once premium is bought, the upgrade button is removed from the layout.
        upgradeButton.setVisibility(View.GONE);
    }

    @Override
    public void showNotPremium() {
        premiumStatus.setText(R.string.premium_not_bought);
        upgradeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPurchaseFailed() {
        // Uses a long toast so the failure message stays on screen longer.
        Toast.makeText(requireContext(), R.string.premium_purchase_failed, Toast.LENGTH_LONG).show();
    }
}
