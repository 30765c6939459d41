/*
 * Gives the fragment a Hilt-aware context, builds its component manager on first use, injects its
 * fields once when it is attached, and hands out inflaters bound to that context. Both onAttach
 * overloads run ensureComponentContext and then inject. getContext and generatedComponent go
 * through the same lazily created objects.
 */
package combatantdialog;

import androidx.fragment.app.DialogFragment;
import components.FragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

/**
 * Hilt base for CombatantDialogFragment: supplies a component-aware context and performs field
 * injection once on attach.
 */
abstract class HiltBaseFragment extends DialogFragment implements GeneratedComponentManager<Object> {

    private ContextWrapper componentContext;

    private boolean useSuperContext;

    /**
     * volatile, so the double-checked creation in getComponentManager publishes the manager to
     * other threads fully built.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();

    /**
     * A single attach can call both onAttach overloads, and this flag keeps injection to one.
     */
    private boolean injected = false;

    private void ensureComponentContext() {

        if(componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // The wrapper is made once and kept. useSuperContext is set when the fix flag is
            // disabled, and it lets getContext keep returning the wrapper after detach.
            useSuperContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final FragmentComponentManager getComponentManager() {

        if(componentManager == null) {
            synchronized(componentLock) {
                if(componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }

        return componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            // Casts to the concrete fragment type, so only CombatantDialogFragment can extend this
            // base.
            FragmentComponent injector = ((FragmentComponent) generatedComponent());
            injector.injectCombatantDialogFragment(UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A fragment reattached to a different activity than the one its wrapper was built for
        // fails here.
        Preconditions.checkState(componentContext == null
                || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! "
                + "Hilt Fragments should not be retained.");
        ensureComponentContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureComponentContext();
        inject();
    }

    @Override
    public Context getContext() {
        // With no host context this returns null, unless the fix flag is disabled, in which case
        // the kept wrapper is returned.
        if (super.getContext() == null && !useSuperContext) {
            return null;
        }
        ensureComponentContext();
        return componentContext;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get a context that wraps the inflater, so they can reach the fragment's
        // component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
