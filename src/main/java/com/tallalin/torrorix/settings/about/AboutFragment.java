/*
 * About screen. onCreateView builds the presenter from the injected factory and finds the premium
 * status text. onViewCreated starts the presenter, which sets that text through showPremium or
 * showNotPremium.
 */
package com.tallalin.torrorix.settings.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallalin.torrorix.R;

import aboutview.AboutView;
import components.FragmentComponent;
import ui.BaseFragment;

/**
 * Says what the app is and whether premium was bought.
 */
public class AboutFragment extends BaseFragment implements AboutView {
    /**
     * Set by AboutFragmentInjector; it must be present before onCreateView.
     */
    public AboutPresenter.Factory presenterFactory;
    private AboutPresenter presenter;
    private TextView premiumStatus;

    @Override
    protected void inject(FragmentComponent component) {
        component.injectAboutFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = presenterFactory.create(this);
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        premiumStatus = view.findViewById(R.id.premiumStatus);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Started only after onCreateView has assigned premiumStatus, because the presenter's
        // callback writes to it.
        presenter.start();
    }

    @Override
    public void showPremium() {
        premiumStatus.setText(R.string.premium_bought);
    }

    @Override
    public void showNotPremium() {
        premiumStatus.setText(R.string.premium_not_bought);
    }
}
