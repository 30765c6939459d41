/*
 * Shows the end-of-encounter summary screen and serves as the EncounterSummaryView that the
 * presenter drives. onCreateView reads the encounter id from the navigation arguments, builds a
 * presenter from the injected factory, then inflates the binding. onResume asks the presenter to
 * reload, and its loader results come back as show and hide calls that fill in or collapse label
 * and value views. buildShareText later reads back whichever of those views are not GONE, so the
 * saved notes match the visible screen.
 */
package com.tallalin.torrorix.activeencounters.tracking.encountersummary;

import com.tallalin.torrorix.R;
import app.ui.binding.ScrollTextBinding;
import components.FragmentComponent;
import model.Combatant;
import summaryview.EncounterSummaryView;
import ui.BaseFragment;
import ui.EncounterSummaryArgs;
import ui.EncounterSummaryFragmentDirections;

import androidx.navigation.NavArgsLazy;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.NavHostFragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.util.ArrayList;
import java.util.Locale;

public final class EncounterSummaryFragment extends BaseFragment implements
    EncounterSummaryView {

  public static final Companion Companion = new Companion(null);
  private static final String encounterIdKey = "encounterid";

  /**
   * Set by EncounterSummaryFragmentInjector during inject; getPresenterFactory throws if it is
   * still null when onCreateView runs.
   */
  public EncounterSummaryPresenter.Factory presenterFactory;
  public EncounterSummaryPresenter presenter;

  /**
   * Resolved lazily on the first getNavArgs call, reading the fragment's arguments through
   * ArgumentsProvider, which throws if there are none.
   */
  private final NavArgsLazy navArgs = new NavArgsLazy(
      Reflection.getOrCreateKotlinClass(EncounterSummaryArgs.class), new ArgumentsProvider(this));

  /**
   * Non-null only between onCreateView and onDestroyView; getBinding throws outside that window,
   * so every show, hide and share call must arrive while the view exists.
   */
  private ScrollTextBinding binding;

  @Override
  protected void inject(FragmentComponent component) {
    component.injectEncounterSummaryFragment(this);
  }

  /**
   * Throws if read before onCreateView has created the presenter.
   */
  public final EncounterSummaryPresenter getPresenter() {
    EncounterSummaryPresenter presenter = this.presenter;
    if (presenter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mPresenter");
    }

    return presenter;
  }

  public final void setPresenter(EncounterSummaryPresenter presenter) {
    this.presenter = presenter;
  }

  public final EncounterSummaryPresenter.Factory getPresenterFactory() {
    EncounterSummaryPresenter.Factory factory = this.presenterFactory;
    if (factory == null) {
      Intrinsics.throwUninitializedPropertyAccessException("presenterFactory");
    }

    return factory;
  }

  private final EncounterSummaryArgs getNavArgs() {
    return (EncounterSummaryArgs)this.navArgs.getValue();
  }

  private final ScrollTextBinding getBinding() {
    ScrollTextBinding current = this.binding;
    Intrinsics.checkNotNull(current);
    return current;
  }

  private static final void onSaveClicked(EncounterSummaryFragment encounterSummaryFragment,
      View it) {
    encounterSummaryFragment.getPresenter().saveAndClose();
  }

  private static final void onDeleteClicked(EncounterSummaryFragment encounterSummaryFragment,
      View it) {
    encounterSummaryFragment.getPresenter().deleteEncounter();
  }

  /**
   * Builds the text by reading the views, not the presenter's data. It takes the header line, then
   * a "label: names" line for each killed row whose value view is not GONE, then the primary and
   * secondary totals if they are visible. Only GONE is tested, so INVISIBLE views are still
   * included. Every included part ends in a newline except the secondary total.
   */
  @Override
  public String buildShareText() {
    StringBuilder message = new StringBuilder();
    message.append("\n");
    message.append(getBinding().headerTotal.getText());
    message.append("\n");
    if (getBinding().enemiesKilled.getVisibility() != View.GONE) {
      message.append(getBinding().enemiesKilledLabel.getText());
      message.append(": ");
      message.append(getBinding().enemiesKilled.getText());
      message.append("\n");
    }

    if (getBinding().friendliesKilled.getVisibility() != View.GONE) {
      message.append(getBinding().friendliesKilledLabel.getText());
      message.append(": ");
      message.append(getBinding().friendliesKilled.getText());
      message.append("\n");
    }

    if (getBinding().playersKilled.getVisibility() != View.GONE) {
      message.append(getBinding().playersKilledLabel.getText());
      message.append(": ");
      message.append(getBinding().playersKilled.getText());
      message.append("\n");
    }

    if (getBinding().primaryTotal.getVisibility() != View.GONE) {
      message.append(getBinding().primaryTotal.getText());
      message.append("\n");
    }

    if (getBinding().secondaryTotal.getVisibility() != View.GONE) {
      message.append(getBinding().secondaryTotal.getText());
    }

    return message.toString();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    EncounterSummaryFragment fragment = this;
    // Both listeners go through the presenter, which logs the share text as notes before
    // navigating away; delete also clears the encounter's stored data.
    getBinding().saveButton.setOnClickListener(view1 -> onSaveClicked(fragment, view1));
    getBinding().deleteButton.setOnClickListener(view1 -> onDeleteClicked(fragment, view1));
  }

  /**
   * Hides the label and value together, and buildShareText checks only the value view to skip the
   * whole line.
   */
  @Override
  public void hideFriendliesKilled() {
    getBinding().friendliesKilledLabel.setVisibility(View.GONE);
    getBinding().friendliesKilled.setVisibility(View.GONE);
  }

  @Override
  public void showFriendliesKilled(ArrayList friendlies) {
    StringBuilder friendlyNames = new StringBuilder();
    int count = friendlies.size();

    for (int i = 0; i < count; ++i) {
      Combatant friendly = (Combatant) friendlies.get(i);
      if (i == friendlies.size() - 1) {
        String lastName = String.format(Locale.getDefault(), "%s.", friendly.getName());
        friendlyNames.append(lastName);
      } else {
        String name = String.format(Locale.getDefault(), "%s, ", friendly.getName());
        friendlyNames.append(name);
      }
    }

    getBinding().friendliesKilled.setText(friendlyNames.toString());
  }

  @Override
  public void hidePlayersKilled() {
    getBinding().playersKilledLabel.setVisibility(View.GONE);
    getBinding().playersKilled.setVisibility(View.GONE);
  }

  @Override
  public void showPrimaryTotal(int difficulty) {
    String value = String.valueOf(difficulty);
    String text = getString(R.string.summary_primary_total, difficulty);
    SpannableString message = new SpannableString(text);
    ForegroundColorSpan fontSpan = new ForegroundColorSpan(requireContext().getColor(R.color.summary_number));
    // colour the number that follows the fixed-length prefix of the text
    byte start = 21;
    int end = value.length() + start;
    byte flags = 0;
    message.setSpan(fontSpan, start, end, flags);
    getBinding().primaryTotal.setText(message);
    getBinding().primaryTotal.setVisibility(View.VISIBLE);
  }

  @Override
  public void showEncounterName(String encounterName) {
    getBinding().encounterName.setText(encounterName);
  }

  @Override
  public void hideSecondaryTotal() {
    getBinding().secondaryTotal.setVisibility(View.GONE);
  }

  /**
   * Replaces the primary total text and collapses the players-killed row and the secondary total;
   * the enemy and friendly rows are left as they are.
   */
  @Override
  public void showEmptyEncounter() {
    getBinding().primaryTotal.setText(R.string.summary_empty_encounter);
    getBinding().playersKilledLabel.setVisibility(View.GONE);
    getBinding().playersKilled.setVisibility(View.GONE);
    getBinding().secondaryTotal.setVisibility(View.GONE);
  }

  @Override
  public void showPlayersKilled(ArrayList players) {
    StringBuilder playerNames = new StringBuilder();
    int count = players.size();

    for (int i = 0; i < count; ++i) {
      Combatant player = (Combatant) players.get(i);
      if (i == players.size() - 1) {
        String lastName = String.format(Locale.getDefault(), "%s.", player.getName());
        playerNames.append(lastName);
      } else {
        String name = String.format(Locale.getDefault(), "%s, ", player.getName());
        playerNames.append(name);
      }
    }

    getBinding().playersKilled.setText(playerNames.toString());
  }

  @Override
  public void showNoEnemies() {
    getBinding().primaryTotal.setText(R.string.summary_no_enemies);
    getBinding().secondaryTotal.setVisibility(View.GONE);
  }

  /**
   * Any count other than 1 or -1 uses the formatted string with its digits coloured from index 21,
   * so 12 covers 21 to 23. Both 1 and -1 take the single-form string, with one character coloured
   * at index 21.
   */
  @Override
  public void showHeaderTotal(int combatantCount) {
    SpannableString message;
    if (combatantCount != -1 && combatantCount != 1) {
      String count = String.valueOf(combatantCount);
      String text = getString(R.string.summary_header_total, combatantCount);
      message = new SpannableString(text);
      ForegroundColorSpan fontSpan = new ForegroundColorSpan(requireContext().getColor(R.color.summary_number));
      // colour the number that follows the fixed-length prefix of the text
      byte start = 21;
      int end = count.length() + start;
      byte flags = 0;
      message.setSpan(fontSpan, start, end, flags);
      getBinding().headerTotal.setText(message);
    } else {
      String text = getString(R.string.summary_header_total_single);
      message = new SpannableString(text);
      ForegroundColorSpan fontSpan = new ForegroundColorSpan(requireContext().getColor(R.color.summary_number));
      byte start = 21;
      int end = start + 1;
      byte flags = 0;
      message.setSpan(fontSpan, start, end, flags);
      getBinding().headerTotal.setText(message);
    }
  }

  @Override
  public void showEnemiesKilled(ArrayList enemies) {
    StringBuilder enemyNames = new StringBuilder();
    int count = enemies.size();

    for (int i = 0; i < count; ++i) {
      Combatant enemy = (Combatant) enemies.get(i);
      if (i == enemies.size() - 1) {
        String lastName = String.format(Locale.getDefault(), "%s.", enemy.getName());
        enemyNames.append(lastName);
      } else {
        String name = String.format(Locale.getDefault(), "%s, ", enemy.getName());
        enemyNames.append(name);
      }
    }

    getBinding().enemiesKilled.setText(enemyNames.toString());
  }

  @Override
  public void hideEnemiesKilled() {
    getBinding().enemiesKilledLabel.setVisibility(View.GONE);
    getBinding().enemiesKilled.setVisibility(View.GONE);
  }

  /**
   * Leaves the summary through the generated navigation action to the encounter screen; both save
   * and delete end here.
   */
  @Override
  public void navigateToEncounter() {
    NavDirections action = EncounterSummaryFragmentDirections
        .actionEncounterSummaryFragmentToEncounterFragment();
    NavHostFragment.findNavController(this).navigate(action);
  }

  /**
   * The presenter calls this when no player is alive; it replaces the primary text and hides the
   * secondary total, so no average is displayed.
   */
  @Override
  public void showNoParticipants() {
    getBinding().primaryTotal.setText(R.string.summary_no_participants);
    getBinding().secondaryTotal.setVisibility(View.GONE);
  }

  /**
   * The presenter is created before the binding and again on every view creation, bound to the
   * encounter id from the navigation arguments. The binding is inflated without being attached to
   * the container, and the returned root is handed to the fragment framework.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    setPresenter(getPresenterFactory().create(this, getNavArgs().getEncounterId()));
    this.binding = ScrollTextBinding.inflate(inflater, container, false);
    return getBinding().getRoot();
  }

  @Override
  public void onEnemiesEmpty() {
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing the binding makes any later presenter callback fail in getBinding rather than write
    // to views that are gone.
    this.binding = null;
  }

  @Override
  public void onResume() {
    // Every call to onResume reloads all three queries, so the summary is rebuilt each time.
    super.onResume();
    getPresenter().reloadAll();
  }

  @Override
  public void showSecondaryTotal(int difficulty) {
    String value = String.valueOf(difficulty);
    String text = getString(R.string.summary_secondary_total, difficulty);
    SpannableString message = new SpannableString(text);
    ForegroundColorSpan fontSpan = new ForegroundColorSpan(requireContext().getColor(R.color.summary_number));
    // colour the number that follows the fixed-length prefix of the text
    byte start = 55;
    int end = value.length() + start;
    byte flags = 0;
    message.setSpan(fontSpan, start, end, flags);
    getBinding().secondaryTotal.setText(message);
    getBinding().secondaryTotal.setVisibility(View.VISIBLE);
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
