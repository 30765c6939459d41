package components;

import com.tallalin.torrorix.TorroRixActivity;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The activity's component: injects TorroRixActivity, and the fragments' component managers ask it
 * for the fragment builder.
 */
public abstract class ActivityComponent implements dagger.hilt.android.components.ActivityComponent,
    GeneratedComponent, FragmentComponentManager.FragmentComponentBuilderEntryPoint {

  /**
   * Must run before TorroRixActivity's onCreate, which reads the injected fields.
   */
  public abstract void injectTorroRixActivity(TorroRixActivity activity);
}
