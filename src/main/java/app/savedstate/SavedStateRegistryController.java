package app.savedstate;

import P3.j_2;
import P3.r_2;

import android.os.Bundle;

import androidx.lifecycle.i_2;
import androidx.savedstate.Recreator;

/**
	* Controls the saved state registry of a {@link SavedStateRegistryOwner}.
	* To get an instance use the {@link SavedStateRegistryController#create} factory method.
	*/
public final class SavedStateRegistryController {
	private final SavedStateRegistryOwner                                    owner;
	private final androidx.savedstate.a_2                                    registry;
	private       boolean                                                    restored;
	// region Companion
	public static final Factory Companion = new Factory(null);
	
	/**
	 * The marker argument is ignored; it only keeps this constructor apart from the private one.
	 */
	public SavedStateRegistryController(SavedStateRegistryOwner owner, j_2 marker) {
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
	
	public androidx.savedstate.a_2 getRegistry() {
		return registry;
	}
	// region Methods
	/**
		* Adds a {@link Recreator} to the owner's lifecycle and attaches the registry to it.
		* Only allowed while the owner's lifecycle is still in its initial state.
		*/
	public void performAttach() {
		i_2 lifecycle = this.owner.A1();
		// Attaching is allowed only while the lifecycle is still INITIALIZED; any later call
		// throws.
		if (lifecycle.b() != i_2.b_2.INITIALIZED) {
			throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
		}
		
		// The Recreator observer is added to the lifecycle before the registry is attached to that
		// same lifecycle.
		lifecycle.a(new Recreator(this.owner));
		this.registry.e(lifecycle);
		// Records that attaching is done so performRestore does not attach a second time.
		this.restored = true;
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
		if (!this.restored) {
			performAttach();
		}
		
		i_2 lifecycle = this.owner.A1();
		// Checked after the possible attach, so a started owner fails here even when it was
		// attached just before.
		if (lifecycle.b().c(i_2.b_2.STARTED)) {
			String message = "performRestore cannot be called when owner is " + (lifecycle.b());
			throw new IllegalStateException(message.toString());
		}
		registry.f(savedState);
	}
	
	/**
		* Saves the state to bundle
		*
		* @param outBundle bundle for saving state
		*/
	public void performSave(Bundle outBundle) {
		r_2.f(outBundle, "outBundle");
		this.registry.g(outBundle);
	}
	// endregion
	
	private SavedStateRegistryController(SavedStateRegistryOwner owner) {
		this.owner = owner;
		this.registry = new androidx.savedstate.a_2();
	}
	// region Others
	public static final class Factory {
		public Factory(j_2 marker) {
			this();
		}
		
		private Factory() {}
		
		// region Methods
		public SavedStateRegistryController create(SavedStateRegistryOwner owner) {
			r_2.f(owner, "owner");
			return new SavedStateRegistryController(owner, null);
		}
		// endregion
	}
	// endregion
}
