/*
 * Client-side proxy that queries the remote advertising-id service through its IBinder. Each
 * method builds a request headed by the interface token and sends it under a fixed transaction
 * code. It then reads one string or boolean from the reply and recycles that reply, because
 * transactAndRead hands the reply to the caller.
 */
package app.adid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends RemoteProxyBase implements AdvertisingIdService {

    AdvertisingIdProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final String getId() throws RemoteException {
        // Transaction code 1 replies with the id as a string.
        Parcel transactAndRead = transactAndRead(1, newRequestParcel());
        String readString = transactAndRead.readString();
        transactAndRead.recycle();
        return readString;
    }

    @Override
    public final boolean isAdIdFakeForDebugLogging() throws RemoteException {
        // Transaction code 6 returns whether the id is a fake one for debug logging.
        Parcel transactAndRead = transactAndRead(6, newRequestParcel());
        boolean b = ParcelHelper.readBoolean(transactAndRead);
        transactAndRead.recycle();
        return b;
    }

    @Override
    public final boolean isLimitAdTrackingEnabled(boolean z) throws RemoteException {
        Parcel request = newRequestParcel();
        ParcelHelper.writeBoolean(request, true);
        // Code 2 takes one boolean argument, which is written into the request before sending, and
        // replies with the limit-tracking flag.
        Parcel transactAndRead = transactAndRead(2, request);
        boolean b = ParcelHelper.readBoolean(transactAndRead);
        transactAndRead.recycle();
        return b;
    }
}
