/*
 * Builds the app's object graph in four nested scopes. A singleton scope is built once from an
 * ApplicationContextModule. It hands out an activity-retained scope, which hands out a
 * per-activity scope, which hands out a per-fragment scope, each through a builder. The singleton
 * scope lazily builds and caches one data store, billing helper and manager, local data source and
 * GDPR helper, and injects them into the application, TorroRixActivity and several fragments. Each
 * fragment component gives its fragment a presenter factory whose create() builds a presenter from
 * the shared store and, for most screens, a new EncounterQueries around the activity, the
 * fragment's LoaderManager and sometimes a new CombatLogger. Every provider field wraps an
 * id-switched class whose get() picks a constructor by integer, so the id given to a field in
 * initialize must match the case that builds its type.
 */
package com.tallalin.torrorix;

import activemonsterdialog.ActiveMonsterDialogFragment;
import activemonsterdialog.ActiveMonsterDialogInjector;
import activemonsterdialog.ActiveMonsterDialogPresenter;
import activemonsterdialog.ActiveMonsterDialogView;

import activeplayerdialog.ActivePlayerDialogFragment;
import activeplayerdialog.ActivePlayerDialogInjector;
import activeplayerdialog.ActivePlayerDialogPresenter;
import activeplayerdialog.ActivePlayerDialogView;

import aboutview.AboutView;
import addmonstersview.AddActiveMonstersView;
import addplayersview.AddActivePlayersView;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;

import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;

import billing.InAppBillingHelper;
import billing.InAppBillingManager;

import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;

import combatantdialog.CombatantDialogFragment;
import combatantdialog.CombatantDialogInjector;
import combatantdialog.CombatantDialogPresenter;
import combatantdialog.CombatantDialogView;

import com.google.common.collect.ImmutableSet;
import com.tallalin.torrorix.activeencounters.createedit.CreateEditActiveEncounterFragment;
import com.tallalin.torrorix.activeencounters.createedit.CreateEditActiveEncounterFragmentInjector;
import com.tallalin.torrorix.activeencounters.createedit.CreateEditActiveEncounterPresenter;
import com.tallalin.torrorix.activeencounters.createedit.addactivemonsters.AddActiveMonstersFragment;
import com.tallalin.torrorix.activeencounters.createedit.addactivemonsters.AddActiveMonstersInjector;
import com.tallalin.torrorix.activeencounters.createedit.addactivemonsters.AddActiveMonstersPresenter;
import com.tallalin.torrorix.activeencounters.createedit.addactiveplayers.AddActivePlayersFragment;
import com.tallalin.torrorix.activeencounters.createedit.addactiveplayers.AddActivePlayersInjector;
import com.tallalin.torrorix.activeencounters.createedit.addactiveplayers.AddActivePlayersPresenter;
import com.tallalin.torrorix.activeencounters.tracking.TrackingFragment;
import com.tallalin.torrorix.activeencounters.tracking.TrackingFragmentInjector;
import com.tallalin.torrorix.activeencounters.tracking.TrackingPresenter;
import com.tallalin.torrorix.activeencounters.tracking.encountersummary.EncounterSummaryFragment;
import com.tallalin.torrorix.activeencounters.tracking.encountersummary.EncounterSummaryFragmentInjector;
import com.tallalin.torrorix.activeencounters.tracking.encountersummary.EncounterSummaryPresenter;
import com.tallalin.torrorix.data.source.local.TorroRixLocalDataSource;
import com.tallalin.torrorix.encounters.EncountersFragment;
import com.tallalin.torrorix.encounters.EncountersFragmentInjector;
import com.tallalin.torrorix.encounters.EncountersPresenter;
import com.tallalin.torrorix.encounters.EncountersPresenterFactory;
import com.tallalin.torrorix.logsofencounters.LogsOfEncountersFragment;
import com.tallalin.torrorix.logsofencounters.LogsOfEncountersFragmentInjector;
import com.tallalin.torrorix.logsofencounters.LogsOfEncountersPresenter;
import com.tallalin.torrorix.logsofencounters.viewlog.ViewLogFragment;
import com.tallalin.torrorix.logsofencounters.viewlog.ViewLogFragmentInjector;
import com.tallalin.torrorix.logsofencounters.viewlog.ViewLogPresenter;
import com.tallalin.torrorix.mobs.MobsFragment;
import com.tallalin.torrorix.mobs.MobsFragmentInjector;
import com.tallalin.torrorix.mobs.MobsPresenter;
import com.tallalin.torrorix.playergroups.PlayerGroupsFragment;
import com.tallalin.torrorix.playergroups.PlayerGroupsFragmentMembers;
import com.tallalin.torrorix.playergroups.PlayerGroupsPresenter;
import com.tallalin.torrorix.playergroups.players.PlayersFragment;
import com.tallalin.torrorix.playergroups.players.PlayersFragmentMembers;
import com.tallalin.torrorix.playergroups.players.PlayersPresenter;
import com.tallalin.torrorix.premium.UpgradePremiumFragment;
import com.tallalin.torrorix.premium.UpgradePremiumFragmentInjector;
import com.tallalin.torrorix.premium.UpgradePremiumPresenter;
import com.tallalin.torrorix.premium.UpgradePremiumPresenterFactory;
import com.tallalin.torrorix.settings.SettingsFragment;
import com.tallalin.torrorix.settings.SettingsFragmentInjector;
import com.tallalin.torrorix.settings.SettingsPresenter;
import com.tallalin.torrorix.settings.about.AboutFragment;
import com.tallalin.torrorix.settings.about.AboutFragmentInjector;
import com.tallalin.torrorix.settings.about.AboutPresenter;
import com.tallalin.torrorix.settings.importmobs.ImportMobsFragment;
import com.tallalin.torrorix.settings.importmobs.ImportMobsFragmentInjector;
import com.tallalin.torrorix.settings.importmobs.ImportMobsPresenter;

import components.ActivityComponent;
import components.ActivityRetainedComponent;
import components.AppInjector;
import components.BattleTrackActivityInjector;
import components.FragmentComponent;
import components.SingletonComponent;

import createeditview.CreateEditActiveEncounterView;

import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;

import encounterdialog.EncounterDialogFragment;
import encounterdialog.EncounterDialogInjector;
import encounterdialog.EncounterDialogPresenter;
import encounterdialog.EncounterDialogPresenterFactory;
import encounterdialog.EncounterDialogView;

import encountersview.EncountersView;

import fragmentmodule.FragmentModule;
import fragmentmodule.FragmentModuleProvider;

import gdpr.GdprHelper;

import importmobsview.ImportMobsView;

import inputdialog.InputDialogFragment;
import inputdialog.InputDialogInjector;
import inputdialog.InputDialogPresenter;
import inputdialog.InputDialogView;

import dagger.hilt.android.ActivityRetainedLifecycle;

import logdialog.LogDialogFragment;
import logdialog.LogDialogInjector;
import logdialog.LogDialogPresenter;
import logdialog.LogDialogView;

import logsview.LogsOfEncountersView;

import mobdialog.MobDialogFragment;
import mobdialog.MobDialogInjector;
import mobdialog.MobDialogPresenter;
import mobdialog.MobDialogPresenterFactory;
import mobdialog.MobDialogView;

