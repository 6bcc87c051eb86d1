/*
 * Binder interface with one call, getInstallReferrer, which takes and returns a Bundle.
 * Stub.asInterface returns the local object when the binder lives in this process and otherwise
 * wraps it in Proxy. Proxy marshals the call by hand: interface token, a presence flag and the
 * Bundle, then it reads any remote exception, a presence flag and the reply Bundle.
 */
package app.referrer;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for the install referrer service.
 */
public interface InstallReferrerService extends IInterface {

    Bundle getInstallReferrer(Bundle input) throws RemoteException;
	
	public abstract class Stub extends Binder implements InstallReferrerService {

        public static InstallReferrerService asInterface(IBinder localObject) {
            // A null binder gives null rather than a proxy.
            if (localObject == null) {
                return null;
            }
            // queryLocalInterface returns non-null only for a binder in this process registered
            // under the descriptor.
            IInterface localIInterface = localObject.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            if (localIInterface != null && localIInterface instanceof InstallReferrerService) {
                return (InstallReferrerService) localIInterface;
            }
            return new Proxy(localObject);
        }

        private static class Proxy implements InstallReferrerService {

            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public Bundle getInstallReferrer(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
                    // The int tells the receiver whether a Bundle follows, 1 for yes and 0 for no;
                    // the reply is read with the same convention.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The first call code selects getInstallReferrer. Flag 0 makes the call block
                    // until the reply arrives.
                    this.remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    // Rethrows any exception the remote side wrote into the reply before the
                    // result is read.
                    reply.readException();
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    // Both parcels return to the Parcel pool even when transact or reading throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
