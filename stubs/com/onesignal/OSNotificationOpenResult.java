package com.onesignal;

import org.json.JSONObject;

/**
 * Stand-in for the OneSignal push SDK's opened-notification result (com.onesignal, see
 * OneSignal). MyApplication reads the notification's data as
 * result.notification.payload.additionalData.
 */
public class OSNotificationOpenResult {
    /**
     * The opened notification.
     */
    public final Notification notification;

    OSNotificationOpenResult(JSONObject data) {
        notification = new Notification(data);
    }

    public static class Notification {
        /**
         * The notification's payload.
         */
        public final Payload payload;

        Notification(JSONObject data) {
            payload = new Payload(data);
        }
    }

    public static class Payload {
        /**
         * The data sent with the notification.
         */
        public final JSONObject additionalData;

        Payload(JSONObject data) {
            additionalData = data;
        }
    }
}
