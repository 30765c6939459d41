/*
 * Base for service-side stubs: a Binder that is also an IInterface.
 */
package app.adid;

import android.os.Binder;
import android.os.IInterface;

public abstract class RemoteStubBase extends Binder implements IInterface {
}
