package addplayers;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Arguments for the players of one group (navigation safe-args form), built by the player groups
 * screen: the group id, under the key the players screen reads.
 */
public class AddPlayersArgs implements NavArgs {
  /**
   * Holds only "groupId"; only Builder fills it.
   */
  private final HashMap arguments = new HashMap();

  private AddPlayersArgs() {
  }

  @SuppressWarnings("unchecked")
  private AddPlayersArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // The key is always present for args made by Builder; with the private no-argument constructor
    // the bundle stays empty.
    if (arguments.containsKey("groupId")) {
      String groupId = (String) arguments.get("groupId");
      __result.putString("groupId", groupId);
    }
    return __result;
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull String groupId) {
      // @NonNull is not enforced at run time, so null is rejected here explicitly.
      if (groupId == null) {
        throw new IllegalArgumentException("Argument \"groupId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("groupId", groupId);
    }

    @NonNull
    public AddPlayersArgs build() {
      AddPlayersArgs result = new AddPlayersArgs(arguments);
      return result;
    }
  }
}
