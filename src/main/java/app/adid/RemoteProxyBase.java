/*
 * Base for Binder client proxies that holds the remote IBinder and the interface descriptor.
 * Subclasses call newRequestParcel, write their arguments, and pass the parcel to transactAndRead,
 * which sends it and returns the reply.
 */
package app.adid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteProxyBase implements IInterface {

    private final String descriptor;
    private final IBinder binder;

    protected RemoteProxyBase(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    /**
     * The request is recycled in every case. readException rethrows an exception that the remote
     * side recorded in the reply, and on a RuntimeException the reply is recycled before
     * rethrowing. On success the caller owns the reply.
     */
    protected final Parcel transactAndRead(int i, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            binder.transact(i, parcel, obtain, 0);
            obtain.readException();
        } catch (RuntimeException e) {
            obtain.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
        return obtain;
    }

    protected final Parcel newRequestParcel() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(descriptor);
        return obtain;
    }
}
