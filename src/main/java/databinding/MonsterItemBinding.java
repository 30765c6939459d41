/*
 * Holds the typed child views of one monster_item row. inflate always inflates without attaching,
 * attaches by hand if asked, and hands the root to bind; bind looks up seven ids in a fixed order
 * and builds the binding only when every one is found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.tallalin.torrorix.R;

/** Binding for monster_item, one monster group row of the create/edit encounter screen. */
public final class MonsterItemBinding {

  /**
   * bind casts the row root to LinearLayout, so a root of another class throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView monsterNameView;

  @NonNull
  public final TextView monsterTypeView;

  @NonNull
  public final TextView monsterInitiative;

  @NonNull
  public final TextView monsterGroupCount;

  @NonNull
  public final TextView monsterArmor;

  @NonNull
  public final TextView monsterCr;

  /**
   * The only child that is not a TextView, and the seventh id bind looks up.
   */
  @NonNull
  public final ImageView monsterExcluded;

  private MonsterItemBinding(@NonNull LinearLayout rootView, @NonNull TextView monsterNameView,
      @NonNull TextView monsterTypeView, @NonNull TextView monsterInitiative,
      @NonNull TextView monsterGroupCount, @NonNull TextView monsterArmor,
      @NonNull TextView monsterCr, @NonNull ImageView monsterExcluded) {
    this.rootView = rootView;
    this.monsterNameView = monsterNameView;
    this.monsterTypeView = monsterTypeView;
    this.monsterInitiative = monsterInitiative;
    this.monsterGroupCount = monsterGroupCount;
    this.monsterArmor = monsterArmor;
    this.monsterCr = monsterCr;
    this.monsterExcluded = monsterExcluded;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MonsterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.monster_item, parent, false);
    // parent is marked nullable but must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MonsterItemBinding bind(@NonNull View rootView) {
    // Order matters: the constructor takes views[0] to views[6] in this order, so views[6] must
    // stay the excluded icon.
    int[] ids = {R.id.monster_name_view, R.id.monster_type_view, R.id.monster_initiative,
        R.id.monster_group_count, R.id.monster_armor, R.id.monster_cr, R.id.monster_excluded};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        // The message carries the missing id's resource name, so the absent child can be found in
        // the layout.
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    return new MonsterItemBinding((LinearLayout) rootView, (TextView) views[0],
        (TextView) views[1], (TextView) views[2], (TextView) views[3], (TextView) views[4],
        (TextView) views[5], (ImageView) views[6]);
  }
}
