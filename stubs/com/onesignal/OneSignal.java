package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for the OneSignal push SDK and its service (com.onesignal), with the calls MyApplication
 * makes: startInit(context).setNotificationOpenedHandler(handler).inFocusDisplaying(option)
 * .unsubscribeWhenNotificationsAreDisabled(flag).init(). The served SDK (3.16.1) needs a
 * firebase-messaging older than any Maven Central serves. Nothing is received from a server;
 * openNotification hands a notification's data to the handler registered by init(), as a user's tap
 * on a notification would.
 */
public class OneSignal {
    private static NotificationOpenedHandler openedHandler;

    public enum OSInFocusDisplayOption {
        Notification
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /**
     * Delivers an opened notification carrying data to the registered handler, if any.
     */
    public static void openNotification(JSONObject data) {
        if (openedHandler != null) {
            openedHandler.notificationOpened(new OSNotificationOpenResult(data));
        }
    }

    public static class Builder {
        private NotificationOpenedHandler handler;

        /**
         * Sets the handler that init() registers.
         */
        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        /**
         * The in-focus display option; the stand-in shows nothing, so it is not kept.
         */
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        /**
         * A flag of the real SDK; the stand-in has no use for it.
         */
        public Builder unsubscribeWhenNotificationsAreDisabled(boolean flag) {
            return this;
        }

        /**
         * Starts the stand-in: registers the handler for openNotification.
         */
        public void init() {
            openedHandler = handler;
        }
    }
}
