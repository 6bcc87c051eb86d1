/*
 * Full-screen exit prompt with a three-column grid of other apps and a native ad. onCreate
 * configures the grid, but it gets no adapter until loadContent runs, and only the network
 * receiver registered in onResume calls that; onPause unregisters it, so those two callbacks must
 * stay paired. Clicks choose between leaving through a thank-you screen, closing this prompt, or
 * opening a more-apps link, and the back key is ignored.
 */
package com.bramerel.corner.sxvideoplayer.apps.SplashExit.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.AdapterRegistry;
import utils.AppUtils;

import adapter.AppListAdapter;

import com.pesonal.adsdk.AppItem;
import com.bramerel.corner.sxvideoplayer.apps.R;
import com.bramerel.corner.sxvideoplayer.apps.SplashExit.Receiver.S_NetworkChangeReceiver;

import java.util.ArrayList;

public class S_ExitActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView appList;
    private AppListAdapter adapter;
    private S_NetworkChangeReceiver networkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.s_activity_exit);
        initRecyclerView();
    }

    private void initRecyclerView() {
        appList = findViewById(R.id.rvApplist);
        appList.setHasFixedSize(true);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);

        appList.setLayoutManager(layoutManager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // exit_yes falls through into exit_no, so after starting the thank-you screen and
            // setting RESULT_OK it also finishes.
            case R.id.exit_yes:
                startActivity(new Intent(S_ExitActivity.this, S_ThankyouActivity.class));
                setResult(RESULT_OK);
            case R.id.exit_no:
                finish();
                break;

            case R.id.exit_more:
                // The link is tried only when a network is available; otherwise only a toast is
                // shown.
                if (AppUtils.isNetworkAvailable(this)) {
                    openLink();
                } else {
                    Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void openLink() {
        try {
            // A null or empty moreAppsLink shows the same toast as a failure, and any exception
            // from parsing or starting the viewer is caught the same way.
            if (com.pesonal.adsdk.AdManager.getInstance(this).moreAppsLink != null && !com.pesonal.adsdk.AdManager.getInstance(this).moreAppsLink.equals("")) {
                Uri uri = Uri.parse(com.pesonal.adsdk.AdManager.getInstance(this).moreAppsLink);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else {
                Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the instance made in the matching onResume; a new receiver is created on
        // every resume.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        networkReceiver = new S_NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void loadContent() {
        // Both native ad callbacks are empty, so success or failure changes nothing here.
        com.pesonal.adsdk.AdManager.getInstance(this).showNativeAd(this, (FrameLayout) findViewById(R.id.native_ad_container), new com.pesonal.adsdk.AdManager.NativeAdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailed() {

            }
        });

        setupAdapter(com.pesonal.adsdk.AdManager.getInstance(this).getExitAppList());

    }

    private void setupAdapter(ArrayList<AppItem> list) {
        appList.setVisibility(View.VISIBLE);
        // exitBackgrounds is a static list built only while empty, so later calls reuse the
        // backgrounds from the first build; the clear below only ever runs on an empty list.
        if (AdapterRegistry.exitBackgrounds.size() == 0) {
            AdapterRegistry.exitBackgrounds.clear();
            // Cycle through the three download backgrounds, one per listed app
            for (int i = 0; i < list.size(); i++) {
                // backgroundIndex is shared with the first splash screen and continues from where
                // it stopped; e.g. from index 2 with three apps the list is bg_2, bg_3, bg_1. An
                // index outside 1 to 3 adds nothing.
                switch (AdapterRegistry.backgroundIndex) {
                    case 1:
                        AdapterRegistry.backgroundIndex = 2;
                        AdapterRegistry.exitBackgrounds.add(R.drawable.s_applist_download_bg_1);
                        break;
                    case 2:
                        AdapterRegistry.backgroundIndex = 3;
                        AdapterRegistry.exitBackgrounds.add(R.drawable.s_applist_download_bg_2);
                        break;
                    case 3:
                        AdapterRegistry.backgroundIndex = 1;
                        AdapterRegistry.exitBackgrounds.add(R.drawable.s_applist_download_bg_3);
                        break;

                }
            }
        }
        adapter = new AppListAdapter(S_ExitActivity.this, list, AdapterRegistry.exitBackgrounds);
        appList.setAdapter(adapter);
    }

    /**
     * The back press is swallowed, so this screen closes only through its buttons.
     */
    @Override
    public void onBackPressed() {

    }
}
