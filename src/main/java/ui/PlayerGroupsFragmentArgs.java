package ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Arguments of the player groups screen (navigation safe-args form). playerGroupId may be null;
 * when the screen is opened from an encounter it holds that encounter's id.
 */
public class PlayerGroupsFragmentArgs implements NavArgs {
  /**
   * A raw map keyed by argument name; getPlayerGroupId casts the stored value back to String.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Private, so instances come only from fromBundle.
   */
  private PlayerGroupsFragmentArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static PlayerGroupsFragmentArgs fromBundle(@NonNull Bundle bundle) {
    PlayerGroupsFragmentArgs __result = new PlayerGroupsFragmentArgs();
    bundle.setClassLoader(PlayerGroupsFragmentArgs.class.getClassLoader());
    // The key must be present, but its value may be null; only a missing key throws.
    if (bundle.containsKey("playerGroupId")) {
      String playerGroupId;
      playerGroupId = bundle.getString("playerGroupId");
      __result.arguments.put("playerGroupId", playerGroupId);
    } else {
      throw new IllegalArgumentException("Required argument \"playerGroupId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getPlayerGroupId() {
    return (String) arguments.get("playerGroupId");
  }
}