import mobsview.MobsView;

import playerdialog.PlayerDialogFragment;
import playerdialog.PlayerDialogInjector;
import playerdialog.PlayerDialogPresenter;
import playerdialog.PlayerDialogView;

import playergroupdialog.PlayerGroupDialogFragment;
import playergroupdialog.PlayerGroupDialogInjector;
import playergroupdialog.PlayerGroupDialogPresenter;
import playergroupdialog.PlayerGroupDialogView;

import playergroupsview.PlayerGroupsView;
import playersview.PlayersView;
import premiumview.UpgradePremiumView;

import app.torrorix.storage.CachedDataStore;
import app.torrorix.storage.CombatLogger;
import app.torrorix.storage.EncounterQueries;

import settingsview.SettingsView;
import summaryview.EncounterSummaryView;

import trackingdialog.TrackingDialogFragment;
import trackingdialog.TrackingDialogInjector;
import trackingdialog.TrackingDialogPresenter;
import trackingdialog.TrackingDialogView;

import trackingview.TrackingView;
import viewlogview.ViewLogView;

import java.util.Set;

// DI framework classes for the encounter tracker app.
public abstract class AppComponents {

  /**
   * Entry point for the app-wide graph. The returned builder must get an ApplicationContextModule before build()
   * succeeds.
   */
  public static AppComponentBuilder builder() {
    // Each call returns a new, empty builder. Nothing is shared between two builders; state only
    // appears once build() creates a component.
    return new AppComponentBuilder();
  }

  /**
   * Collects the one input the singleton graph needs. Every service in SingletonCImpl reaches the
   * application context through this ApplicationContextModule.
   */
  public static final class AppComponentBuilder {
    /**
     * Holds the module until build(). It stays null if the setter is never called, and build()
     * then rejects it.
     */
    private ApplicationContextModule appModule;

    private AppComponentBuilder() {
    }

    /**
     * A null argument fails at once with a NullPointerException, so the error shows here rather
     * than at build(). A second call replaces the earlier module. The same builder is returned for
     * chaining.
     */
    public AppComponentBuilder applicationContextModule(ApplicationContextModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Fails if applicationContextModule was never called. Each call builds a separate SingletonCImpl
     * with its own set of providers, so the app should build this only once.
     */
    public SingletonComponent build() {
      Preconditions.checkBuilderRequirement(appModule, ApplicationContextModule.class);
      // The constructor runs initialize, which only creates provider wrappers. No service object
      // exists until something first calls get() on one of them.
      return new SingletonCImpl(appModule);
    }
  }

  /**
   * Singleton scope. Each of its five provider fields wraps an id-switched provider in
   * DoubleCheck, so each service is built at most once per component, on first use. That same
   * instance then goes to the application, the activity and every fragment's presenters.
   */
  private static final class SingletonCImpl extends SingletonComponent {

    /**
     * Kept so that ids 1 and 2, and the fragment scope's combatLogger, can read the application
     * context from it each time they build something.
     */
    private final ApplicationContextModule appModule;

    /**
     * The same object as this. It is passed to each SwitchingProvider so that get() can read the
     * provider fields below, which initialize sets before any get() can run.
     */
    private final SingletonCImpl selfReference;

    /**
     * Id 1. Read only inside case 0, so the data source is first built when the store is.
     */
    private Provider<TorroRixLocalDataSource> localDataSourceProvider;

    /**
     * Id 3. It has no inputs and is cached, so every reader gets one helper.
     */
    private Provider<InAppBillingHelper> helperProvider;

    /**
     * Id 2. It is built from the application context and the cached helper, and read only by case
     * 0 while building the store.
     */
    private Provider<InAppBillingManager> repositoryProvider;

    /**
     * Id 0. The CachedDataStore shared by the application, the activity, the CombatLogger and most
     * presenter factories; DoubleCheck keeps the first one built.
     */
    private Provider<CachedDataStore> storeProvider;

    /**
     * Id 4. The GdprHelper injected into the activity and into eight fragment types. Nothing else
     * in this scope depends on it.
     */
    private Provider<GdprHelper> gdprHelperProvider;

    private SingletonCImpl(ApplicationContextModule appModuleParam) {
      this.selfReference = this;
      this.appModule = appModuleParam;
      // initialize must run inside the constructor so that every provider field is set before the
      // component reaches any caller. A get() that read a still-null field would throw a
      // NullPointerException.
      initialize(appModuleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule appModuleParam) {
      // The order of these assignments does not change the wiring. Each SwitchingProvider reads
      // the other fields only inside get(), and get() cannot run until all five are set.
      this.localDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<TorroRixLocalDataSource>(selfReference, 1));
      // Id 3 has no dependencies. The billing manager (id 2) and TorroRixActivity both take the
      // helper from this field.
      this.helperProvider = DoubleCheck.provider(new SwitchingProvider<InAppBillingHelper>(selfReference, 3));
      // DoubleCheck keeps the first manager built. Because case 2 reads helperProvider inside its
      // own get(), the first call here also builds the helper if nothing has built it yet.
      this.repositoryProvider = DoubleCheck.provider(new SwitchingProvider<InAppBillingManager>(selfReference, 2));
      // Worked example for the first storeProvider.get(): case 0 calls
      // localDataSourceProvider.get(), so case 1 builds the data source. It then calls
      // repositoryProvider.get(), so case 2 runs, which calls helperProvider.get(), so case 3
      // runs. Four objects are built and cached, and every later get() on any of these providers
      // returns the cached one.
      this.storeProvider = DoubleCheck.provider(new SwitchingProvider<CachedDataStore>(selfReference, 0));
      // No other singleton reads id 4, so it is built only when the activity or one of the
      // GDPR-using fragments is injected.
      this.gdprHelperProvider = DoubleCheck.provider(new SwitchingProvider<GdprHelper>(selfReference, 4));
    }

    /**
     * Gives the application the shared store. If nothing has asked for the store yet, this call is
     * what builds the store, data source, billing manager and helper.
     */
    private RPGEncounterTrackerApp injectApp(RPGEncounterTrackerApp instance) {
      AppInjector.injectDataStore(instance, storeProvider.get());
      return instance;
    }

    @Override
    public void injectRPGEncounterTrackerApp(RPGEncounterTrackerApp app) {
      // Changes the given app in place; the returned reference is not needed.
      injectApp(app);
    }

    @Override
    public Set getDisableFragmentGetContextFix() {
      // Returns an empty immutable set on each call; no fragment classes are listed in this
      // component.
      return ImmutableSet.of(
)      ;
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Each call makes a new builder bound to this singleton. Every activity-retained component
      // built from it shares these singleton providers.
      return new ActivityRetainedCBuilder(selfReference);
    }

