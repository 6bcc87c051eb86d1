/*
 * Extends the Play services client contract with hooks for setting AuthCallbacks, reacting to
 * disconnect and readiness, and reporting account status.
 */
package app.auth.client;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.IAccountAccessor;

import signin.AuthCallbacks;

/**
 * Internal interface
 */
public interface ServiceCallbacks extends Api.Client {
    void setCallbacks(AuthCallbacks callbacks);

    void onDisconnect();

    void onReady();

    void notifyStatus(IAccountAccessor accountAccessor, boolean connected);
}
