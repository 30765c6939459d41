/*
 * Abstract declarations only: a concrete subclass supplies what each inject method does. A
 * fragment's inject override, as in EncounterDialogFragment and LogDialogFragment, picks the
 * method for its own class and passes itself, which fills that fragment's injected fields before
 * it builds its dialog. The parameter is the declared class, so a subclass such as
 * EditMonsterDialog or EditPlayerFragment goes through its parent's method.
 */
package components;

import com.tallalin.torrorix.activeencounters.createedit.CreateEditActiveEncounterFragment;
import com.tallalin.torrorix.activeencounters.createedit.addactivemonsters.AddActiveMonstersFragment;
import com.tallalin.torrorix.activeencounters.createedit.addactiveplayers.AddActivePlayersFragment;
import com.tallalin.torrorix.activeencounters.tracking.TrackingFragment;
import com.tallalin.torrorix.activeencounters.tracking.encountersummary.EncounterSummaryFragment;
import com.tallalin.torrorix.encounters.EncountersFragment;
import com.tallalin.torrorix.logsofencounters.LogsOfEncountersFragment;
import com.tallalin.torrorix.logsofencounters.viewlog.ViewLogFragment;
import com.tallalin.torrorix.mobs.MobsFragment;
import com.tallalin.torrorix.playergroups.PlayerGroupsFragment;
import com.tallalin.torrorix.playergroups.players.PlayersFragment;
import com.tallalin.torrorix.premium.UpgradePremiumFragment;
import com.tallalin.torrorix.settings.SettingsFragment;
import com.tallalin.torrorix.settings.about.AboutFragment;
import com.tallalin.torrorix.settings.importmobs.ImportMobsFragment;

import activemonsterdialog.ActiveMonsterDialogFragment;
import activeplayerdialog.ActivePlayerDialogFragment;
import combatantdialog.CombatantDialogFragment;
import encounterdialog.EncounterDialogFragment;
import inputdialog.InputDialogFragment;
import logdialog.LogDialogFragment;
import mobdialog.MobDialogFragment;
import playerdialog.PlayerDialogFragment;
import playergroupdialog.PlayerGroupDialogFragment;
import trackingdialog.TrackingDialogFragment;

import dagger.hilt.internal.GeneratedComponent;

/**
 * The fragments' component: one inject method per screen and dialog. Each fragment's Hilt-style
 * base casts generatedComponent() to this type and calls its own inject method.
 */
public abstract class FragmentComponent implements dagger.hilt.android.components.FragmentComponent, GeneratedComponent {
  /**
   * The methods run in character order of the fragment class names, uppercase before lowercase, so
   * EncounterDialog comes before Encounters; new methods keep this order.
   */
  public abstract void injectAboutFragment(AboutFragment fragment);

  public abstract void injectActiveMonsterDialogFragment(ActiveMonsterDialogFragment fragment);

  public abstract void injectActivePlayerDialogFragment(ActivePlayerDialogFragment fragment);

  public abstract void injectAddActiveMonstersFragment(AddActiveMonstersFragment fragment);

  public abstract void injectAddActivePlayersFragment(AddActivePlayersFragment fragment);

  public abstract void injectCombatantDialogFragment(CombatantDialogFragment fragment);

  public abstract void injectCreateEditActiveEncounterFragment(CreateEditActiveEncounterFragment fragment);

  /**
   * EncounterDialogFragment's presenterFactory is filled through this; its onCreateDialog calls
   * presenterFactory.create, so the fragment must pass through here first.
   */
  public abstract void injectEncounterDialogFragment(EncounterDialogFragment fragment);

  public abstract void injectEncounterSummaryFragment(EncounterSummaryFragment fragment);

  public abstract void injectEncountersFragment(EncountersFragment fragment);

  public abstract void injectImportMobsFragment(ImportMobsFragment fragment);

  public abstract void injectInputDialogFragment(InputDialogFragment fragment);

  /**
   * LogDialogFragment reaches this from its inject override; its onCreateDialog likewise needs
   * presenterFactory already set.
   */
  public abstract void injectLogDialogFragment(LogDialogFragment fragment);

  public abstract void injectLogsOfEncountersFragment(LogsOfEncountersFragment fragment);

  /**
   * Also takes EditMonsterDialog, which adds only a newInstance to this class.
   */
  public abstract void injectMobDialogFragment(MobDialogFragment fragment);

  public abstract void injectMobsFragment(MobsFragment fragment);

  /**
   * Also takes EditPlayerFragment, which adds nothing to this class.
   */
  public abstract void injectPlayerDialogFragment(PlayerDialogFragment fragment);

  public abstract void injectPlayerGroupDialogFragment(PlayerGroupDialogFragment fragment);

  public abstract void injectPlayerGroupsFragment(PlayerGroupsFragment fragment);

  public abstract void injectPlayersFragment(PlayersFragment fragment);

  public abstract void injectSettingsFragment(SettingsFragment fragment);

  public abstract void injectTrackingDialogFragment(TrackingDialogFragment fragment);

  public abstract void injectTrackingFragment(TrackingFragment fragment);

  public abstract void injectUpgradePremiumFragment(UpgradePremiumFragment fragment);

  public abstract void injectViewLogFragment(ViewLogFragment fragment);
}
