package transport.runtime;

import app.event.ErrorCallback;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

/**
 * Accepts an event for a transport context; the outcome goes to errorCallback.
 */
public interface Scheduler {
  void schedule(TransportContext transportContext, EventInternal event, ErrorCallback errorCallback);
}
