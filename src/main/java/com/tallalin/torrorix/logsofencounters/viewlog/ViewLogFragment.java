package com.tallalin.torrorix.logsofencounters.viewlog;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import androidx.navigation.NavArgsLazy;

import app.ui.binding.ScrollSingleTextBinding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import logviewer.BaseFragment;
import logviewer.ViewLogView;
import logviewer.ViewLogViewModel;

/**
 * Shows the text of one log, using logId and logName taken from the navigation arguments.
 */
public final class ViewLogFragment extends BaseFragment implements ViewLogView {
    public ViewLogPresenter.ViewLogPresenterFactory presenterFactory;
    private ViewLogPresenter presenter;
    private ScrollSingleTextBinding binding;
    private final NavArgsLazy viewModel;

    public ViewLogFragment() {

        // Arguments are read lazily, so a fragment without arguments fails on first use, not at
        // construction.
        viewModel = new NavArgsLazy(Reflection.b(ViewLogViewModel.class),
                new ViewLogFragmentArgumentsProvider(this));
    }

    private final ViewLogViewModel getViewModel() {
        return (ViewLogViewModel) this.viewModel.getValue();
    }


    public final ViewLogPresenter.ViewLogPresenterFactory getPresenterFactory() {
        ViewLogPresenter.ViewLogPresenterFactory viewLogPresenterFactory = this.presenterFactory;
        // An unset factory is reported by name through Intrinsics instead of failing later with a
        // bare null dereference.
        if (viewLogPresenterFactory == null) {
            Intrinsics.o("presenterFactory");
        }
        return viewLogPresenterFactory;
    }

    @Override
    public void showLog(String log) {
        ScrollSingleTextBinding binding;
        TextView textView;
        Intrinsics.f(log, "log");
        binding = this.binding;
        // The binding may be null when the text arrives, and then the text is dropped.
        if (binding != null && (textView = binding.textView) != null) {
            textView.setText(log);
        }
    }

    @Override
    public void showError() {
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.f(inflater, "inflater");
        this.binding = ScrollSingleTextBinding.inflate(inflater, container, false);
        // The presenter has to exist before the lifecycle callback below calls start, so it is
        // created here with the view.
        this.presenter = this.getPresenterFactory().create(this, this.getViewModel().getLogId());
        this.getToolbar().setTitle(this.getViewModel().getLogName());
        ScrollSingleTextBinding binding = this.binding;
        return binding != null ? binding.getRoot() : null;
    }

    @Override
    public void x3() {
        super.x3();
        ViewLogPresenter presenter = this.presenter;
        if (presenter != null) {
            presenter.start();
        }
    }
}
