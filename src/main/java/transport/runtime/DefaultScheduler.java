/*
 * Schedules transport events off the caller's thread. The executor task looks up the event's
 * backend, lets it decorate the event, then, inside the synchronization guard, persists it and
 * asks the work scheduler for work on that context. The callback gets null on success and an
 * exception when the backend is missing or any step throws.
 */
package transport.runtime;

import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.backends.TransportBackend;

import com.google.android.datatransport.TransportScheduleCallback;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.android.datatransport.runtime.scheduling.Scheduler;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public class DefaultScheduler implements Scheduler {
  /**
   * The logger is named after TransportRuntime, so these warnings appear under that name.
   */
  private static final Logger LOGGER = Logger.getLogger(TransportRuntime.class.getName());
  private final Executor executor;
  private final BackendRegistry backendRegistry;
  private final WorkScheduler workScheduler;
  private final EventStore eventStore;
  private final SynchronizationGuard synchronizationGuard;

  public DefaultScheduler(
      Executor executor,
      BackendRegistry backendRegistry,
      WorkScheduler workScheduler,
      EventStore eventStore,
      SynchronizationGuard synchronizationGuard) {
    this.executor = executor;
    this.backendRegistry = backendRegistry;
    this.workScheduler = workScheduler;
    this.eventStore = eventStore;
    this.synchronizationGuard = synchronizationGuard;
  }

  /**
   * Stores the event through eventStore before scheduling through workScheduler. Returns null only
   * to fit the critical-section callback.
   */
  private Object persistAndRecord(TransportContext transportContext, EventInternal event) {
    eventStore.persist(transportContext, event);
    // Persisting comes before scheduling, so the scheduled work finds the event already stored.
    workScheduler.schedule(transportContext, 1);
    return null;
  }

  private void scheduleEvent(
      TransportContext transportContext, TransportScheduleCallback errorCallback, EventInternal event) {
    try {
      TransportBackend backend = backendRegistry.get(transportContext.getBackendName());
      // An unregistered backend name reaches the callback as IllegalArgumentException, and nothing
      // is persisted or scheduled.
      if (backend == null) {
        String errorMessage = String.format(
            "Transport backend '%s' is not registered", transportContext.getBackendName());
        LOGGER.warning(errorMessage);
        errorCallback.onSchedule(new IllegalArgumentException(errorMessage));
      } else {
        // The decorated event, not the original, is what gets persisted.
        EventInternal processedEvent = backend.decorate(event);

        // The persist and schedule steps run together inside the guard's critical section.
        synchronizationGuard.runCriticalSection(
            () -> persistAndRecord(transportContext, processedEvent)
        );

        errorCallback.onSchedule(null);
      }
    } catch (Exception error) {
      // An exception from lookup, decoration or the critical section is logged and passed to the
      // callback, instead of escaping on the executor thread.
      LOGGER.warning("Error scheduling event " + error.getMessage());
      errorCallback.onSchedule(error);
    }
  }

  @Override
  public void schedule(TransportContext transportContext, EventInternal event, TransportScheduleCallback errorCallback) {
    // Returns at once; the lookup, the storage and the callback all run on the executor.
    executor.execute(
        () -> scheduleEvent(transportContext, errorCallback, event)
    );
  }
}
