/*
 * Base class of the encounters fragment that wraps its Context and LayoutInflater through a Hilt
 * FragmentComponentManager and injects its dependencies on attach. Both onAttach overloads build
 * the context wrapper, then inject. getContext and onGetLayoutInflater hand out wrapped contexts.
 * The component manager is created lazily under componentLock, and the injected flag stops a later
 * attach from injecting again.
 */
package com.tallalin.torrorix.encounters;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import components.FragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

abstract class HiltEncountersFragmentBase extends Fragment implements GeneratedComponentManager {
  /**
   * volatile makes the double-checked creation in getComponentManager publish a fully built
   * manager to other threads.
   */
  private volatile FragmentComponentManager componentManager;
  private final Object componentLock = new Object();
  private boolean injected = false;
  private ContextWrapper contextWrapper;
  private boolean hasParentContext;

  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      // The wrapper is built once from the first base context and is kept across later calls.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasParentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // A repeat attach must be to the same activity the existing wrapper belongs to; otherwise the
    // check fails with the given message.
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments "
            + "should not be retained.");
    ensureContextWrapper();
    injectIfNeeded();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    injectIfNeeded();
  }

  @Override
  public Context getContext() {
    // With no base context, null is returned unless the flag read in ensureContextWrapper was set,
    // in which case the wrapper is still returned.
    if (super.getContext() == null && !hasParentContext) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Cloning the inflater with a wrapped context means views inflated by this fragment see that
    // wrapper as their context.
    return baseLayoutInflater.cloneInContext(
        FragmentComponentManager.createContextWrapper(baseLayoutInflater, this));
  }

  /** Injects this fragment's dependencies the first time it is called. */
  protected void injectIfNeeded(){
    if (!injected) {
      // The flag is set before injection, so a second attach never injects again, even the same
      // instance.
      injected = true;
      ((FragmentComponent) generatedComponent())
        .injectEncountersFragment(UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  /** Returns the component manager, creating it on first use. */
  public final FragmentComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        // A second check inside the lock keeps two threads from both creating a manager.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /** Creates the component manager for this fragment. */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }
}
