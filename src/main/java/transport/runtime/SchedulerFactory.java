/*
 * Factory for DefaultScheduler that holds one provider per constructor argument. Every get() pulls
 * a value from each provider and builds a new scheduler. Nothing is cached here, so whether the
 * parts are shared depends on the providers passed in.
 */
package transport.runtime;

import com.google.android.datatransport.runtime.backends.BackendRegistry;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.dagger.internal.Factory;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.concurrent.Executor;

public final class SchedulerFactory implements Factory {

  /**
   * Raw Providers, so get() casts each value. A provider of the wrong type fails with
   * ClassCastException when get() runs, not at construction.
   */
  private final Provider executorProvider;
  private final Provider backendRegistryProvider;
  private final Provider workSchedulerProvider;
  private final Provider eventStoreProvider;
  private final Provider guardProvider;

  public SchedulerFactory(
      Provider executorProvider,
      Provider backendRegistryProvider,
      Provider workSchedulerProvider,
      Provider eventStoreProvider,
      Provider guardProvider) {
    this.executorProvider = executorProvider;
    this.backendRegistryProvider = backendRegistryProvider;
    this.workSchedulerProvider = workSchedulerProvider;
    this.eventStoreProvider = eventStoreProvider;
    this.guardProvider = guardProvider;
  }

  /**
   * Equivalent to the constructor, with the same argument order.
   */
  public static SchedulerFactory create(
      Provider executorProvider,
      Provider backendRegistryProvider,
      Provider workSchedulerProvider,
      Provider eventStoreProvider,
      Provider guardProvider) {
    return new SchedulerFactory(
        executorProvider,
        backendRegistryProvider,
        workSchedulerProvider,
        eventStoreProvider,
        guardProvider
    );
  }

  /**
   * Argument order follows DefaultScheduler's constructor.
   */
  public static DefaultScheduler createScheduler(
      Executor executor,
      BackendRegistry backendRegistry,
      WorkScheduler workScheduler,
      EventStore eventStore,
      SynchronizationGuard guard) {
    return new DefaultScheduler(
        executor,
        backendRegistry,
        workScheduler,
        eventStore,
        guard
    );
  }

  @Override
  public DefaultScheduler get() {
    // The provider order here must line up with createScheduler's parameters, because each value
    // is cast to the type expected in that position.
    return createScheduler(
        (Executor) executorProvider.get(),
        (BackendRegistry) backendRegistryProvider.get(),
        (WorkScheduler) workSchedulerProvider.get(),
        (EventStore) eventStoreProvider.get(),
        (SynchronizationGuard) guardProvider.get()
    );
  }
}
