package app.torrorix.storage;

import O3.l_2;

/**
 * Adapter that lets a single-argument function value serve as a LoadedCallback.
 */
public abstract class DataStoreKt {
    public static final void whenLoaded(CachedDataStore $this$whenLoaded, final l_2 onDataLoaded) {
        $this$whenLoaded.whenLoaded(new DataStore.LoadedCallback() {
            public void onLoaded(boolean success) {
                // The boolean is boxed because the function takes an object argument.
                onDataLoaded.f(Boolean.valueOf(success));
            }
        });
    }
}
