package transport.runtime;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import com.google.android.datatransport.runtime.time.Clock;

public final class SchemaManagerFactory implements Factory {

  private final Provider clockProvider;

  public SchemaManagerFactory(Provider clockProvider) {
    this.clockProvider = clockProvider;
  }

  public static SchedulerConfig provideSchemaManager(Clock config) {
    return (SchedulerConfig)
        Preconditions.checkNotNull(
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
