/*
 * Launch screen built on ADS_SplashActivity: it plays a fade-in animation and passes the installed
 * version code to checkAppVersion. The SplashCallback then chooses one path: go on to
 * S_FirstSplashActivity, show an update dialog, show an install dialog, or restart this screen.
 * When a network is required and missing, it registers S_NetworkChangeReceiver and waits for
 * loadContent to be called. onDestroy unregisters the receiver only if it was created. Back does
 * nothing, so the user cannot leave while a check or dialog is pending.
 */
package com.bramerel.corner.sxvideoplayer.apps.SplashExit.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import utils.AppUtils;

import com.pesonal.adsdk.ADS_SplashActivity;
import com.pesonal.adsdk.SplashCallback;
import com.bramerel.corner.sxvideoplayer.apps.R;
import com.bramerel.corner.sxvideoplayer.apps.SplashExit.Receiver.S_NetworkChangeReceiver;

import org.json.JSONObject;

public class S_SplashScreen extends ADS_SplashActivity {
    private S_NetworkChangeReceiver networkReceiver;

    /**
     * Finishes this screen so that back from the next screen does not return to the splash.
     */
    private void openFirstSplash() {
        startActivity(new Intent(this, S_FirstSplashActivity.class));
        finish();
    }

    /**
     * Reads this package's versionCode from PackageManager and returns 0 if the lookup fails.
     */
    public int getVersionCode() {
        PackageManager pm = getPackageManager();
        PackageInfo packageInfo;
        int versionCode = 0;
        try {
            packageInfo = pm.getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Shows a non-cancelable install dialog using the shared installnewappdialog layout. Its
     * button calls openStoreLink from the base class, and if no app can handle it the error is
     * ignored and the dialog stays open.
     */
    public void showInstallDialog(String str) {
        Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        View inflate = getLayoutInflater().inflate(R.layout.installnewappdialog, (ViewGroup) null);
        dialog.setContentView(inflate);

        TextView update = inflate.findViewById(R.id.update);
        TextView update_title = inflate.findViewById(R.id.txt_title);
        TextView update_description = inflate.findViewById(R.id.txt_decription);


        update.setText("Install Now");
        update_title.setText("Install our new app now and enjoy");
        update_description.setText(
                "We have transferred our server, so install our new app by clicking the button below to enjoy the new features of app."
        );

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    openStoreLink(S_SplashScreen.this);
                } catch (ActivityNotFoundException unused) {
                }
            }
        });

        // On Lollipop and above the dialog is created explicitly before show().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.create();
        }
        dialog.show();
        Window window = dialog.getWindow();
        // Full width and wrapped height, applied after show(). The transparent background lets the
        // layout's own shape show.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Empty on purpose: back is swallowed for the whole splash, including while the dialogs are
     * up.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Requested before super.onCreate and setContentView, because window features must be set
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.s_activity_splash_screen);

        ((ImageView) findViewById(R.id.iv_bg)).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_splash_alpha));

        // The version code read from the package is handed to checkAppVersion, and only one
        // callback method drives what happens next.
        checkAppVersion(this, getVersionCode(), new SplashCallback() {

            @Override
            public void onProceed() {
                // When internetRequired is false the app proceeds offline. Otherwise it stays here
                // with a toast until a connectivity broadcast finds a network (loadContent).
                if (!ADS_SplashActivity.internetRequired || AppUtils.isNetworkAvailable(S_SplashScreen.this)) {
                    openFirstSplash();
                } else {
                    Toast.makeText(S_SplashScreen.this, "Please enable internet connection to further proceed!", Toast.LENGTH_SHORT).show();
                    // This is the only place the receiver is created, which is why onDestroy
                    // checks it for null.
                    networkReceiver = new S_NetworkChangeReceiver(S_SplashScreen.this);
                    registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                }
            }

            @Override
            public void onUpdate(String str) {
                showUpdateDialog(str);
            }

            @Override
            public void onRedirect(String str) {
                showInstallDialog(str);
            }

            @Override
            public void onExtraData(JSONObject jSONObject) {
                new StringBuilder().append("ongetExtradata: ").append(jSONObject.toString()).toString();
            }

            // Starts a new instance of this screen and finishes the current one, so the version
            // check runs again from scratch.
            @Override
            public void onRestart() {
                S_SplashScreen.this.startActivity(new Intent(S_SplashScreen.this, S_SplashScreen.class));
                S_SplashScreen.this.finish();
            }
        });
    }

    /**
     * Called by the connectivity receiver while this screen waits for a network; moves on once
     * one is connected.
     */
    public void loadContent() {
        // The isFinishing check stops repeated connectivity broadcasts from opening the next
        // screen twice, because the first openFirstSplash already calls finish().
        if (AppUtils.isNetworkAvailable(this) && !isFinishing()) {
            openFirstSplash();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws for a receiver that was never registered, so it is skipped
        // when the online path was taken.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    /**
     * The button opens link as a URI. If no app can handle it, the error is ignored and the dialog
     * stays open.
     */
    public void showUpdateDialog(final String link) {
        Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        View inflate = getLayoutInflater().inflate(R.layout.installnewappdialog, (ViewGroup) null);
        dialog.setContentView(inflate);

        TextView update = inflate.findViewById(R.id.update);
        TextView update_title = inflate.findViewById(R.id.txt_title);
        TextView update_description = inflate.findViewById(R.id.txt_decription);


        // Same layout as the install dialog, with the description hidden and the button opening
        // the link it was given.
        update.setText("Update Now");
        update_title.setText("Update our new app now and enjoy");
        update_description.setText("");
        update_description.setVisibility(View.GONE);

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    S_SplashScreen.this.startActivity(intent);
                } catch (ActivityNotFoundException unused) {
                }
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.create();
        }
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
