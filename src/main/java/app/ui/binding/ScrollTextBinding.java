/*
 * Inflates or wraps a layout rooted in a ScrollView and exposes thirteen required TextViews, text1
 * to text13, plus descriptive aliases for the first twelve. inflate inflates detached, attaches
 * when asked and calls bind. bind looks up the views in order and throws a NullPointerException
 * naming the first id it does not find. The constructor gives each alias the same view object as
 * its numbered field, so either name reaches the same view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.tallalin.torrorix.R;

public final class ScrollTextBinding {

    @NonNull
    private final ScrollView rootView;

    @NonNull
    public static ScrollTextBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent) {

        // With attachToParent true, parent must be non-null because it is dereferenced.
        View viewTree = inflater.inflate(R.layout.scroll_same_text_include, parent, false);

        if (attachToParent) {
            parent.addView(viewTree);
        }

        return bind(viewTree);
    }

    @NonNull
    public static ScrollTextBinding bind(@NonNull View root) {
        // id is reassigned before each lookup so the failure message names the missing view.
        // Lookups stop at the first failure, so later views are not checked.
        int id = R.id.text1;

        TextView text1 = ViewBindings.findChildViewById(root, R.id.text1);
        if (text1 == null) {
            return throwMissingField(root, id);
        }

        id = R.id.text2;

        TextView text2 = ViewBindings.findChildViewById(root, R.id.text2);
        if (text2 == null) {
            return throwMissingField(root, id);
        }

        id = R.id.text3;

        TextView text3 = ViewBindings.findChildViewById(root, R.id.text3);
        if (text3 == null) {
            return throwMissingField(root, id);
        }

        id = R.id.text4;

        TextView text4 = ViewBindings.findChildViewById(root, R.id.text4);
        if (text4 == null) {
            return throwMissingField(root, id);
        }

        id = R.id.text5;

        TextView text5 = ViewBindings.findChildViewById(root, R.id.text5);
        if (text5 == null) {
            return throwMissingField(root, id);
        }

        id = R.id.text6;

        TextView text6 = ViewBindings.findChildViewById(root, R.id.text6);
        if (text6 == null) {
            return throwMissingField(root, id);
        }

        id = R.id.text7;

        TextView text7 = ViewBindings.findChildViewById(root, R.id.text7);
        if (text7 == null) {
            return throwMissingField(root, id);
        }

        id = R.id.text8;

        TextView text8 = ViewBindings.findChildViewById(root, R.id.text8);
        if (text8 == null) {
            return throwMissingField(root, id);
        }

        id = R.id.text9;

        TextView text9 = ViewBindings.findChildViewById(root, R.id.text9);
        if (text9 == null) {
            return throwMissingField(root, id);
        }

        id = R.id.text10;

        TextView text10 = ViewBindings.findChildViewById(root, R.id.text10);
        if (text10 == null) {
            return throwMissingField(root, id);
        }

        id = R.id.text11;

        TextView text11 = ViewBindings.findChildViewById(root, R.id.text11);
        if (text11 == null) {
            return throwMissingField(root, id);
        }

        id = R.id.text12;

        TextView text12 = ViewBindings.findChildViewById(root, R.id.text12);
        if (text12 == null) {
            return throwMissingField(root, id);
        }

        id = R.id.text13;

        TextView text13 = ViewBindings.findChildViewById(root, R.id.text13);
        if (text13 == null) {
            return throwMissingField(root, id);
        }

        // Throws ClassCastException unless the root is a ScrollView.
        ScrollView scrollView = (ScrollView) root;

        return new ScrollTextBinding(scrollView, text1, text2, text3, text4,
                text5, text6, text7, text8, text9, text10, text11, text12, text13);
    }

    /**
     * Always throws; the return type lets bind write return throwMissingField(...).
     */
    private static ScrollTextBinding throwMissingField(View view, int id) {
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: "
                .concat(resourceName));
    }

    @NonNull
    public final TextView text1;

    @NonNull
    public final TextView text2;

    @NonNull
    public final TextView text3;

    @NonNull
    public final TextView text4;

    @NonNull
    public final TextView text5;

    @NonNull
    public final TextView text6;

    @NonNull
    public final TextView text7;

    @NonNull
    public final TextView text8;

    @NonNull
    public final TextView text9;

    @NonNull
    public final TextView text10;

    @NonNull
    public final TextView text11;

    @NonNull
    public final TextView text12;

    /**
     * text13 has no alias and is reachable only through this field.
     */
    @NonNull
    public final TextView text13;

    // The encounter summary's names for text1 to text12, in layout order (the last two are its
    // buttons).
    @NonNull
    public final TextView headerTotal;

    @NonNull
    public final TextView encounterName;

    @NonNull
    public final TextView enemiesKilledLabel;

    @NonNull
    public final TextView enemiesKilled;

    @NonNull
    public final TextView friendliesKilledLabel;

    @NonNull
    public final TextView friendliesKilled;

    @NonNull
    public final TextView playersKilledLabel;

    @NonNull
    public final TextView playersKilled;

    @NonNull
    public final TextView primaryTotal;

    @NonNull
    public final TextView secondaryTotal;

    @NonNull
    public final TextView saveButton;

    @NonNull
    public final TextView deleteButton;

    private ScrollTextBinding(
            @NonNull ScrollView rootView,
            @NonNull TextView text1,
            @NonNull TextView text2,
            @NonNull TextView text3,
            @NonNull TextView text4,
            @NonNull TextView text5,
            @NonNull TextView text6,
            @NonNull TextView text7,
            @NonNull TextView text8,
            @NonNull TextView text9,
            @NonNull TextView text10,
            @NonNull TextView text11,
            @NonNull TextView text12,
            @NonNull TextView text13) {

        // Calls Object's constructor, which would run implicitly anyway.
        super();

        this.rootView = rootView;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.text5 = text5;
        this.text6 = text6;
        this.text7 = text7;
        this.text8 = text8;
        this.text9 = text9;
        this.text10 = text10;
        this.text11 = text11;
        this.text12 = text12;
        this.text13 = text13;
        // The aliases share view objects with text1 to text12, so a change made through one name
        // shows through the other. For example, saveButton and text11 are the same view.
        this.headerTotal = text1;
        this.encounterName = text2;
        this.enemiesKilledLabel = text3;
        this.enemiesKilled = text4;
        this.friendliesKilledLabel = text5;
        this.friendliesKilled = text6;
        this.playersKilledLabel = text7;
        this.playersKilled = text8;
        this.primaryTotal = text9;
        this.secondaryTotal = text10;
        this.saveButton = text11;
        this.deleteButton = text12;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }
}
