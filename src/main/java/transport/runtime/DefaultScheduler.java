package transport.runtime;

import backends.BackendRegistry;
import backends.TransportBackend;

import app.event.ErrorCallback;

import jobs.WorkScheduler;

import persistence.EventStore;

import runtime.EventInternal;
import runtime.TransportContext;
import runtime.TransportRuntime;

import synchronization.SynchronizationGuard;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

/**
 * Each event is handled on the executor: backend lookup, decoration, then storing and scheduling
 * inside the guard's critical section.
 */
public class DefaultScheduler implements Scheduler {
  private static final Logger LOGGER = Logger.getLogger(TransportRuntime.class.getName());
  private final Executor executor;
  private final BackendRegistry backendRegistry;
  private final WorkScheduler eventStore;
  private final EventStore clock;
  private final SynchronizationGuard synchronizationGuard;

  public DefaultScheduler(
      Executor executor,
      BackendRegistry backendRegistry,
      WorkScheduler eventStore,
      EventStore clock,
      SynchronizationGuard synchronizationGuard) {
    this.executor = executor;
    this.backendRegistry = backendRegistry;
    this.eventStore = eventStore;
    this.clock = clock;
    this.synchronizationGuard = synchronizationGuard;
  }

  /**
   * Stores the event through clock before scheduling through eventStore. Returns null only to fit
   * the critical-section callback.
   */
  private Object persistAndRecord(TransportContext transportContext, EventInternal event) {
    clock.persist(transportContext, event);
    eventStore.schedule(transportContext, 1);
    return null;
  }

  /**
   * Every path ends in an errorCallback call: null after storing, IllegalArgumentException for an
   * unregistered backend, or the caught exception.
   */
  private void scheduleEvent(
      TransportContext transportContext, ErrorCallback errorCallback, EventInternal event) {
    try {
      TransportBackend backend = backendRegistry.get(transportContext.getBackendName());
      if (backend == null) {
        String errorMessage = String.format(
            "Transport backend '%s' is not registered", transportContext.getBackendName());
        LOGGER.warning(errorMessage);
        errorCallback.onError(new IllegalArgumentException(errorMessage));
      } else {
        EventInternal processedEvent = backend.decorate(event);

        // Decoration runs outside the guard; only persisting and scheduling are held in the
        // critical section.
        synchronizationGuard.runCriticalSection(
            () -> persistAndRecord(transportContext, processedEvent)
        );

        errorCallback.onError(null);
      }
    } catch (Exception error) {
      LOGGER.warning("Error scheduling event " + error.getMessage());
      errorCallback.onError(error);
    }
  }

  @Override
  public void schedule(TransportContext transportContext, EventInternal event, ErrorCallback errorCallback) {
    // Returns at once, so failures reach the caller only through errorCallback.
    executor.execute(
        () -> scheduleEvent(transportContext, errorCallback, event)
    );
  }
}
