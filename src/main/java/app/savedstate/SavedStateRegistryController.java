package app.savedstate;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryOwner;
import androidx.savedstate.internal.SavedStateRegistryImpl;

/**
	* Controls the saved state registry of a {@link SavedStateRegistryOwner}.
	* To get an instance use the {@link SavedStateRegistryController#create} factory method.
	*/
public final class SavedStateRegistryController {
	private final SavedStateRegistryOwner                                    owner;
	private final SavedStateRegistry                                         registry;
	// savedstate 1.3 keeps attach/restore/save on the registry's implementation object.
	private final SavedStateRegistryImpl                                     registryImpl;
	private       boolean                                                    attached;
	// region Companion
	public static final Factory Companion = new Factory(null);
	
	/**
	 * The marker argument is ignored; it only keeps this constructor apart from the private one.
	 */
	public SavedStateRegistryController(SavedStateRegistryOwner owner, DefaultConstructorMarker marker) {
		this(owner);
	}
	
	/**
		* Constructs an instance of {@link SavedStateRegistryController} associated with the given
		* {@link SavedStateRegistryOwner}.
		*
		* @param owner the owner whose saved state is controlled
		*/
	public static SavedStateRegistryController create(SavedStateRegistryOwner owner) {
		return Companion.create(owner);
	}
	// endregion
	
	public SavedStateRegistry getRegistry() {
		return registry;
	}
	// region Methods
	/**
		* Adds a {@link Recreator} to the owner's lifecycle and attaches the registry to it.
		* Only allowed while the owner's lifecycle is still in its initial state.
		*/
	public void performAttach() {
		Lifecycle lifecycle = this.owner.getLifecycle();
		// Attaching is allowed only while the lifecycle is still INITIALIZED; any later call
		// throws.
		if (lifecycle.getCurrentState() != Lifecycle.State.INITIALIZED) {
			throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
		}
		
		// The Recreator observer is added to the lifecycle before the registry is attached to that
		// same lifecycle.
		lifecycle.addObserver(new Recreator(this.owner));
		this.registryImpl.performAttach();
		// Records that attaching is done so performRestore does not attach a second time.
		this.attached = true;
	}
	
	/**
		* Restores previously saved state, attaching first if that was not done yet.
		* Fails once the owner has been started.
		*
		* @param savedState a bundle with a saved state or null
		*/
	public void performRestore(Bundle savedState) {
		// Attaches on demand when performAttach was not called first, so a restore never runs on
		// an unattached registry.
		if (!this.attached) {
			performAttach();
		}
		
		Lifecycle lifecycle = this.owner.getLifecycle();
		// Checked after the possible attach, so a started owner fails here even when it was
		// attached just before.
		if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
			String message = "performRestore cannot be called when owner is " + (lifecycle.getCurrentState());
			throw new IllegalStateException(message);
		}
		registryImpl.performRestore$savedstate_release(savedState);
	}
	
	/**
		* Saves the state to bundle
		*
		* @param outBundle bundle for saving state
		*/
	public void performSave(Bundle outBundle) {
		Intrinsics.checkNotNullParameter(outBundle, "outBundle");
		this.registryImpl.performSave$savedstate_release(outBundle);
	}
	// endregion
	
	private SavedStateRegistryController(SavedStateRegistryOwner owner) {
		this.owner = owner;
		this.registryImpl = new SavedStateRegistryImpl(owner, () -> Unit.INSTANCE);
		this.registry = new SavedStateRegistry(this.registryImpl);
	}
	// region Others
	public static final class Factory {
		public Factory(DefaultConstructorMarker marker) {
			this();
		}
		
		private Factory() {}
		
		// region Methods
		public SavedStateRegistryController create(SavedStateRegistryOwner owner) {
			Intrinsics.checkNotNullParameter(owner, "owner");
			return new SavedStateRegistryController(owner, null);
		}
		// endregion
	}
	// endregion
}
