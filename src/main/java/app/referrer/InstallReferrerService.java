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
            if (localObject == null) {
                return null;
            }
            // A binder in the same process yields its own implementation directly. Any other
            // binder is wrapped in a Proxy that marshals each call.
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
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    // This token must equal the descriptor used in asInterface and expected by the
                    // service side.
                    obtain.writeInterfaceToken("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
                    if (bundle != null) {
                        // A leading 1 or 0 flags whether a Bundle follows. The reply is read back
                        // with the same convention.
                        obtain.writeInt(1);
                        bundle.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // Code 1 selects getInstallReferrer. Flag 0 makes the call block until the
                    // reply arrives.
                    this.remote.transact(1, obtain, obtain2, 0);
                    // Rethrows any exception the service wrote into the reply, before the result
                    // is read.
                    obtain2.readException();
                    return obtain2.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(obtain2) : null;
                } finally {
                    // Both parcels are recycled on every path, including when transact or
                    // readException throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
