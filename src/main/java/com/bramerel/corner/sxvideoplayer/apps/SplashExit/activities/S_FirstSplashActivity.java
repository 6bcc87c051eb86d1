/*
 * First full-screen splash screen. On Android 6.0 and later it requests storage and phone-state
 * permissions and sends the user to the write-settings page when that permission is missing; a
 * denial of any runtime permission shows a toast and closes the screen. onResume asks the ad
 * manager to load ads and registers a network receiver whose broadcasts call loadContent, which
 * shows a native ad and fills a three-column app grid; onPause unregisters it. The get-started
 * button shows an interstitial and moves on to the second splash screen once it closes, and the
 * back key is ignored.
 */
package com.bramerel.corner.sxvideoplayer.apps.SplashExit.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.AdapterRegistry;

import adapter.AppListAdapter;

import com.pesonal.adsdk.AppItem;
import com.bramerel.corner.sxvideoplayer.apps.R;
import com.bramerel.corner.sxvideoplayer.apps.SplashExit.Receiver.S_NetworkChangeReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class S_FirstSplashActivity extends AppCompatActivity implements View.OnClickListener {

    RecyclerView.LayoutManager layoutManager;
    RecyclerView appList;
    private AppListAdapter adapter;
    private S_NetworkChangeReceiver networkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.s_activity_first_splash);
        // Runtime permissions and Settings.System.canWrite exist only from API 23, hence both
        // version checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestAppPermissions();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                // Opens the system page where the user can allow this package to modify system
                // settings.
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 1);
            }
        }

        appList = findViewById(R.id.rvApplist);
        appList.setHasFixedSize(true);

        layoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);

        appList.setLayoutManager(layoutManager);
    }

    /**
     * Links the request made in requestAppPermissions to its handling in
     * onRequestPermissionsResult.
     */
    private static final int SPLASH_ACTIVITY_PERMISSION_CODE = 111;


    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case SPLASH_ACTIVITY_PERMISSION_CODE: {
                // Fill with actual results from user
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Presetting GRANTED means a permission left out of the request because it was
                // already held still passes the check below.
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // All three must be granted; e.g. if only READ_PHONE_STATE was requested and
                // refused, the map holds GRANTED, GRANTED, DENIED and the screen closes.
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                ) {
                    // All Permissions Granted
                } else {
                    // Permission Denied
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Toast.makeText(getApplicationContext(),
                                "My App cannot run without " +
                                        "Storage & Microphone" +
                                        " Permissions.\nRelaunch My App or allow permissions in Applications Settings",
                                Toast.LENGTH_LONG).show();
                        // Finishing here ends the splash flow, so the user has to relaunch the app
                        // after granting.
                        finish();
                    }
                }
            }
            break;
            default:
                // Other request codes go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Collects every permission not yet held and requests them in one dialog; when all three are
     * held nothing is requested.
     */
    private void requestAppPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> listPermissionsNeeded = new ArrayList<>();
            List<String> permissionDenied = new ArrayList<>();
            // addMissingPermission returns false only for a missing permission with no rationale
            // to show, and then a readable label is added here.
            if (!addMissingPermission(permissionDenied, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                listPermissionsNeeded.add("Read Storage");
            }
            if (!addMissingPermission(permissionDenied, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                listPermissionsNeeded.add("Write Storage");
            }
            if (!addMissingPermission(permissionDenied, Manifest.permission.READ_PHONE_STATE)) {
                listPermissionsNeeded.add("Phone State");
            }
            if (permissionDenied.size() > 0) {
                requestPermissions(permissionDenied.toArray(new String[permissionDenied.size()])
                        , SPLASH_ACTIVITY_PERMISSION_CODE);
                return;
            }
        }
    }

    /**
     * Adds the permission to the list when it is not held, and returns false only when it is
     * missing and shouldShowRequestPermissionRationale is false, as on a first request or after a
     * do-not-ask-again denial. Held permissions and pre-23 devices return true.
     */
    private boolean addMissingPermission(List<String> permissionList, String permissionMissing) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permissionMissing) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permissionMissing);
                if (!shouldShowRequestPermissionRationale(permissionMissing)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_getstart:
                // The next screen opens only from onAdClosed; if the ad manager never calls it,
                // this screen stays.
                com.pesonal.adsdk.AdManager.getInstance(this).showInterstitialAd(this, new com.pesonal.adsdk.AdManager.InterstitialAdListener() {
                    @Override
                    public void onAdClosed() {
                        startActivity(new Intent(S_FirstSplashActivity.this, S_SecondSplashActivity.class));
                        // Finishing removes this splash from the back stack so the user cannot
                        // return to it.
                        finish();
                    }
                });

                break;
        }
    }

    /**
     * The back press is swallowed, so the user leaves only through the get-started button.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Ad loading starts again on every resume; both listener callbacks are empty.
        com.pesonal.adsdk.AdManager.getInstance(this).loadAd(this, new com.pesonal.adsdk.AdManager.AdLoadListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailed() {

            }
        });

        // A new receiver is registered on each resume and unregistered in onPause; its broadcasts
        // are the only trigger for loadContent and therefore for the grid's adapter.
        networkReceiver = new S_NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }

    /**
     * Shows a native ad in native_ad_container and fills the grid from the ad manager's splash app
     * list, replacing any earlier adapter on each broadcast.
     */
    public void loadContent() {
        com.pesonal.adsdk.AdManager.getInstance(this).showNativeAd(this, (FrameLayout) findViewById(R.id.native_ad_container), new com.pesonal.adsdk.AdManager.NativeAdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailed() {

            }
        });

        setupAdapter(com.pesonal.adsdk.AdManager.getInstance(this).getSplashAppList());

    }

    private void setupAdapter(ArrayList<AppItem> list) {
        appList.setVisibility(View.VISIBLE);
        // splashBackgrounds is static and built only while empty, so later calls keep the
        // backgrounds from the first build.
        if (AdapterRegistry.splashBackgrounds.size() == 0) {
            AdapterRegistry.splashBackgrounds.clear();
            // Cycle through the three download backgrounds, one per listed app
            for (int i = 0; i < list.size(); i++) {
                // backgroundIndex is shared with the exit screen, so the cycle resumes where that
                // list stopped; e.g. from index 3 with four apps: bg_3, bg_1, bg_2, bg_3.
                switch (AdapterRegistry.backgroundIndex) {
                    case 1:
                        AdapterRegistry.backgroundIndex = 2;
                        AdapterRegistry.splashBackgrounds.add(R.drawable.s_applist_download_bg_1);
                        break;
                    case 2:
                        AdapterRegistry.backgroundIndex = 3;
                        AdapterRegistry.splashBackgrounds.add(R.drawable.s_applist_download_bg_2);
                        break;
                    case 3:
                        AdapterRegistry.backgroundIndex = 1;
                        AdapterRegistry.splashBackgrounds.add(R.drawable.s_applist_download_bg_3);
                        break;

                }
            }
        }
        // The adapter pairs each listed app with the background at the same position in the shared
        // list.
        adapter = new AppListAdapter(S_FirstSplashActivity.this, list, AdapterRegistry.splashBackgrounds);
        appList.setAdapter(adapter);
    }

}
