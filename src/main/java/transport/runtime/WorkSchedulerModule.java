/*
 * Chooses JobInfoScheduler as the WorkScheduler implementation, built from the given context,
 * event store and scheduler config.
 */
package transport.runtime;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.time.Clock;

import android.content.Context;

public abstract class WorkSchedulerModule {

  /**
   * Package-private and static, so WorkSchedulerFactory.provideWorkScheduler calls it directly,
   * with arguments in the same order.
   */
  static WorkScheduler newWorkScheduler(
      Context context,
      EventStore eventStore,
      SchedulerConfig config,
      Clock clock) {
    return new JobInfoScheduler(context, eventStore, config);
  }
}
