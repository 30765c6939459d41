/*
 * Reads the one required argument, groupId, from a navigation bundle into a map. It throws
 * IllegalArgumentException when the key is missing or its value is null, so getGroupId returns a
 * String.
 */
package playerlist;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Arguments of the players screen (navigation safe-args form): the group whose players it lists.
 */
public class PlayersFragmentArgs implements NavArgs {
  /**
   * Raw map keyed by argument name; fromBundle stores only a String under "groupId", which makes
   * the cast in getGroupId hold.
   */
  private final HashMap arguments = new HashMap();

  private PlayersFragmentArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static PlayersFragmentArgs fromBundle(@NonNull Bundle bundle) {
    PlayersFragmentArgs __result = new PlayersFragmentArgs();
    // The class loader is set before any value is read, so parcelled values in the bundle unparcel
    // with this app's classes.
    bundle.setClassLoader(PlayersFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("groupId")) {
      String groupId;
      groupId = bundle.getString("groupId");
      if (groupId == null) {
        throw new IllegalArgumentException("Argument \"groupId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("groupId", groupId);
    } else {
      throw new IllegalArgumentException("Required argument \"groupId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getGroupId() {
    return (String) arguments.get("groupId");
  }
}
