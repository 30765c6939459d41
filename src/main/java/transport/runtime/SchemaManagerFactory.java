package transport.runtime;

import inject.Provider;

import internal.Factory;
import internal.NullChecks;

import jobs.SchedulerConfig;

import time.Clock;

public final class SchemaManagerFactory implements Factory {

  private final Provider clockProvider;

  public SchemaManagerFactory(Provider clockProvider) {
    this.clockProvider = clockProvider;
  }

  public static SchedulerConfig provideSchemaManager(Clock config) {
    return (SchedulerConfig)
        NullChecks.checkNotNull(
            SchemaModule.createSchemaManager(config),
            "Cannot return null from a non-@Nullable @Provides method"
        );
  }

  @Override
  public SchedulerConfig get() {
    // A new SchedulerConfig is made on every call, querying the clock provider each time.
    return provideSchemaManager((Clock) clockProvider.get());
  }

  public static SchemaManagerFactory create(Provider clockProvider) {
    return new SchemaManagerFactory(clockProvider);
  }
}
