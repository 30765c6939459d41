package transport.runtime;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.time.Clock;

import android.content.Context;

/**
 * Supplies a new WorkScheduler on every get() call, built from four providers.
 */
public final class EventStoreFactory implements Factory {

  private final Provider contextProvider;
  private final Provider clockProvider;
  private final Provider schemaManagerProvider;
  private final Provider configProvider;

  public EventStoreFactory(
      Provider contextProvider,
      Provider clockProvider,
      Provider schemaManagerProvider,
      Provider configProvider) {
    this.contextProvider = contextProvider;
    this.clockProvider = clockProvider;
    this.schemaManagerProvider = schemaManagerProvider;
    this.configProvider = configProvider;
  }

  public static EventStoreFactory create(
      Provider contextProvider,
      Provider clockProvider,
      Provider schemaManagerProvider,
      Provider configProvider) {
    return new EventStoreFactory(
        contextProvider,
        clockProvider,
        schemaManagerProvider,
        configProvider);
  }

  /**
   * Parameter order must match EventStoreModule.newEventStore: Context, EventStore,
   * SchedulerConfig, then Clock. The result goes through Preconditions.checkNotNull.
   */
  public static WorkScheduler provideEventStore(
      Context context,
      EventStore clock,
      SchedulerConfig schemaManager,
      Clock config) {
    return (WorkScheduler)
        Preconditions.checkNotNull(
            EventStoreModule.newEventStore(context, clock, schemaManager,
                                           config),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public WorkScheduler get() {
    // Casts follow that same order; a provider swapped with another fails here with
    // ClassCastException.
    return provideEventStore(
        (Context) contextProvider.get(),
        (EventStore) clockProvider.get(),
        (SchedulerConfig) schemaManagerProvider.get(),
        (Clock) configProvider.get());
  }
}
