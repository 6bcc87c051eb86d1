package com.onesignal;

import org.json.JSONObject;

/**
 * Stand-in for the OneSignal push SDK's opened-notification result (com.onesignal, not available to
 * this build). MyApplication reads the notification's data as result.a.d.f.
 */
public class OSNotificationOpenResult {
    /**
     * The opened notification.
     */
    public final Notification a;

    OSNotificationOpenResult(JSONObject data) {
        a = new Notification(data);
    }

    public static class Notification {
        /**
         * The notification's payload.
         */
        public final Payload d;

        Notification(JSONObject data) {
            d = new Payload(data);
        }
    }

    public static class Payload {
        /**
         * The data sent with the notification.
         */
        public final JSONObject f;

        Payload(JSONObject data) {
            f = data;
        }
    }
}
