/*
 * Extracts the encounter id for the summary screen from a navigation bundle and throws
 * IllegalArgumentException when "encounterId" is missing or null. Only fromBundle can construct an
 * instance, so a built object always carries a non-null id.
 */
package ui;

import android.os.Bundle;

import androidx.navigation.NavArgs;

/**
 * The encounter summary's navigation arguments: the encounter's id under "encounterId".
 */
public class EncounterSummaryArgs implements NavArgs {
  private final String encounterId;

  private EncounterSummaryArgs(String encounterId) {
    this.encounterId = encounterId;
  }

  public static EncounterSummaryArgs fromBundle(Bundle bundle) {
    // The class loader is set before the bundle is read, so its parcelled contents resolve against
    // this app's classes.
    bundle.setClassLoader(EncounterSummaryArgs.class.getClassLoader());
    if (!bundle.containsKey("encounterId")) {
      throw new IllegalArgumentException("Required argument \"encounterId\" is missing and does not have an android:defaultValue");
    }
    String encounterId = bundle.getString("encounterId");
    if (encounterId == null) {
      throw new IllegalArgumentException("Argument \"encounterId\" is marked as non-null but was passed a null value.");
    }
    return new EncounterSummaryArgs(encounterId);
  }

  public String getEncounterId() {
    return encounterId;
  }
}
