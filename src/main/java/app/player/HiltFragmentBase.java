package app.player;

import B3.b_2;
import B3.c_2;
import B3.d_2;

import base.SupportFragment;

import dagger.hilt.android.internal.managers.f_2;

import w3.a_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

/**
* Base of the player dialog that sets up the Hilt component manager, the wrapped context
* and the one-time injection.
*/
abstract class HiltFragmentBase extends SupportFragment implements b_2 {
	private final Object                               componentLock = new Object();
	/**
	 * Volatile so the unlocked null check sees a manager that another thread has fully created.
	 */
	private volatile f_2            componentManager;
	private          ContextWrapper componentContext;
	private          boolean        needsContextWrapper;
	private          boolean        injected = false;
	
	private void ensureContext() {
		// The wrapped context is created once; later calls reuse it.
		if (this.componentContext == null) {
			this.componentContext = f_2.b(super.a2(), this);
			this.needsContextWrapper = a_2.a(super.a2());
		}
	}
	
	public final f_2 getComponentManager() {
		if (this.componentManager == null) {
			synchronized (componentLock) {
				
				// Checked again under the lock so two racing threads do not both create a manager.
				if (this.componentManager == null) {
					this.componentManager = this.createComponentManager();
				}
			}
		}
		return this.componentManager;
	}
	
	protected f_2 createComponentManager() {
		return new f_2(this);
	}
	
	// region Inheritors
	protected void injectIfNeeded() {
		if (!this.injected) {
			// The flag is set before injecting, so the second attach callback skips it.
			this.injected = true;
			((PlayerDialogInjector) this.F()).inject((PlayerDialogFragment) d_2.a(this));
		}
	}
	
	@Override
	public void Y2(Activity activity) {
		super.Y2(activity);
		// Rejects a second attach whose wrapped context belongs to a different activity.
		c_2.c(this.componentContext == null || f_2.d(this.componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
		this.ensureContext();
		this.injectIfNeeded();
	}
	
	@Override
	public void Z2(Context context) {
		super.Z2(context);
		this.ensureContext();
		this.injectIfNeeded();
	}
	
	@Override
	public Context a2() {
		// Returns null before attach unless needsContextWrapper was already set.
		if (super.a2() == null && !this.needsContextWrapper) {
			return null;
		} else {
			this.ensureContext();
			return this.componentContext;
		}
	}
	
	@Override
	public LayoutInflater l3(Bundle savedInstanceState) {
		LayoutInflater inflater = super.l3(savedInstanceState);
		// Inflated views get a context built by the component manager instead of the plain one.
		return inflater.cloneInContext(f_2.c(inflater, this));
	}
	
	@Override
	public final Object F() {
		return this.getComponentManager().F();
	}
	// endregion Inheritors
}
