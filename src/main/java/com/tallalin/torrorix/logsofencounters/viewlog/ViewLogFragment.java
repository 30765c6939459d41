/*
 * Shows one encounter log as scrollable text. The navigation arguments are read lazily through
 * NavArgsLazy, with ViewLogFragmentArgumentsProvider supplying the fragment's Bundle. onCreateView
 * inflates the binding, builds the presenter from the injected factory with the log id, and sets
 * the toolbar title to the log name. Each onResume starts the presenter, which calls back showLog
 * or showError to fill the text view. presenterFactory must be injected before onCreateView runs,
 * or getPresenterFactory throws.
 */
package com.tallalin.torrorix.logsofencounters.viewlog;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavArgsLazy;

import app.ui.binding.ScrollSingleTextBinding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallalin.torrorix.R;

import components.FragmentComponent;
import logviewer.ViewLogFragmentArgs;
import ui.BaseFragment;
import viewlogview.ViewLogView;

public final class ViewLogFragment extends BaseFragment implements ViewLogView {
    public ViewLogPresenter.Factory presenterFactory;
    private ViewLogPresenter presenter;
    private ScrollSingleTextBinding binding;
    /**
     * Resolves the arguments on the first getValue. If the fragment has no arguments at that
     * point, the provider throws IllegalStateException.
     */
    private final NavArgsLazy navArgs;

    public ViewLogFragment() {

        navArgs = new NavArgsLazy(Reflection.getOrCreateKotlinClass(ViewLogFragmentArgs.class),
                new ViewLogFragmentArgumentsProvider(this));
    }

    private final ViewLogFragmentArgs getNavArgs() {
        return (ViewLogFragmentArgs) this.navArgs.getValue();
    }


    public final ViewLogPresenter.Factory getPresenterFactory() {
        ViewLogPresenter.Factory viewLogPresenterFactory = this.presenterFactory;
        // If injection has not set the factory, this throws instead of returning null.
        if (viewLogPresenterFactory == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenterFactory");
        }
        return viewLogPresenterFactory;
    }

    @Override
    public void showLog(String log) {
        ScrollSingleTextBinding binding;
        TextView textView;
        Intrinsics.checkNotNullParameter(log, "log");
        binding = this.binding;
        // Before onCreateView the binding is null, so any text that arrives then is dropped.
        if (binding != null && (textView = binding.textView) != null) {
            textView.setText(log);
        }
    }

    @Override
    public void showError() {
        ScrollSingleTextBinding binding = this.binding;
        if (binding != null) {
            binding.textView.setText(R.string.log_read_error);
        }
    }

    @Override
    protected void inject(FragmentComponent component) {
        component.injectViewLogFragment(this);
    }

    /**
     * The activity's toolbar, which shows the screen's title.
     */
    private Toolbar getToolbar() {
        return requireActivity().findViewById(R.id.toolbar);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        this.binding = ScrollSingleTextBinding.inflate(inflater, container, false);
        // The presenter is rebuilt each time the view is created. It is bound to the log id from
        // the navigation arguments.
        this.presenter = this.getPresenterFactory().create(this, this.getNavArgs().getLogId());
        // The log name from the navigation arguments becomes the toolbar title.
        this.getToolbar().setTitle(this.getNavArgs().getLogName());
        ScrollSingleTextBinding binding = this.binding;
        return binding != null ? binding.getRoot() : null;
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewLogPresenter presenter = this.presenter;
        if (presenter != null) {
            // Starting on every resume rereads the log each time the screen comes back into view.
            presenter.start();
        }
    }
}
