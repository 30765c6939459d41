package ui;

import android.content.Context;

import androidx.fragment.app.Fragment;

import components.FragmentComponent;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Hilt-style base of the app's screens: on first attach it builds the fragment's component from the
 * activity's graph and hands it to {@link #inject}, so the fields are set before onCreateView.
 */
public abstract class BaseFragment extends Fragment implements GeneratedComponentManager<Object> {
  private FragmentComponentManager componentManager;
  /**
   * Set before inject runs, so attaching again after a detach does not inject the fields a second
   * time.
   */
  private boolean injected;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (!injected) {
      injected = true;
      // The component needs the host activity, so it is built only after super.onAttach.
      inject((FragmentComponent) generatedComponent());
    }
  }

  /** Calls this fragment's own inject method on the component. */
  protected abstract void inject(FragmentComponent component);

  @Override
  public final Object generatedComponent() {
    // One manager per fragment instance, made on first use and kept from then on.
    if (componentManager == null) {
      componentManager = new FragmentComponentManager(this);
    }
    return componentManager.generatedComponent();
  }
}
