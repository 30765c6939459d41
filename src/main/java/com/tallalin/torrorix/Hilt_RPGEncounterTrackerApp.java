/*
 * Supplies the application's dependency graph. The component manager builds AppComponents lazily
 * from a supplier that is given the application context. onCreate injects the app into that graph
 * before the framework's own onCreate runs. The injected flag limits injection to one pass.
 */
package com.tallalin.torrorix;

import android.app.Application;

import androidx.annotation.CallSuper;

import components.SingletonComponent;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Application base in the form Hilt generates it: holds the app's graph (AppComponents), built on
 * first use, and injects the application before its onCreate runs.
 */
public abstract class Hilt_RPGEncounterTrackerApp extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      // Runs only when generatedComponent is first requested; the manager keeps the component it
      // built for later calls.
      return AppComponents.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_RPGEncounterTrackerApp.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection comes before super.onCreate, so injected fields are already set when the
    // subclass's onCreate continues.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    // Guards against a second injection if hiltInternalInject is called again, for example
    // directly by a subclass.
    if (!injected) {
      injected = true;
      ((SingletonComponent) generatedComponent()).injectRPGEncounterTrackerApp(UnsafeCasts.<RPGEncounterTrackerApp>unsafeCast(this));
    }
  }
}
