package transport.runtime;

import jobs.SchedulerConfig;

import time.Clock;

public abstract class SchemaModule {

  /**
   * Returns SchedulerConfig.getDefault for the given clock; no other settings are applied.
   */
  static SchedulerConfig createSchemaManager(Clock configuration) {
    return SchedulerConfig.getDefault(configuration);
  }
}
