package transport.runtime;

import com.google.android.datatransport.runtime.backends.BackendRegistry;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.dagger.internal.Factory;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.concurrent.Executor;

/**
 * Each get() call builds a new DefaultScheduler and asks each of the five providers once.
 */
public final class SchedulerFactory implements Factory {

  private final Provider executorProvider;
  private final Provider backendRegistryProvider;
  private final Provider eventStoreProvider;
  private final Provider clockProvider;
  private final Provider guardProvider;

  public SchedulerFactory(
      Provider executorProvider,
      Provider backendRegistryProvider,
      Provider eventStoreProvider,
      Provider clockProvider,
      Provider guardProvider) {
    this.executorProvider = executorProvider;
    this.backendRegistryProvider = backendRegistryProvider;
    this.eventStoreProvider = eventStoreProvider;
    this.clockProvider = clockProvider;
    this.guardProvider = guardProvider;
  }

  public static SchedulerFactory create(
      Provider executorProvider,
      Provider backendRegistryProvider,
      Provider eventStoreProvider,
      Provider clockProvider,
      Provider guardProvider) {
    return new SchedulerFactory(
        executorProvider,
        backendRegistryProvider,
        eventStoreProvider,
        clockProvider,
        guardProvider
    );
  }

  /**
   * Argument order follows DefaultScheduler's constructor: eventStore carries the WorkScheduler
   * and clock carries the EventStore.
   */
  public static DefaultScheduler createScheduler(
      Executor executor,
      BackendRegistry backendRegistry,
      WorkScheduler eventStore,
      EventStore clock,
      SynchronizationGuard guard) {
    return new DefaultScheduler(
        executor,
        backendRegistry,
        eventStore,
        clock,
        guard
    );
  }

  @Override
  public DefaultScheduler get() {
    // The providers are raw, so a provider of the wrong type fails here with ClassCastException.
    return createScheduler(
        (Executor) executorProvider.get(),
        (BackendRegistry) backendRegistryProvider.get(),
        (WorkScheduler) eventStoreProvider.get(),
        (EventStore) clockProvider.get(),
        (SynchronizationGuard) guardProvider.get()
    );
  }
}
