package activemonsterdialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;

import components.FragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for fragments that get their dependencies from a generated component and expose a context
 * wrapped for that component.
 */
abstract class BaseHiltFragment extends DialogFragment
        implements GeneratedComponentManager<Object> {

    private ContextWrapper hiltContext;

    private boolean disableGetContext;

    private volatile FragmentComponentManager componentManager;

    // Lock used only to guard componentManager initialization.
    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    /**
     * Creates the wrapper only once, so later calls keep the first wrapper and the context stays
     * the same across attach calls.
     */
    private void initializeContext() {
        if (hiltContext == null) {
            hiltContext =
                    FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Records whether the base context is itself a fragment context; getContext then
            // returns the wrapper even while super.getContext() is null.
            disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Returns the generated component implementation.
     */
    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * Returns the component manager, creating it on first use.
     */
    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking: the volatile field makes the new manager visible to other
        // threads, and the lock makes createComponentManager run at most once.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates a FragmentComponentManager.
     *
     * <p>This method can be overridden if the base class of a Hilt Fragment requires it.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Injects the Fragment once through the generated component.
     */
    protected void inject() {
        if (!injected) {
            // The flag is set before injecting so that two onAttach calls on one attach still
            // inject only once.
            injected = true;
            FragmentComponent injector = ((FragmentComponent) generatedComponent());
            injector.injectActiveMonsterDialogFragment(UnsafeCasts.unsafeCast(this));
        }
    }

    /**
     * Checks that the Fragment is not attached to another Activity, then injects it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A repeat attach is allowed only to the same Activity the existing wrapper resolves to;
        // any other Activity fails the check.
        Preconditions.checkState(
                hiltContext == null
                        || FragmentComponentManager.findActivity(hiltContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initializeContext();
        inject();
    }

    /**
     * Injects the Fragment when it is attached to a {@link Context}.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        initializeContext();
        inject();
    }

    /** Returns the hilt injected {@link Context}. */
    @Override
    public Context getContext() {
        // Returns null while detached, unless the base context was found to be a fragment context.
        if (super.getContext() == null && !disableGetContext) {
            return null;
        }
        initializeContext();
        return hiltContext;
    }

    /**
     * Returns the Hilt injected {@link LayoutInflater}.
     */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned onto a wrapper so views inflated through it see the component
        // context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
