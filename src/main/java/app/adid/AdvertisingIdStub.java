/*
 * Turns an IBinder into an AdvertisingIdService. A null binder yields null. A same-process object
 * implementing the interface under the descriptor is returned as is, and any other binder is
 * wrapped in an AdvertisingIdProxy.
 */
package app.adid;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdvertisingIdStub extends RemoteStubBase implements AdvertisingIdService {

    public static AdvertisingIdService asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        if (queryLocalInterface instanceof AdvertisingIdService) {
            return (AdvertisingIdService) queryLocalInterface;
        }
        return new AdvertisingIdProxy(iBinder);
    }
}
