package ui;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.tallalin.torrorix.R;

/**
 * Navigation actions out of the encounter summary.
 */
public abstract class EncounterSummaryFragmentDirections {
  /** Back to the encounters list; the action takes no arguments. */
  public static NavDirections actionEncounterSummaryFragmentToEncounterFragment() {
    // The id comes from the navigation resources; renaming the action there breaks this reference
    // at compile time.
    return new ActionOnlyNavDirections(R.id.actionEncounterSummaryFragmentToEncounterFragment);
  }
}