    /**
     * Maps ids 0 to 4 onto constructors. It holds no instance; caching comes from the DoubleCheck
     * wrapper, so calling get() on a bare SwitchingProvider would build a new object every time.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonImpl;

      /**
       * Fixed at construction; it selects the case in get() for the life of this provider.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonImpl, int id) {
        this.singletonImpl = singletonImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // An id outside 0 to 4 reaches the default branch and throws AssertionError with that id.
        // Adding a service therefore needs both a new case here and a field in initialize that
        // uses its number.
        switch(id) {
          case 0:
          // Both inputs come through the cached providers rather than new constructors, so the
          // store gets the same data source and billing manager that every other reader sees.
          return (T) new CachedDataStore(singletonImpl.localDataSourceProvider.get(), singletonImpl.repositoryProvider.get());

          case 1:
          // Uses the application context from ApplicationContextModule, never an activity, so the data source
          // does not hold on to any activity.
          return (T) new TorroRixLocalDataSource(ApplicationContextModule_ProvideContextFactory.provideContext(singletonImpl.appModule));

          case 2:
          // Takes the context from the module rather than from any activity, and the helper from
          // its cached provider, so the manager and the activity hold the same helper object.
          return (T) new InAppBillingManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonImpl.appModule), singletonImpl.helperProvider.get());

          case 3:
          // Needs no inputs, so it can be built at any time, even before the module's context has
          // been read.
          return (T) new InAppBillingHelper();

          case 4:
          // Also has no inputs. It is cached by gdprHelperProvider, so each injection gets this
          // one instance.
          return (T) new GdprHelper();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Activity-retained scope. It holds only a cached lifecycle and hands out activity-component
   * builders that share its singleton.
   */
  private static final class ActivityRetainedCImpl extends ActivityRetainedComponent {

    private final SingletonCImpl singletonImpl;

    private final ActivityRetainedCImpl selfReference;

    /**
     * Wrapped in DoubleCheck, so getActivityRetainedLifecycle returns the same object for the life
     * of this component.
     */
    private Provider<ActivityRetainedLifecycle> lifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonImplParam, SavedStateHandleHolder savedStateHandleHolderParam) {
      this.selfReference = this;
      this.singletonImpl = singletonImplParam;
      initialize(savedStateHandleHolderParam);
    }

    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // Only id 0 exists at this scope. The provider gets both the singleton and this component,
      // though case 0 reads neither.
      this.lifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonImpl, selfReference, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each activity component built from this builder keeps a link to this retained component
      // and to the singleton, and passes both on to its fragment components.
      return new ActivityCBuilder(singletonImpl, selfReference);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // The first call builds the lifecycle through the module factory; later calls return the
      // cached object.
      return lifecycleProvider.get();
    }

    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonImpl;

