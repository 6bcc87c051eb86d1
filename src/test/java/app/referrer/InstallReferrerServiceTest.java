/*
 * Drives InstallReferrerService.Stub against FakeService, a Binder that checks the interface
 * token. FakeService records each call's code and the request's package_name, then writes either
 * an exception or a Bundle reply. The tests cover a full proxy round trip, a null binder, a binder
 * with a local interface attached, null requests and replies, and an exception thrown by the
 * remote side.
 */
package app.referrer;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

/**
 * Stub.asInterface gives a local implementation as is, any other binder a Proxy that
 * marshals getInstallReferrer over transact code 1.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerServiceTest {
    /**
     * The token the proxy writes and that onTransact enforces. If the Stub used a different token,
     * enforceInterface would throw.
     */
    private static final String DESCRIPTOR = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";

    /** A remote service: notes each call as "code key-of-the-bundle" and answers with its reply. */
    private static class FakeService extends Binder {
        final List<String> calls = new ArrayList<>();
        Bundle answer;
        RuntimeException failure;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface(DESCRIPTOR);
            // An int marker comes first: nonzero means a Bundle follows. A null request is
            // therefore logged as "1 null".
            calls.add(code + " " + (data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data).getString("package_name") : null));
            if (failure != null) {
                // The proxy's readException rethrows this in the caller.
                reply.writeException(failure);
            } else {
                reply.writeNoException();
                // Marker 0 tells the proxy to return a null Bundle without reading further.
                reply.writeInt(answer != null ? 1 : 0);
                if (answer != null) {
                    answer.writeToParcel(reply, 0);
                }
            }
            return true;
        }
    }

    @Test
    public void proxyMarshalsGetInstallReferrerOverCodeOne() throws RemoteException {
        FakeService service = new FakeService();
        service.answer = new Bundle();
        service.answer.putString("install_referrer", "utm_source=test");
        Bundle request = new Bundle();
        request.putString("package_name", "com.example");

        // Request in, reply out: exactly one transaction with code 1 carrying package_name
        // "com.example".
        Bundle result = InstallReferrerService.Stub.asInterface(service).getInstallReferrer(request);

        assertEquals("utm_source=test", result.getString("install_referrer"));
        assertEquals(Arrays.asList("1 com.example"), service.calls);
    }

    @Test
    public void asInterfaceAndProxyBranches() throws RemoteException {
        // A null binder gives a null interface.
        assertNull(InstallReferrerService.Stub.asInterface(null));

        InstallReferrerService local = new InstallReferrerService.Stub() {
            public Bundle getInstallReferrer(Bundle input) {
                return input;
            }

            public android.os.IBinder asBinder() {
                return this;
            }
        };
        Binder binder = new Binder();
        // With the descriptor attached, queryLocalInterface finds local, so asInterface returns it
        // without wrapping it in a Proxy.
        binder.attachInterface(local, DESCRIPTOR);
        assertSame(local, InstallReferrerService.Stub.asInterface(binder));

        FakeService service = new FakeService();
        InstallReferrerService proxy = InstallReferrerService.Stub.asInterface(service);
        // FakeService has no attached interface, so asInterface returns a Proxy, and the Proxy's
        // asBinder returns the wrapped binder.
        assertSame(service, proxy.asBinder());
        // A null request and a null answer both travel as 0 markers, so the result is null.
        assertNull(proxy.getInstallReferrer(null));
        assertEquals(Arrays.asList("1 null"), service.calls);

        // Once failure is set, every later call on this service fails with that exception and its
        // message.
        service.failure = new IllegalStateException("no referrer");
        try {
            proxy.getInstallReferrer(new Bundle());
            fail();
        } catch (IllegalStateException e) {
            assertEquals("no referrer", e.getMessage());
        }
    }
}
