/*
 * Builds clients through the factories' buildClient with a Robolectric application context and the
 * main looper. The tests check that null options fall back to AuthOptions.DEFAULT, that options of
 * another type fail with ClassCastException, and that StubConnectionFactory fails with
 * NoSuchMethodError.
 */
package app.auth.client;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import signin.AuthClient;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

/**
 * The sign-in client factories.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionFactoryTest {

    private static Api.Client build(Api.AbstractClientBuilder factory, Object options) {
        Context context = RuntimeEnvironment.getApplication();
        // Both callbacks are null because the tests only inspect the returned client and never
        // connect it.
        return factory.buildClient(context, Looper.getMainLooper(), null, options,
                (GoogleApiClient.ConnectionCallbacks) null, (GoogleApiClient.OnConnectionFailedListener) null);
    }

    @Test
    public void connectionFactoryBuildsAnAuthClientWithDefaultOptionsForNull() {
        // Null options and DEFAULT passed explicitly must both give the very same DEFAULT
        // instance.
        assertSame(AuthOptions.DEFAULT, ((AuthClient) build(new ConnectionFactory(), null)).getOptions());
        assertSame(AuthOptions.DEFAULT, ((AuthClient) build(new ConnectionFactory(), AuthOptions.DEFAULT)).getOptions());
    }

    @Test
    public void otherOptionsAndTheStubFactoryFail() {
        try {
            build(new ConnectionFactory(), new Api.ApiOptions() {
            });
            fail();
        } catch (ClassCastException expected) {
        }
        try {
            // The stub factory is expected to fail even with valid options.
            build(new StubConnectionFactory(), AuthOptions.DEFAULT);
            fail();
        } catch (NoSuchMethodError expected) {
        }
    }
}
