/*
 * Factory that builds the default SchedulerConfig. Each get() takes a Clock from the provider, and
 * a null config is rejected.
 */
package transport.runtime;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import com.google.android.datatransport.runtime.time.Clock;

public final class SchedulerConfigFactory implements Factory {

  private final Provider clockProvider;

  public SchedulerConfigFactory(Provider clockProvider) {
    this.clockProvider = clockProvider;
  }

  /**
   * Static, so a caller that already holds a Clock can build the config without a factory. A null
   * result from the module throws with the message below.
   */
  public static SchedulerConfig provideSchedulerConfig(Clock clock) {
    return Preconditions.checkNotNull(
            SchedulerConfigModule.createSchedulerConfig(clock),
            "Cannot return null from a non-@Nullable @Provides method"
        );
  }

  @Override
  public SchedulerConfig get() {
    // The raw Provider needs a cast, so a provider that yields something other than a Clock fails
    // here with ClassCastException.
    return provideSchedulerConfig((Clock) clockProvider.get());
  }

  public static SchedulerConfigFactory create(Provider clockProvider) {
    return new SchedulerConfigFactory(clockProvider);
  }
}
