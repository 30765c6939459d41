package transport.runtime;

import app.event.ErrorCallback;

import runtime.EventInternal;
import runtime.TransportContext;

/**
 * Accepts an event for a transport context; the outcome goes to errorCallback.
 */
public interface Scheduler {
  void schedule(TransportContext transportContext, EventInternal event, ErrorCallback errorCallback);
}
