/*
 * Supplies a fragment's argument Bundle on demand as a zero-argument Kotlin function. It throws
 * IllegalStateException when the fragment has no arguments, so callers never receive null; the
 * summary fragment hands one to NavArgsLazy.
 */
package com.tallalin.torrorix.activeencounters.tracking.encountersummary;

import androidx.fragment.app.Fragment;

import android.os.Bundle;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ArgumentsProvider extends Lambda<Bundle> implements Function0<Bundle> {

  final Fragment fragment;

  @Override
  public final Bundle invoke() {
    Bundle arguments = this.fragment.getArguments();
    if (arguments == null) {
      throw new IllegalStateException("Fragment " + this.fragment + " has null arguments");
    } else {
      return arguments;
    }
  }

  public ArgumentsProvider(Fragment fragment) {
    super(0);
    this.fragment = fragment;
  }

}
