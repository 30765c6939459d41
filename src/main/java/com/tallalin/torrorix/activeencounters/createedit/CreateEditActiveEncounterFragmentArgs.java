package com.tallalin.torrorix.activeencounters.createedit;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import com.tallalin.torrorix.activeencounters.createedit.CreateEditActiveEncounterFragment.Purpose;

/**
 * The create/edit screen's arguments, read from the bundle the encounters and tracking screens
 * navigate with: the encounter's id and whether it is being created or edited.
 */
public class CreateEditActiveEncounterFragmentArgs implements NavArgs {
  private final String encounterId;
  private final Purpose purpose;

  private CreateEditActiveEncounterFragmentArgs(String encounterId, Purpose purpose) {
    this.encounterId = encounterId;
    this.purpose = purpose;
  }

  /** Both arguments are required; navArgs calls this through reflection. */
  public static CreateEditActiveEncounterFragmentArgs fromBundle(Bundle bundle) {
    // Gives the bundle this class's loader so getSerializable can resolve Purpose when the bundle
    // is unparcelled.
    bundle.setClassLoader(CreateEditActiveEncounterFragmentArgs.class.getClassLoader());
    // A missing key and a stored null both fail here.
    String encounterId = bundle.getString("encounterId");
    if (encounterId == null) {
      throw new IllegalArgumentException("Argument \"encounterId\" is marked as non-null but was passed a null value.");
    }
    // A value of another type under "purpose" throws ClassCastException here.
    Purpose purpose = (Purpose) bundle.getSerializable("purpose");
    if (purpose == null) {
      throw new IllegalArgumentException("Argument \"purpose\" is marked as non-null but was passed a null value.");
    }
    return new CreateEditActiveEncounterFragmentArgs(encounterId, purpose);
  }

  public String getEncounterId() {
    return encounterId;
  }

  public Purpose getPurpose() {
    return purpose;
  }
}
