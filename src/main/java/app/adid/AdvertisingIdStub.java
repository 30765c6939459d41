package app.adid;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdvertisingIdStub extends RemoteStubBase implements AdvertisingIdService {

    /**
     * A null binder gives null rather than a proxy.
     */
    public static AdvertisingIdService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // Returns the same-process implementation directly when one is registered, avoiding a
        // parcel round trip; otherwise it wraps the binder in a proxy.
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        if (localInterface instanceof AdvertisingIdService) {
            return (AdvertisingIdService) localInterface;
        }
        return new AdvertisingIdProxy(binder);
    }
}
