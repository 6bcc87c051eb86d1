/*
 * Client builder that never builds: every buildClient call throws NoSuchMethodError, which is an
 * Error rather than an Exception, so catch (Exception) blocks do not stop it.
 */
package app.auth.client;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

// 不支持创建客户端，调用时抛出 NoSuchMethodError
final class StubConnectionFactory extends Api.AbstractClientBuilder {

    // 重写的方法
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object attribution,
                                                     GoogleApiClient.ConnectionCallbacks connectedListener,
                                                     GoogleApiClient.OnConnectionFailedListener failedListener) {
        throw new NoSuchMethodError();
    }
}
