/*
 * Connects PlayersFragment to Dagger Hilt. On attach it wraps the fragment's context, makes the
 * fragment component, and asks the component to inject the fragment. The component manager is
 * created lazily under double-checked locking, and the injected flag lets injection run at most
 * once per instance. getContext and onGetLayoutInflater hand out the Hilt context wrapper instead
 * of the raw context.
 */
package com.tallalin.torrorix.playergroups.players;

import components.FragmentComponent;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.fragment.app.Fragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

abstract class PlayersFragmentBase extends Fragment
        implements GeneratedComponentManager<Object> {
    private ContextWrapper contextWrapper;
    /**
     * Set from FragmentGetContextFix; when false, getContext returns null once the fragment has no
     * base context.
     */
    private boolean isContextChecked;
    /**
     * volatile, so the unlocked first read in getComponentManager sees a fully built manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock=new Object();
    private boolean injected=false;

    private void ensureContextWrapper() {
        // The wrapper is built once and kept, so later attaches reuse the first context.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            isContextChecked = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    protected void injectIfNeeded() {
        if (!injected) {
            // The flag is set before injecting, so a repeated onAttach never injects a second
            // time.
            injected = true;
            ((FragmentComponent) this.generatedComponent())
                    .injectPlayersFragment(UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return this.getComponentManager().generatedComponent();
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    public final FragmentComponentManager getComponentManager() {
        if (this.componentManager == null) {
            Object lock = this.componentLock;
            synchronized (lock) {
                if (this.componentManager == null) {
                    this.componentManager = this.createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    @CallSuper
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = this.contextWrapper;
        // Rejects attaching to a different activity, because the kept wrapper still points at the
        // first one.
        Preconditions.checkState(
                wrapper==null || FragmentComponentManager.findActivity(wrapper)==activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        this.injectIfNeeded();
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.ensureContextWrapper();
        this.injectIfNeeded();
    }

    @Override
    public Context getContext() {
        // Returns null only when there is no base context and the flag is false; otherwise it
        // returns the kept wrapper.
        if (super.getContext() == null && !this.isContextChecked) {
            return null;
        }
        this.ensureContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // cloneInContext makes a new inflater whose context is the wrapper and leaves the original
        // inflater unchanged.
        LayoutInflater wrapped = inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
        return wrapped;
    }
}
