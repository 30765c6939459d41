package transport.runtime;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.time.Clock;

import android.content.Context;

public abstract class EventStoreModule {

  /**
   * Builds a new JobInfoScheduler from the context, the EventStore and the scheduler config.
   */
  static WorkScheduler newEventStore(
      Context context,
      EventStore clock,
      SchedulerConfig schemaManager,
      Clock config) {
    return new JobInfoScheduler(context, clock, schemaManager);
  }
}
