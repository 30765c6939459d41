package transport.runtime;

import jobs.JobInfoScheduler;
import jobs.SchedulerConfig;
import jobs.WorkScheduler;

import persistence.EventStore;

import time.Clock;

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
