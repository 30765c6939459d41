/*
 * Binds the main activity layout. inflate creates the view tree, and bind looks up the navigation
 * view and the toolbar by id. If either is absent, bind fails at once with the missing resource's
 * name. The layout root is itself the drawer, so rootView and drawerLayout hold the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.tallalin.torrorix.R;

/**
 * Binding for activity_torro_rix: the drawer at the root, its navigation view and the toolbar.
 */
public final class ActivityTorroRixBinding implements ViewBinding {

    @NonNull
    private final DrawerLayout rootView;

    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final NavigationView navigationView;

    @NonNull
    public final Toolbar toolbar;

    private ActivityTorroRixBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
            @NonNull NavigationView navigationView, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
        this.navigationView = navigationView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTorroRixBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTorroRixBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The layout is always inflated unattached and added afterwards, so the returned root is
        // the layout's own root and not the parent. Passing attachToParent true with a null parent
        // throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_torro_rix, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTorroRixBinding bind(@NonNull View rootView) {
        // id follows the view currently being looked up (the navigation view first, then the
        // toolbar), so the failure message below names whichever one was missing.
        int id = R.id.navigationView;
        NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
        if (navigationView != null) {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar != null) {
                // The cast requires the layout root to be a DrawerLayout; any other root throws
                // ClassCastException.
                DrawerLayout drawerLayout = (DrawerLayout) rootView;
                return new ActivityTorroRixBinding(drawerLayout, drawerLayout, navigationView, toolbar);
            }
        }
        // getResourceName returns the full package:type/entry name, which makes the message point
        // at the exact missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
