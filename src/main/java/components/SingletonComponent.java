package components;

import com.tallalin.torrorix.RPGEncounterTrackerApp;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The app-wide component as the Hilt managers look it up: they ask the application's component
 * for the activity-retained builder and for the fragment context-fix flags.
 */
public abstract class SingletonComponent implements dagger.hilt.components.SingletonComponent, GeneratedComponent,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
    FragmentGetContextFix.FragmentGetContextFixEntryPoint {

  /**
   * Sets the application's injected fields, the data store among them.
   */
  public abstract void injectRPGEncounterTrackerApp(RPGEncounterTrackerApp app);
}
