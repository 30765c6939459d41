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
        // Transaction code 1 returns the id as a string, which the reply may carry as null.
        Parcel reply = transactAndRead(1, newRequestParcel());
        String id = reply.readString();
        reply.recycle();
        return id;
    }

    @Override
    public final boolean isAdIdFakeForDebugLogging() throws RemoteException {
        // Transaction code 6 returns whether the id is a fake one for debug logging.
        Parcel reply = transactAndRead(6, newRequestParcel());
        boolean fakeForDebugLogging = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return fakeForDebugLogging;
    }

    @Override
    public final boolean isLimitAdTrackingEnabled(boolean flag) throws RemoteException {
        Parcel request = newRequestParcel();
        // Writes true no matter what flag is, so the argument has no effect on the request.
        ParcelHelper.writeBoolean(request, true);
        // Transaction code 2; the reply carries the limit-ad-tracking flag.
        Parcel reply = transactAndRead(2, request);
        boolean limitAdTracking = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return limitAdTracking;
    }
}
