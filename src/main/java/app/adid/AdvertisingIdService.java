/*
 * Client view of a remote service that answers three advertising-id queries, each of which may
 * throw RemoteException.
 */
package app.adid;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface {


    public String getId() throws RemoteException;

    public boolean isAdIdFakeForDebugLogging() throws RemoteException;

    public boolean isLimitAdTrackingEnabled(boolean z) throws RemoteException;
}
