/*
 * Gives the dialog a lazily built Hilt component and a context wrapper from that component's
 * manager. Both onAttach overloads build the wrapper once and then inject once; getContext and the
 * layout inflater hand out the wrapper, so views and callers resolve through it.
 */
package playerdialog;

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

import androidx.fragment.app.DialogFragment;

/**
* Base of the player dialog that sets up the Hilt component manager, the wrapped context
* and the one-time injection.
*/
abstract class HiltFragmentBase extends DialogFragment implements GeneratedComponentManager<Object> {
	private final Object                               componentLock = new Object();
	/**
	 * volatile so the unlocked first check in getComponentManager sees a fully built manager.
	 */
	private volatile FragmentComponentManager componentManager;
	private          ContextWrapper componentContext;
	private          boolean        needsContextWrapper;
	private          boolean        injected = false;
	
	/**
	 * Built on first use only; needsContextWrapper records whether the context fix flag is
	 * disabled, which getContext reads.
	 */
	private void ensureContext() {
		if (this.componentContext == null) {
			this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
			this.needsContextWrapper = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}
	
	public final FragmentComponentManager getComponentManager() {
		if (this.componentManager == null) {
			synchronized (componentLock) {
				
				// Checked again under the lock so two threads racing past the first check create
				// only one manager.
				if (this.componentManager == null) {
					this.componentManager = this.createComponentManager();
				}
			}
		}
		return this.componentManager;
	}
	
	protected FragmentComponentManager createComponentManager() {
		return new FragmentComponentManager(this);
	}
	
	// region Inheritors
	protected void injectIfNeeded() {
		if (!this.injected) {
			// Set before injecting so a second attach does not inject again.
			this.injected = true;
			((FragmentComponent) this.generatedComponent()).injectPlayerDialogFragment(UnsafeCasts.unsafeCast(this));
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// On reattach, the existing wrapper must wrap the same activity; otherwise this throws.
		Preconditions.checkState(this.componentContext == null || FragmentComponentManager.findActivity(this.componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
		this.ensureContext();
		this.injectIfNeeded();
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.ensureContext();
		this.injectIfNeeded();
	}
	
	@Override
	public Context getContext() {
		// Returns null once detached, unless the fix flag is disabled, in which case the wrapper
		// is still returned.
		if (super.getContext() == null && !this.needsContextWrapper) {
			return null;
		} else {
			this.ensureContext();
			return this.componentContext;
		}
	}
	
	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
		// Cloning with the wrapper makes views inflated here see the Hilt context.
		return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
	}
	
	@Override
	public final Object generatedComponent() {
		return this.getComponentManager().generatedComponent();
	}
	// endregion Inheritors
}
