/*
 * Adds Hilt wiring to a DialogFragment. The first attach builds a context wrapper around the
 * fragment's own context, and both getContext and the layout inflater hand out that wrapper, so
 * views reach the fragment's component. The component manager is created lazily on first use, and
 * injection runs once, after the wrapper exists.
 */
package trackingdialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;

import components.FragmentComponent;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/** Base fragment that creates the component manager and injects the dialog fragment when attached. */
abstract class HiltFragmentBase extends DialogFragment implements GeneratedComponentManager<Object> {

  /**
   * Volatile together with componentLock, for the double-checked creation in getComponentManager.
   * Other threads then see either null or a fully built manager.
   */
  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private ContextWrapper componentContext;

  /**
   * Set from FragmentGetContextFix when the wrapper is built. When true, getContext keeps
   * returning the wrapper even after super.getContext() has become null. It stays false until the
   * first attach builds the wrapper.
   */
  private boolean parentContextAvailable;

  /**
   * Makes repeated onAttach calls inject only on the first one.
   */
  private boolean injected = false;

  protected void inject() {
    if (!injected) {
      injected = true;
      ((FragmentComponent) generatedComponent()).injectTrackingDialogFragment(UnsafeCasts.unsafeCast(this));
    }
  }

  private void initializeComponentContext() {
    // The wrapper is built only once and reused on later attaches. That is why onAttach(Activity)
    // checks that it still wraps the same activity.
    if (componentContext == null) {
      componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      parentContextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  public final dagger.hilt.android.internal.managers.FragmentComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the component manager. This method can be overridden to change the creation process.
   */
  protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A second attach to a different activity would keep the first activity's wrapper, so it fails
    // here with IllegalStateException.
    Preconditions.checkState(componentContext == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  @Override
  public Context getContext() {
    if (super.getContext() == null && !parentContextAvailable) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The inflater is cloned around a wrapper of itself, so views inflated by this fragment
    // resolve the fragment's component.
    return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
  }

}
