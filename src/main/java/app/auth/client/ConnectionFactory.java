/*
 * Builds the sign-in client for the Play services API framework by reading the options passed in
 * as attribution as AuthOptions and constructing an AuthClient from them together with the
 * context, looper, settings and both listeners.
 */
package app.auth.client;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import signin.AuthClient;

// 工厂类：创建客户端
final class ConnectionFactory extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client
    buildClient(
            Context context,
            Looper looper,
            ClientSettings settings,
            Object attribution,
            GoogleApiClient.ConnectionCallbacks connectedListener,
            GoogleApiClient.OnConnectionFailedListener failedListener) {
        // Any non-null object other than AuthOptions fails here with ClassCastException; null
        // falls back to DEFAULT, so the client always receives options.
        AuthOptions options = ((AuthOptions) attribution);

        if (options == null) {
            options = AuthOptions.DEFAULT;
        }

        return new AuthClient(
                context,
                looper,
                true,
                settings,
                options,
                connectedListener,
                failedListener);
    }
}
