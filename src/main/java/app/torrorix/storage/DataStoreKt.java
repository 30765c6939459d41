/*
 * Adapts a Kotlin Function1 lambda to LoadedCallback for CachedDataStore.whenLoaded, boxing the
 * success flag before invoking it.
 */
package app.torrorix.storage;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class DataStoreKt {
    public static final void whenLoaded(CachedDataStore store, final Function1<? super Boolean, Unit> onDataLoaded) {
        store.whenLoaded(new DataStore.LoadedCallback() {
            public void onLoaded(boolean success) {
                onDataLoaded.invoke(Boolean.valueOf(success));
            }
        });
    }
}
