/*
 * Supplies the library's default SchedulerConfig for the given Clock.
 */
package transport.runtime;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import com.google.android.datatransport.runtime.time.Clock;

public abstract class SchedulerConfigModule {

  static SchedulerConfig createSchedulerConfig(Clock clock) {
    return SchedulerConfig.getDefault(clock);
  }
}
