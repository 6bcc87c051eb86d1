package com.google.android.gms.common.internal;

/**
 * Stand-in for an internal class of Google Play services sign-in (not served to this build under
 * this name). app.auth.client.ServiceCallbacks names it only as the type of a status argument.
 */
public class m_2 {
}