      /**
       * Stored with the singleton so the constructor matches the other scopes' providers; the
       * single case does not read it.
       */
      private final ActivityRetainedCImpl activityRetainedImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonImpl, ActivityRetainedCImpl activityRetainedImpl, int id) {
        this.singletonImpl = singletonImpl;
        this.activityRetainedImpl = activityRetainedImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Any id but 0 throws AssertionError, because the lifecycle is the only thing this
        // provider can build.
        if (id != 0) {
          throw new AssertionError(id);
        }
        // The factory takes no arguments, so nothing from this component or the singleton goes
        // into the lifecycle.
        return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
      }
    }
  }

  /**
   * Per-activity scope. It keeps the activity so that fragment components can wrap it in an
   * EncounterQueries.
   */
  private static final class ActivityCImpl extends ActivityComponent {

    private final ActivityCImpl selfReference;

    private final SingletonCImpl singletonImpl;

    private final ActivityRetainedCImpl activityRetainedImpl;

    /**
     * The activity given to ActivityCBuilder. FragmentCImpl.activityHolder reads it again each
     * time a presenter is created.
     */
    private final Activity activity;

    private ActivityCImpl(SingletonCImpl singletonImplParam, ActivityRetainedCImpl activityRetainedImplParam,
        Activity activityParam) {
      this.selfReference = this;
      this.singletonImpl = singletonImplParam;
      this.activityRetainedImpl = activityRetainedImplParam;
      this.activity = activityParam;
    }

    private TorroRixActivity injectTorroRixActivityMembers(TorroRixActivity instance) {
      // All three come from singleton providers. The activity therefore receives the same
      // GdprHelper, store and billing helper that the application, the billing manager and the
      // fragments receive.
      BattleTrackActivityInjector.injectGdprHelper(instance, singletonImpl.gdprHelperProvider.get());
      BattleTrackActivityInjector.injectDataStore(instance, singletonImpl.storeProvider.get());
      BattleTrackActivityInjector.injectBillingHelper(instance, singletonImpl.helperProvider.get());
      return instance;
    }

    @Override
    public void injectTorroRixActivity(TorroRixActivity activity) {
      injectTorroRixActivityMembers(activity);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Each call gives a new fragment builder tied to this activity. Every fragment of the same
      // activity therefore wraps the same Activity in its EncounterQueries.
      return new FragmentCBuilder(singletonImpl, activityRetainedImpl, selfReference);
    }
  }

  /**
   * Per-fragment scope, built once for each fragment by FragmentCBuilder. It holds 25
   * presenter-factory providers keyed by ids 0 to 24. Its inject methods give each fragment type
   * its factory and, for eight of them, the singleton GdprHelper.
   */
  private static final class FragmentCImpl extends FragmentComponent {

    private final FragmentCImpl selfReference;

    private final SingletonCImpl singletonImpl;

    private final ActivityRetainedCImpl activityRetainedImpl;

    private final ActivityCImpl activityImpl;

    /**
     * A new FragmentModule from FragmentCBuilder. Only loaderManager reads it.
     */
    private final FragmentModule fragmentModule;

    /**
     * The fragment this component serves. It is passed with the module to FragmentModuleProvider
     * on every loaderManager call.
     */
    private final Fragment fragment;

    private Provider<CreateEditActiveEncounterPresenter.Factory> createEditActiveEncounterPresenterFactoryProvider;

    private Provider<AddActiveMonstersPresenter.Factory> addActiveMonstersPresenterFactoryProvider;

    private Provider<AddActivePlayersPresenter.Factory> addActivePlayersPresenterFactoryProvider;

    private Provider<ActivePlayerDialogPresenter.Factory> activePlayerDialogPresenterFactoryProvider;

    private Provider<InputDialogPresenter.Factory> inputDialogPresenterFactoryProvider;

    private Provider<ActiveMonsterDialogPresenter.Factory> activeMonsterDialogPresenterFactoryProvider;

    private Provider<TrackingPresenter.Factory> trackingPresenterFactoryProvider;

    private Provider<TrackingDialogPresenter.Factory> trackingDialogPresenterFactoryProvider;

    private Provider<EncounterSummaryPresenter.Factory> encounterSummaryPresenterFactoryProvider;

    private Provider<CombatantDialogPresenter.Factory> combatantDialogPresenterFactoryProvider;

    private Provider<EncountersPresenter.Factory> encountersPresenterFactoryProvider;

    private Provider<EncounterDialogPresenter.Factory> encounterDialogPresenterFactoryProvider;

    private Provider<LogsOfEncountersPresenter.Factory> logsOfEncountersPresenterFactoryProvider;

    private Provider<LogDialogPresenter.Factory> logDialogPresenterFactoryProvider;

    private Provider<ViewLogPresenter.Factory> viewLogPresenterFactoryProvider;

    private Provider<MobsPresenter.Factory> mobsPresenterFactoryProvider;

    private Provider<MobDialogPresenter.Factory> mobDialogPresenterFactoryProvider;

    private Provider<PlayerGroupsPresenter.Factory> playerGroupsPresenterFactoryProvider;

    private Provider<PlayerGroupDialogPresenter.Factory> playerGroupDialogPresenterFactoryProvider;

    private Provider<PlayersPresenter.Factory> playersPresenterFactoryProvider;

    private Provider<PlayerDialogPresenter.Factory> playerDialogPresenterFactoryProvider;

    private Provider<UpgradePremiumPresenter.Factory> upgradePremiumPresenterFactoryProvider;

    private Provider<SettingsPresenter.Factory> settingsPresenterFactoryProvider;

    private Provider<AboutPresenter.Factory> aboutPresenterFactoryProvider;

    private Provider<ImportMobsPresenter.Factory> importMobsPresenterFactoryProvider;

    private FragmentCImpl(SingletonCImpl singletonImplParam, ActivityRetainedCImpl activityRetainedImplParam,
        ActivityCImpl activityImplParam, FragmentModule fragmentModuleParam, Fragment fragmentParam) {
      this.selfReference = this;
      this.singletonImpl = singletonImplParam;
      this.activityRetainedImpl = activityRetainedImplParam;
      this.activityImpl = activityImplParam;
      this.fragmentModule = fragmentModuleParam;
      this.fragment = fragmentParam;
      initialize(fragmentModuleParam, fragmentParam);
    }

    private void initialize(final FragmentModule fragmentModuleParam, final Fragment fragmentParam) {
      // SingleCheck caches the first factory each provider returns, without the locking
      // DoubleCheck uses, so within one fragment component each factory is normally built once and
      // then reused. The (T) cast in get() is unchecked. If an id here pointed at the wrong case,
      // the mismatch would show up only as a ClassCastException where the factory is fetched for
      // injection.
      this.createEditActiveEncounterPresenterFactoryProvider = SingleCheck.provider(new SwitchingProvider<CreateEditActiveEncounterPresenter.Factory>(singletonImpl, activityRetainedImpl, activityImpl, selfReference, 0));
      this.addActiveMonstersPresenterFactoryProvider = SingleCheck.provider(new SwitchingProvider<AddActiveMonstersPresenter.Factory>(singletonImpl, activityRetainedImpl, activityImpl, selfReference, 1));
      this.addActivePlayersPresenterFactoryProvider = SingleCheck.provider(new SwitchingProvider<AddActivePlayersPresenter.Factory>(singletonImpl, activityRetainedImpl, activityImpl, selfReference, 2));
      this.activePlayerDialogPresenterFactoryProvider = SingleCheck.provider(new SwitchingProvider<ActivePlayerDialogPresenter.Factory>(singletonImpl, activityRetainedImpl, activityImpl, selfReference, 3));
      this.inputDialogPresenterFactoryProvider = SingleCheck.provider(new SwitchingProvider<InputDialogPresenter.Factory>(singletonImpl, activityRetainedImpl, activityImpl, selfReference, 4));
      this.activeMonsterDialogPresenterFactoryProvider = SingleCheck.provider(new SwitchingProvider<ActiveMonsterDialogPresenter.Factory>(singletonImpl, activityRetainedImpl, activityImpl, selfReference, 5));
      this.trackingPresenterFactoryProvider = SingleCheck.provider(new SwitchingProvider<TrackingPresenter.Factory>(singletonImpl, activityRetainedImpl, activityImpl, selfReference, 6));
      this.trackingDialogPresenterFactoryProvider = SingleCheck.provider(new SwitchingProvider<TrackingDialogPresenter.Factory>(singletonImpl, activityRetainedImpl, activityImpl, selfReference, 7));
      this.encounterSummaryPresenterFactoryProvider = SingleCheck.provider(new SwitchingProvider<EncounterSummaryPresenter.Factory>(singletonImpl, activityRetainedImpl, activityImpl, selfReference, 8));
      this.combatantDialogPresenterFactoryProvider = SingleCheck.provider(new SwitchingProvider<CombatantDialogPresenter.Factory>(singletonImpl, activityRetainedImpl, activityImpl, selfReference, 9));
      this.encountersPresenterFactoryProvider = SingleCheck.provider(new SwitchingProvider<EncountersPresenter.Factory>(singletonImpl, activityRetainedImpl, activityImpl, selfReference, 10));
      this.encounterDialogPresenterFactoryProvider = SingleCheck.provider(new SwitchingProvider<EncounterDialogPresenter.Factory>(singletonImpl, activityRetainedImpl, activityImpl, selfReference, 11));
      this.logsOfEncountersPresenterFactoryProvider = SingleCheck.provider(new SwitchingProvider<LogsOfEncountersPresenter.Factory>(singletonImpl, activityRetainedImpl, activityImpl, selfReference, 12));
      this.logDialogPresenterFactoryProvider = SingleCheck.provider(new SwitchingProvider<LogDialogPresenter.Factory>(singletonImpl, activityRetainedImpl, activityImpl, selfReference, 13));
      this.viewLogPresenterFactoryProvider = SingleCheck.provider(new SwitchingProvider<ViewLogPresenter.Factory>(singletonImpl, activityRetainedImpl, activityImpl, selfReference, 14));
      this.mobsPresenterFactoryProvider = SingleCheck.provider(new SwitchingProvider<MobsPresenter.Factory>(singletonImpl, activityRetainedImpl, activityImpl, selfReference, 15));
      this.mobDialogPresenterFactoryProvider = SingleCheck.provider(new SwitchingProvider<MobDialogPresenter.Factory>(singletonImpl, activityRetainedImpl, activityImpl, selfReference, 16));
      this.playerGroupsPresenterFactoryProvider = SingleCheck.provider(new SwitchingProvider<PlayerGroupsPresenter.Factory>(singletonImpl, activityRetainedImpl, activityImpl, selfReference, 17));
      this.playerGroupDialogPresenterFactoryProvider = SingleCheck.provider(new SwitchingProvider<PlayerGroupDialogPresenter.Factory>(singletonImpl, activityRetainedImpl, activityImpl, selfReference, 18));
      this.playersPresenterFactoryProvider = SingleCheck.provider(new SwitchingProvider<PlayersPresenter.Factory>(singletonImpl, activityRetainedImpl, activityImpl, selfReference, 19));
      this.playerDialogPresenterFactoryProvider = SingleCheck.provider(new SwitchingProvider<PlayerDialogPresenter.Factory>(singletonImpl, activityRetainedImpl, activityImpl, selfReference, 20));
      this.upgradePremiumPresenterFactoryProvider = SingleCheck.provider(new SwitchingProvider<UpgradePremiumPresenter.Factory>(singletonImpl, activityRetainedImpl, activityImpl, selfReference, 21));
      this.settingsPresenterFactoryProvider = SingleCheck.provider(new SwitchingProvider<SettingsPresenter.Factory>(singletonImpl, activityRetainedImpl, activityImpl, selfReference, 22));
      this.aboutPresenterFactoryProvider = SingleCheck.provider(new SwitchingProvider<AboutPresenter.Factory>(singletonImpl, activityRetainedImpl, activityImpl, selfReference, 23));
      // Id 24 is the highest one used. The default branch in get() rejects anything beyond it.
      this.importMobsPresenterFactoryProvider = SingleCheck.provider(new SwitchingProvider<ImportMobsPresenter.Factory>(singletonImpl, activityRetainedImpl, activityImpl, selfReference, 24));
    }

    /**
     * Every inject method reads its factory through the cached provider. Injecting the same
     * fragment type twice within this component therefore passes the same factory object.
     */
    private AboutFragment injectAboutFragmentMembers(AboutFragment instance) {
      AboutFragmentInjector.injectPresenterFactory(instance, aboutPresenterFactoryProvider.get());
      return instance;
    }

    private AddActiveMonstersFragment injectAddActiveMonstersFragmentMembers(AddActiveMonstersFragment instance) {
      AddActiveMonstersInjector.injectPresenterFactory(instance, addActiveMonstersPresenterFactoryProvider.get());
      // The GdprHelper comes straight from the singleton provider, not from a fragment-scoped one,
      // so every fragment shares one helper.
      AddActiveMonstersInjector.injectGdprHelper(instance, singletonImpl.gdprHelperProvider.get());
      return instance;
    }

    private AddActivePlayersFragment injectAddActivePlayersFragmentMembers(AddActivePlayersFragment instance) {
      AddActivePlayersInjector.injectPresenterFactory(instance, addActivePlayersPresenterFactoryProvider.get());
      AddActivePlayersInjector.injectGdprHelper(instance, singletonImpl.gdprHelperProvider.get());
      return instance;
    }

    private EncounterDialogFragment injectEncounterDialogFragmentMembers(EncounterDialogFragment instance) {
      EncounterDialogInjector.injectPresenterFactory(instance, encounterDialogPresenterFactoryProvider.get());
      return instance;
    }

    private MobDialogFragment injectMobDialogFragmentMembers(MobDialogFragment instance) {
      MobDialogInjector.injectPresenterFactory(instance, mobDialogPresenterFactoryProvider.get());
      return instance;
    }

    private PlayerDialogFragment injectPlayerDialogFragmentMembers(PlayerDialogFragment instance) {
      PlayerDialogInjector.injectPresenterFactory(instance, playerDialogPresenterFactoryProvider.get());
      return instance;
    }

    private PlayerGroupDialogFragment injectPlayerGroupDialogFragmentMembers(PlayerGroupDialogFragment instance) {
      PlayerGroupDialogInjector.injectPresenterFactory(instance, playerGroupDialogPresenterFactoryProvider.get());
      return instance;
    }

    private CreateEditActiveEncounterFragment injectCreateEditActiveEncounterFragmentMembers(
        CreateEditActiveEncounterFragment instance) {
      CreateEditActiveEncounterFragmentInjector.injectPresenterFactory(instance, createEditActiveEncounterPresenterFactoryProvider.get());
      CreateEditActiveEncounterFragmentInjector.injectGdprHelper(instance, singletonImpl.gdprHelperProvider.get());
      return instance;
    }

    private TrackingDialogFragment injectTrackingDialogFragmentMembers(TrackingDialogFragment instance) {
      TrackingDialogInjector.injectPresenterFactory(instance, trackingDialogPresenterFactoryProvider.get());
      return instance;
    }

    private LogDialogFragment injectLogDialogFragmentMembers(LogDialogFragment instance) {
      LogDialogInjector.injectPresenterFactory(instance, logDialogPresenterFactoryProvider.get());
      return instance;
    }

    private EncounterSummaryFragment injectEncounterSummaryFragmentMembers(EncounterSummaryFragment instance) {
      EncounterSummaryFragmentInjector.injectPresenterFactory(instance, encounterSummaryPresenterFactoryProvider.get());
      return instance;
    }

    private EncountersFragment injectEncountersFragmentMembers(EncountersFragment instance) {
      EncountersFragmentInjector.injectPresenterFactory(instance, encountersPresenterFactoryProvider.get());
      return instance;
    }

    private ImportMobsFragment injectImportMobsFragmentMembers(ImportMobsFragment instance) {
      ImportMobsFragmentInjector.injectPresenterFactory(instance, importMobsPresenterFactoryProvider.get());
      return instance;
    }

    private ActivePlayerDialogFragment injectActivePlayerDialogFragmentMembers(ActivePlayerDialogFragment instance) {
      ActivePlayerDialogInjector.injectPresenterFactory(instance, activePlayerDialogPresenterFactoryProvider.get());
      return instance;
    }

    private LogsOfEncountersFragment injectLogsOfEncountersFragmentMembers(LogsOfEncountersFragment instance) {
      LogsOfEncountersFragmentInjector.injectPresenterFactory(instance, logsOfEncountersPresenterFactoryProvider.get());
      LogsOfEncountersFragmentInjector.injectGdprHelper(instance, singletonImpl.gdprHelperProvider.get());
      return instance;
    }

    private ActiveMonsterDialogFragment injectActiveMonsterDialogFragmentMembers(ActiveMonsterDialogFragment instance) {
      ActiveMonsterDialogInjector.injectPresenterFactory(instance, activeMonsterDialogPresenterFactoryProvider.get());
      return instance;
    }

    private CombatantDialogFragment injectCombatantDialogFragmentMembers(CombatantDialogFragment instance) {
      CombatantDialogInjector.injectPresenterFactory(instance, combatantDialogPresenterFactoryProvider.get());
      return instance;
    }

    private MobsFragment injectMobsFragmentMembers(MobsFragment instance) {
      MobsFragmentInjector.injectPresenterFactory(instance, mobsPresenterFactoryProvider.get());
      MobsFragmentInjector.injectGdprHelper(instance, singletonImpl.gdprHelperProvider.get());
      return instance;
    }

    private PlayerGroupsFragment injectPlayerGroupsFragmentMembers(PlayerGroupsFragment instance) {
      PlayerGroupsFragmentMembers.injectPresenterFactory(instance, playerGroupsPresenterFactoryProvider.get());
      PlayerGroupsFragmentMembers.injectGdprHelper(instance, singletonImpl.gdprHelperProvider.get());
      return instance;
    }

    private InputDialogFragment injectInputDialogFragmentMembers(InputDialogFragment instance) {
      InputDialogInjector.injectPresenterFactory(instance, inputDialogPresenterFactoryProvider.get());
      return instance;
    }

    private PlayersFragment injectPlayersFragmentMembers(PlayersFragment instance) {
      PlayersFragmentMembers.injectPresenterFactory(instance, playersPresenterFactoryProvider.get());
      PlayersFragmentMembers.injectGdprHelper(instance, singletonImpl.gdprHelperProvider.get());
      return instance;
    }

    private SettingsFragment injectSettingsFragmentMembers(SettingsFragment instance) {
      // Settings receives the GdprHelper before its presenter factory, the reverse of the other
      // fragments that take both.
      SettingsFragmentInjector.injectGdprHelper(instance, singletonImpl.gdprHelperProvider.get());
      SettingsFragmentInjector.injectPresenterFactory(instance, settingsPresenterFactoryProvider.get());
      return instance;
    }

    private TrackingFragment injectTrackingFragmentMembers(TrackingFragment instance) {
      TrackingFragmentInjector.injectPresenterFactory(instance, trackingPresenterFactoryProvider.get());
      return instance;
    }

    private UpgradePremiumFragment injectUpgradePremiumFragmentMembers(UpgradePremiumFragment instance) {
      UpgradePremiumFragmentInjector.injectPresenterFactory(instance, upgradePremiumPresenterFactoryProvider.get());
      return instance;
    }

    private ViewLogFragment injectViewLogFragmentMembers(ViewLogFragment instance) {
      ViewLogFragmentInjector.injectPresenterFactory(instance, viewLogPresenterFactoryProvider.get());
      return instance;
    }

    private LoaderManager loaderManager() {
      // Not cached. Each call goes back to FragmentModuleProvider with this component's module and
      // fragment, so every presenter gets the result at its own create() time.
      return FragmentModuleProvider.provideLoaderManager(fragmentModule, fragment);
    }

    /**
     * Each call wraps the activity in a new EncounterQueries. Two presenters from this component get
     * different holders for the same activity.
     */
    private EncounterQueries activityHolder() {
      return new EncounterQueries(activityImpl.activity);
    }

    /**
     * Each call builds a new logger from the application context and the singleton data store. It
     * is used by the tracking, summary, combatant, log and view-log presenters.
     */
    private CombatLogger combatLogger() {
      // storeProvider.get() returns the cached singleton store, so each new logger wraps that same
      // store.
      return new CombatLogger(ApplicationContextModule_ProvideContextFactory.provideContext(singletonImpl.appModule), singletonImpl.storeProvider.get());
    }

    @Override
    public void injectPlayerDialogFragment(PlayerDialogFragment fragment) {
      // Each public inject method only forwards to its private helper. The fragment is changed in
      // place and the helper's return value is dropped.
      injectPlayerDialogFragmentMembers(fragment);
    }

    @Override
    public void injectCombatantDialogFragment(CombatantDialogFragment fragment) {
      injectCombatantDialogFragmentMembers(fragment);
    }

    @Override
    public void injectEncounterDialogFragment(EncounterDialogFragment fragment) {
      injectEncounterDialogFragmentMembers(fragment);
    }

    @Override
    public void injectAboutFragment(AboutFragment fragment) {
      injectAboutFragmentMembers(fragment);
    }

    @Override
    public void injectPlayerGroupDialogFragment(PlayerGroupDialogFragment fragment) {
      injectPlayerGroupDialogFragmentMembers(fragment);
    }

    @Override
    public void injectEncountersFragment(EncountersFragment fragment) {
      injectEncountersFragmentMembers(fragment);
    }

    @Override
    public void injectMobsFragment(MobsFragment fragment) {
      injectMobsFragmentMembers(fragment);
    }

    @Override
    public void injectSettingsFragment(SettingsFragment fragment) {
      injectSettingsFragmentMembers(fragment);
    }

    @Override
    public void injectUpgradePremiumFragment(UpgradePremiumFragment fragment) {
      injectUpgradePremiumFragmentMembers(fragment);
    }

    @Override
    public void injectInputDialogFragment(InputDialogFragment fragment) {
      injectInputDialogFragmentMembers(fragment);
    }

    @Override
    public void injectEncounterSummaryFragment(EncounterSummaryFragment fragment) {
      injectEncounterSummaryFragmentMembers(fragment);
    }

    @Override
    public void injectPlayersFragment(PlayersFragment fragment) {
      injectPlayersFragmentMembers(fragment);
    }

    @Override
    public void injectLogsOfEncountersFragment(LogsOfEncountersFragment fragment) {
      injectLogsOfEncountersFragmentMembers(fragment);
    }

    @Override
    public void injectTrackingDialogFragment(TrackingDialogFragment fragment) {
      injectTrackingDialogFragmentMembers(fragment);
    }

    @Override
    public void injectAddActivePlayersFragment(AddActivePlayersFragment fragment) {
      injectAddActivePlayersFragmentMembers(fragment);
    }

    @Override
    public void injectTrackingFragment(TrackingFragment fragment) {
      injectTrackingFragmentMembers(fragment);
    }

    @Override
    public void injectActivePlayerDialogFragment(ActivePlayerDialogFragment fragment) {
      injectActivePlayerDialogFragmentMembers(fragment);
    }

    @Override
    public void injectCreateEditActiveEncounterFragment(CreateEditActiveEncounterFragment fragment) {
      injectCreateEditActiveEncounterFragmentMembers(fragment);
    }

    @Override
    public void injectViewLogFragment(ViewLogFragment fragment) {
      injectViewLogFragmentMembers(fragment);
    }

    @Override
    public void injectMobDialogFragment(MobDialogFragment fragment) {
      injectMobDialogFragmentMembers(fragment);
    }

    @Override
    public void injectPlayerGroupsFragment(PlayerGroupsFragment fragment) {
      injectPlayerGroupsFragmentMembers(fragment);
    }

    @Override
    public void injectLogDialogFragment(LogDialogFragment fragment) {
      injectLogDialogFragmentMembers(fragment);
    }

    @Override
    public void injectAddActiveMonstersFragment(AddActiveMonstersFragment fragment) {
      injectAddActiveMonstersFragmentMembers(fragment);
    }

    @Override
    public void injectActiveMonsterDialogFragment(ActiveMonsterDialogFragment fragment) {
      injectActiveMonsterDialogFragmentMembers(fragment);
    }

    @Override
    public void injectImportMobsFragment(ImportMobsFragment fragment) {
      injectImportMobsFragmentMembers(fragment);
    }

    /**
     * Builds presenter factories for this fragment component. Each factory builds its presenter on
     * each create() call and fetches its store, EncounterQueries and LoaderManager at that moment,
     * not when the factory was made.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonImpl;

      private final ActivityRetainedCImpl activityRetainedImpl;

      private final ActivityCImpl activityImpl;

      private final FragmentCImpl fragmentImpl;

      /**
       * Picks which anonymous factory get() returns. This provider is wrapped in SingleCheck, so
       * get() normally runs once per id per fragment component.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonImpl, ActivityRetainedCImpl activityRetainedImpl,
          ActivityCImpl activityImpl, FragmentCImpl fragmentImpl, int id) {
        this.singletonImpl = singletonImpl;
        this.activityRetainedImpl = activityRetainedImpl;
        this.activityImpl = activityImpl;
        this.fragmentImpl = fragmentImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Every case returns an anonymous factory that captures SwitchingProvider.this. The
        // factory therefore keeps this fragment component reachable and reads singletonImpl and
        // fragmentImpl only when create() runs.
        switch(id) {
          case 0:
          return (T) new CreateEditActiveEncounterPresenter.Factory() {
            @Override
            public CreateEditActiveEncounterPresenter create(String id, CreateEditActiveEncounterView view) {
              // Example: create("e1", view) yields a presenter built from "e1", then the view, the
              // shared store, a new EncounterQueries around this activity, and this fragment's
              // LoaderManager, in that order.
              return new CreateEditActiveEncounterPresenter(id, view, SwitchingProvider.this.singletonImpl.storeProvider.get(),
                  SwitchingProvider.this.fragmentImpl.activityHolder(), SwitchingProvider.this.fragmentImpl.loaderManager());
            }
          };

          case 1:
          return (T) new AddActiveMonstersPresenter.Factory() {
            @Override
            public AddActiveMonstersPresenter create(String id, AddActiveMonstersView view) {
              // The factory takes the id first, but the constructor takes it last, after the
              // LoaderManager; the view moves to the front.
              return new AddActiveMonstersPresenter(view, SwitchingProvider.this.singletonImpl.storeProvider.get(),
                  SwitchingProvider.this.fragmentImpl.activityHolder(), SwitchingProvider.this.fragmentImpl.loaderManager(), id);
            }
          };

          case 2:
          return (T) new AddActivePlayersPresenter.Factory() {
            @Override
            public AddActivePlayersPresenter create(String firstId, String secondId, AddActivePlayersView view) {
              // firstId and secondId keep their received order and go last, after the
              // LoaderManager. For example, create("a", "b", view) passes view, store, holder,
              // loader, "a", "b".
              return new AddActivePlayersPresenter(view, SwitchingProvider.this.singletonImpl.storeProvider.get(),
                  SwitchingProvider.this.fragmentImpl.activityHolder(), SwitchingProvider.this.fragmentImpl.loaderManager(),
                  firstId, secondId);
            }
          };

          case 3:
          return (T) new ActivePlayerDialogPresenter.Factory() {
            @Override
            public ActivePlayerDialogPresenter create(String firstId, String secondId, ActivePlayerDialogView view) {
              // Same argument layout as case 2: view, store, holder, loader, then both ids in the
              // order received.
              return new ActivePlayerDialogPresenter(view, SwitchingProvider.this.singletonImpl.storeProvider.get(),
                  SwitchingProvider.this.fragmentImpl.activityHolder(), SwitchingProvider.this.fragmentImpl.loaderManager(),
                  firstId, secondId);
            }
          };

          case 4:
          return (T) new InputDialogPresenter.Factory() {
            @Override
            public InputDialogPresenter create(InputDialogView view, String id) {
              // The only presenter here built from just the view and the id, with no store,
              // EncounterQueries, LoaderManager or logger.
              return new InputDialogPresenter(view, id);
            }
          };

          case 5:
          return (T) new ActiveMonsterDialogPresenter.Factory() {
            @Override
            public ActiveMonsterDialogPresenter create(String id, ActiveMonsterDialogView view) {
              // The store leads and the view comes last, after the id. That is the reverse of most
              // cases, where the view comes first.
              return new ActiveMonsterDialogPresenter(SwitchingProvider.this.singletonImpl.storeProvider.get(),
                  SwitchingProvider.this.fragmentImpl.activityHolder(), SwitchingProvider.this.fragmentImpl.loaderManager(),
                  id, view);
            }
          };

          case 6:
          return (T) new TrackingPresenter.Factory() {
            @Override
            public TrackingPresenter create(TrackingView view, String id) {
              // Tracking also gets a new CombatLogger, and the id goes last.
              return new TrackingPresenter(view, SwitchingProvider.this.singletonImpl.storeProvider.get(),
                  SwitchingProvider.this.fragmentImpl.activityHolder(), SwitchingProvider.this.fragmentImpl.loaderManager(),
                  SwitchingProvider.this.fragmentImpl.combatLogger(), id);
            }
          };

          case 7:
          return (T) new TrackingDialogPresenter.Factory() {
            @Override
            public TrackingDialogPresenter create(TrackingDialogView view, String firstId, String secondId) {
              // The view sits between the LoaderManager and the two ids, which keep their received
              // order.
              return new TrackingDialogPresenter(SwitchingProvider.this.singletonImpl.storeProvider.get(),
                  SwitchingProvider.this.fragmentImpl.activityHolder(), SwitchingProvider.this.fragmentImpl.loaderManager(),
                  view, firstId, secondId);
            }
          };

          case 8:
          return (T) new EncounterSummaryPresenter.Factory() {
            @Override
            public EncounterSummaryPresenter create(EncounterSummaryView view, String id) {
              // The id comes before the CombatLogger here, the reverse of the tracking
              // presenter.
              return new EncounterSummaryPresenter(view, SwitchingProvider.this.singletonImpl.storeProvider.get(),
                  SwitchingProvider.this.fragmentImpl.activityHolder(), SwitchingProvider.this.fragmentImpl.loaderManager(),
                  id, SwitchingProvider.this.fragmentImpl.combatLogger());
            }
          };

          case 9:
          return (T) new CombatantDialogPresenter.Factory() {
            @Override
            public CombatantDialogPresenter create(CombatantDialogView view, String firstId, String secondId,
                String thirdId) {
              // Three ids go through in the order received, after the CombatLogger.
              return new CombatantDialogPresenter(view, SwitchingProvider.this.singletonImpl.storeProvider.get(),
                  SwitchingProvider.this.fragmentImpl.activityHolder(), SwitchingProvider.this.fragmentImpl.loaderManager(),
                  SwitchingProvider.this.fragmentImpl.combatLogger(), firstId, secondId, thirdId);
            }
          };

          case 10:
          return (T) new EncountersPresenter.Factory() {
            @Override
            public EncountersPresenter create(EncountersView view) {
              // Delegates to EncountersPresenterFactory.create with the store first and the view
              // second. No id is involved for this screen.
              return EncountersPresenterFactory.create(SwitchingProvider.this.singletonImpl.storeProvider.get(), view,
                  SwitchingProvider.this.fragmentImpl.activityHolder(), SwitchingProvider.this.fragmentImpl.loaderManager());
            }
          };

          case 11:
          return (T) new EncounterDialogPresenter.Factory() {
            @Override
            public EncounterDialogPresenter create(String id, EncounterDialogView view) {
              // Arguments keep the factory's own order, id then view, followed by store, holder
              // and loader. That is the same layout as case 0.
              return EncounterDialogPresenterFactory.create(id, view, SwitchingProvider.this.singletonImpl.storeProvider.get(),
                  SwitchingProvider.this.fragmentImpl.activityHolder(), SwitchingProvider.this.fragmentImpl.loaderManager());
            }
          };

          case 12:
          return (T) new LogsOfEncountersPresenter.Factory() {
            @Override
            public LogsOfEncountersPresenter create(LogsOfEncountersView view) {
              // Like case 10 but built directly with the view first. No id is passed.
              return new LogsOfEncountersPresenter(view, SwitchingProvider.this.singletonImpl.storeProvider.get(),
                  SwitchingProvider.this.fragmentImpl.activityHolder(), SwitchingProvider.this.fragmentImpl.loaderManager());
            }
          };

          case 13:
          return (T) new LogDialogPresenter.Factory() {
            @Override
            public LogDialogPresenter create(LogDialogView view, String id) {
              // Same layout as the tracking presenter: a new CombatLogger goes in before the id,
              // which comes last.
              return new LogDialogPresenter(view, SwitchingProvider.this.singletonImpl.storeProvider.get(),
                  SwitchingProvider.this.fragmentImpl.activityHolder(), SwitchingProvider.this.fragmentImpl.loaderManager(),
                  SwitchingProvider.this.fragmentImpl.combatLogger(), id);
            }
          };

          case 14:
          return (T) new ViewLogPresenter.Factory() {
            @Override
            public ViewLogPresenter create(ViewLogView view, String id) {
              // This presenter needs no store or LoaderManager of its own. It reads only through
              // the CombatLogger.
              return new ViewLogPresenter(view, SwitchingProvider.this.fragmentImpl.combatLogger(), id);
            }
          };

          case 15:
          return (T) new MobsPresenter.Factory() {
            @Override
            public MobsPresenter create(MobsView view) {
              // The LoaderManager comes before the EncounterQueries here, the reverse of the other
              // cases.
              return new MobsPresenter(SwitchingProvider.this.singletonImpl.storeProvider.get(), view,
                  SwitchingProvider.this.fragmentImpl.loaderManager(), SwitchingProvider.this.fragmentImpl.activityHolder());
            }
          };

          case 16:
          return (T) new MobDialogPresenter.Factory() {
            @Override
            public MobDialogPresenter create(String id, MobDialogView view) {
              // Same argument layout as case 11, passed through MobDialogPresenterFactory.create
              // instead of a constructor.
              return MobDialogPresenterFactory.create(id, view, SwitchingProvider.this.singletonImpl.storeProvider.get(),
                  SwitchingProvider.this.fragmentImpl.activityHolder(), SwitchingProvider.this.fragmentImpl.loaderManager());
            }
          };

          case 17:
          return (T) new PlayerGroupsPresenter.Factory() {
            @Override
            public PlayerGroupsPresenter create(String id, PlayerGroupsView view) {
              // Store first, view second, id last, although create() takes the id first.
              return new PlayerGroupsPresenter(SwitchingProvider.this.singletonImpl.storeProvider.get(), view,
                  SwitchingProvider.this.fragmentImpl.activityHolder(), SwitchingProvider.this.fragmentImpl.loaderManager(), id);
            }
          };

          case 18:
          return (T) new PlayerGroupDialogPresenter.Factory() {
            @Override
            public PlayerGroupDialogPresenter create(String firstId, String secondId, PlayerGroupDialogView view) {
              // The two ids are split. firstId leads and secondId goes last; for example,
              // create("g", "p", view) passes "g", view, store, holder, loader, "p".
              return new PlayerGroupDialogPresenter(firstId, view, SwitchingProvider.this.singletonImpl.storeProvider.get(),
                  SwitchingProvider.this.fragmentImpl.activityHolder(), SwitchingProvider.this.fragmentImpl.loaderManager(),
                  secondId);
            }
          };

          case 19:
          return (T) new PlayersPresenter.Factory() {
            @Override
            public PlayersPresenter create(String id, PlayersView view) {
              // The id leads and the view comes third, after the store; holder and loader follow.
              return new PlayersPresenter(id, SwitchingProvider.this.singletonImpl.storeProvider.get(), view,
                  SwitchingProvider.this.fragmentImpl.activityHolder(), SwitchingProvider.this.fragmentImpl.loaderManager());
            }
          };

          case 20:
          return (T) new PlayerDialogPresenter.Factory() {
            @Override
            public PlayerDialogPresenter create(String firstId, String secondId, PlayerDialogView view) {
              // Both ids lead in received order, then the view, store, holder and loader.
              return new PlayerDialogPresenter(firstId, secondId, view, SwitchingProvider.this.singletonImpl.storeProvider.get(),
                  SwitchingProvider.this.fragmentImpl.activityHolder(), SwitchingProvider.this.fragmentImpl.loaderManager());
            }
          };

          case 21:
          return (T) new UpgradePremiumPresenter.Factory() {
            @Override
            public UpgradePremiumPresenter create(UpgradePremiumView view) {
              // The upgrade screen gets only the view and the shared store, through
              // UpgradePremiumPresenterFactory.create.
              return UpgradePremiumPresenterFactory.create(view, SwitchingProvider.this.singletonImpl.storeProvider.get());
            }
          };

          case 22:
          return (T) new SettingsPresenter.Factory() {
            @Override
            public SettingsPresenter create(SettingsView view) {
              // Like cases 23 and 24, it takes only the view and the store. No EncounterQueries or
              // LoaderManager is created for this screen.
              return new SettingsPresenter(view, SwitchingProvider.this.singletonImpl.storeProvider.get());
            }
          };

          case 23:
          return (T) new AboutPresenter.Factory() {
            @Override
            public AboutPresenter create(AboutView view) {
              return new AboutPresenter(view, SwitchingProvider.this.singletonImpl.storeProvider.get());
            }
          };

          case 24:
          return (T) new ImportMobsPresenter.Factory() {
            @Override
            public ImportMobsPresenter create(ImportMobsView view) {
              return new ImportMobsPresenter(view, SwitchingProvider.this.singletonImpl.storeProvider.get());
            }
          };

          // Any id other than 0 to 24 throws AssertionError. Ids come only from initialize, so
          // reaching this means a field was given a number with no case.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Collects the one fragment a FragmentCImpl needs. Each build() creates a new component with its
   * own factory providers, even when it is called twice with the same fragment.
   */
  private static final class FragmentCBuilder implements FragmentComponentBuilder {

    private Fragment fragment;

    private final SingletonCImpl singletonImpl;

    private final ActivityRetainedCImpl activityRetainedImpl;

    /**
     * The parent activity component. The fragment component reads its activity for every
     * EncounterQueries it builds.
     */
    private final ActivityCImpl activityImpl;

    private FragmentCBuilder(SingletonCImpl singletonImpl, ActivityRetainedCImpl activityRetainedImpl,
        ActivityCImpl activityImpl) {
      this.singletonImpl = singletonImpl;
      this.activityRetainedImpl = activityRetainedImpl;
      this.activityImpl = activityImpl;
    }

    @Override
    public FragmentComponent build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      // Fails with IllegalStateException if fragment() was never called. Each component gets its
      // own new FragmentModule, so no module is shared between fragments.
      return new FragmentCImpl(singletonImpl, activityRetainedImpl, activityImpl, new FragmentModule(), fragment);
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      // A null argument fails here with a NullPointerException. A later call replaces the stored
      // fragment.
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }
  }

  /**
   * Collects the activity for one ActivityCImpl. The activity becomes what every EncounterQueries in
   * its fragments wraps.
   */
  private static final class ActivityCBuilder implements ActivityComponentBuilder {

    /**
     * Stays null until activity() is called. build() throws IllegalStateException if it is still
     * unset.
     */
    private Activity activity;

    private final SingletonCImpl singletonImpl;

    private final ActivityRetainedCImpl activityRetainedImpl;

    private ActivityCBuilder(SingletonCImpl singletonImpl, ActivityRetainedCImpl activityRetainedImpl) {
      this.singletonImpl = singletonImpl;
      this.activityRetainedImpl = activityRetainedImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ActivityComponent build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      // A builder may be built more than once. Each build yields a separate activity component
      // over the same activity.
      return new ActivityCImpl(singletonImpl, activityRetainedImpl, activity);
    }
  }

  /**
   * Collects the SavedStateHandleHolder that must be set before a retained component can be built.
   */
  private static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {

    private SavedStateHandleHolder savedStateHandleHolder;

    private final SingletonCImpl singletonImpl;

    private ActivityRetainedCBuilder(SingletonCImpl singletonImpl) {
      this.singletonImpl = singletonImpl;
    }

    @Override
    public ActivityRetainedComponent build() {
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      // Each build makes a new retained component with its own cached lifecycle, linked to the
      // same singleton.
      return new ActivityRetainedCImpl(singletonImpl, savedStateHandleHolder);
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
      // A null argument fails here with a NullPointerException. The holder set last before build()
      // is the one used.
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }
  }
}
