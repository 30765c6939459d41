/*
 * Returns a fragment's argument Bundle as a no-argument function, so lazy argument readers such as
 * NavArgsLazy can call it. It throws IllegalStateException when the fragment has no arguments.
 */
package com.tallalin.torrorix.logsofencounters.viewlog;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public final class ViewLogFragmentArgumentsProvider extends Lambda implements Function0 {
    final Fragment fragment;

    @Override
    public final Bundle invoke() {
        Bundle arguments = this.fragment.getArguments();
        if (arguments == null) {
            throw new IllegalStateException("Fragment " + this.fragment + " has null arguments");
        }
        return arguments;
    }

    public ViewLogFragmentArgumentsProvider(Fragment fragment) {
        // An arity of 0 matches Function0's invoke, which takes no parameters.
        super(0);
        this.fragment = fragment;
    }
}
