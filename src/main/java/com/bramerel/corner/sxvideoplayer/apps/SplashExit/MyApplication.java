/*
 * Application entry that, after the ad library's own setup, starts OneSignal push handling. When a
 * notification is opened, its additional data is read for an external_link value: a non-empty link
 * opens in a viewing activity, otherwise the app's launch intent starts. Notifications arriving in
 * the foreground are shown as notifications, and the device is unsubscribed when notifications are
 * turned off.
 */
package com.bramerel.corner.sxvideoplayer.apps.SplashExit;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.pesonal.adsdk.AdsApplication;

import org.json.JSONObject;

public class MyApplication extends AdsApplication {
    public static int counter = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        OneSignal.startInit(this).setNotificationOpenedHandler(new OneSignal.NotificationOpenedHandler() {
            @Override
            public void notificationOpened(OSNotificationOpenResult result) {
                Intent goActivity;
                Uri uri;
                try {
                    // The payload is reparsed from its string form; getString throws when the key
                    // is absent, which lands in the outer catch and does nothing.
                    JSONObject jsonObject = new JSONObject(String.valueOf(result.notification.payload.additionalData));
                    String link = jsonObject.getString("external_link");
                    if (link != null && !link.equals("")) {
                        uri = Uri.parse(link);
                        goActivity = new Intent(Intent.ACTION_VIEW, uri);
                        // NEW_TASK is required because the start comes from the application
                        // context rather than an activity.
                        goActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {
                        goActivity = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    }
                    try {
                        startActivity(goActivity);
                    } catch (ActivityNotFoundException e) {
                        // When no activity can open the link, this toast is shown instead of
                        // crashing.
                        Toast.makeText(MyApplication.this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                }
            }
        })
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
    }
}
