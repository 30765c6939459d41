/*
 * Holds the typed child views of one monster_row. inflate builds the row without attaching, adds
 * it to parent only on request, and then calls bind, which looks up ten child ids and passes them
 * to the constructor in its parameter order.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.tallalin.torrorix.R;

/**
 * Binding for monster_row: one monster type with its count and the -/+ buttons.
 */
public final class MonsterRowBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * The one ImageView of the row; bind fills it from icon_image.
     */
    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView typeText;

    @NonNull
    public final TextView modifierText;

    @NonNull
    public final TextView xpText;

    @NonNull
    public final TextView challengeText;

    /**
     * Typed only as View, so the layout may give this id any view class.
     */
    @NonNull
    public final View hiddenView;

    @NonNull
    public final Button minusButton;

    @NonNull
    public final TextView quantityText;

    @NonNull
    public final Button plusButton;

    private MonsterRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconImage,
            @NonNull TextView nameText, @NonNull TextView typeText, @NonNull TextView modifierText,
            @NonNull TextView xpText, @NonNull TextView challengeText, @NonNull View hiddenView,
            @NonNull Button minusButton, @NonNull TextView quantityText, @NonNull Button plusButton) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.nameText = nameText;
        this.typeText = typeText;
        this.modifierText = modifierText;
        this.xpText = xpText;
        this.challengeText = challengeText;
        this.hiddenView = hiddenView;
        this.minusButton = minusButton;
        this.quantityText = quantityText;
        this.plusButton = plusButton;
    }

    @NonNull
    public LinearLayout getRoot() {
        // Returns the same LinearLayout that bind cast the inflated root to.
        return rootView;
    }

    @NonNull
    public static MonsterRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.monster_row, parent, false);
        // With attachToParent true, parent must be non-null; the row is inflated with parent only
        // so its layout parameters resolve.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MonsterRowBinding bind(@NonNull View root) {
        // findChildViewById is generic, so each lookup takes the type of the constructor parameter
        // it fills; a child of another class then fails with ClassCastException here. The ids are
        // passed positionally, so their order must stay that of the constructor.
        return new MonsterRowBinding((LinearLayout) root,
                ViewBindings.findChildViewById(root, R.id.icon_image),
                ViewBindings.findChildViewById(root, R.id.name_text),
                ViewBindings.findChildViewById(root, R.id.type_text),
                ViewBindings.findChildViewById(root, R.id.modifier_text),
                ViewBindings.findChildViewById(root, R.id.xp_text),
                ViewBindings.findChildViewById(root, R.id.challenge_text),
                ViewBindings.findChildViewById(root, R.id.hidden_view),
                ViewBindings.findChildViewById(root, R.id.minus_button),
                ViewBindings.findChildViewById(root, R.id.quantity_text),
                ViewBindings.findChildViewById(root, R.id.plus_button));
    }
}
