/*
 * Factory for the WorkScheduler. Each get() reads a context, event store, config and clock from
 * the providers and passes them to WorkSchedulerModule.newWorkScheduler. No instance is cached,
 * and a null scheduler fails with the message below.
 */
package transport.runtime;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.time.Clock;

import android.content.Context;

public final class WorkSchedulerFactory implements Factory {

  /**
   * Raw Providers; get() casts each value to the type provideWorkScheduler expects in that
   * position.
   */
  private final Provider contextProvider;
  private final Provider eventStoreProvider;
  private final Provider configProvider;
  private final Provider clockProvider;

  public WorkSchedulerFactory(
      Provider contextProvider,
      Provider eventStoreProvider,
      Provider configProvider,
      Provider clockProvider) {
    this.contextProvider = contextProvider;
    this.eventStoreProvider = eventStoreProvider;
    this.configProvider = configProvider;
    this.clockProvider = clockProvider;
  }

  public static WorkSchedulerFactory create(
      Provider contextProvider,
      Provider eventStoreProvider,
      Provider configProvider,
      Provider clockProvider) {
    return new WorkSchedulerFactory(
        contextProvider,
        eventStoreProvider,
        configProvider,
        clockProvider);
  }

  /**
   * Parameter order must match WorkSchedulerModule.newWorkScheduler: Context, EventStore,
   * SchedulerConfig, then Clock. The result goes through Preconditions.checkNotNull.
   */
  public static WorkScheduler provideWorkScheduler(
      Context context,
      EventStore eventStore,
      SchedulerConfig config,
      Clock clock) {
    return Preconditions.checkNotNull(
            WorkSchedulerModule.newWorkScheduler(context, eventStore, config,
                                                 clock),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public WorkScheduler get() {
    // Each call goes through provideWorkScheduler, so a new WorkScheduler is built on every get().
    return provideWorkScheduler(
        (Context) contextProvider.get(),
        (EventStore) eventStoreProvider.get(),
        (SchedulerConfig) configProvider.get(),
        (Clock) clockProvider.get());
  }
}
