/*
 * Exit screen with three image buttons: rate opens the store page, exit closes the whole task, and
 * cancel goes back to S_FirstSplashActivity. A native banner ad loads into native_ad_container,
 * and its wrapper ll_adbanner is shown on load or removed on failure. Back is ignored, so the user
 * must pick a button.
 */
package com.bramerel.corner.sxvideoplayer.apps.SplashExit.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pesonal.adsdk.AdManager;
import com.bramerel.corner.sxvideoplayer.apps.R;

public class S_ThankyouActivity extends AppCompatActivity {

    @Override
    public void onBackPressed()
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window feature and flags are set before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_thankyou);

        // The wrapper's visibility follows the ad result, so a failed ad leaves no empty space.
        AdManager.getInstance(this).showNativeBannerAd(this,(ViewGroup) findViewById(R.id.native_ad_container),
                new AdManager.AdNativeListener() {
            @Override
            public void onAdLoaded() {
                ((LinearLayout) findViewById(R.id.ll_adbanner)).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailed() {
                ((LinearLayout) findViewById(R.id.ll_adbanner)).setVisibility(View.GONE);
            }
        });

        ((ImageView) findViewById(R.id.exit_rate)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(S_ThankyouActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        ((ImageView) findViewById(R.id.exit_dialog_exit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity finishes this activity and the activities below it in the task
                // that share its affinity, so nothing remains to return to.
                finishAffinity();
            }
        });

        ((ImageView) findViewById(R.id.exit_dialog_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh S_FirstSplashActivity and finishes this one.
                startActivity(new Intent(S_ThankyouActivity.this,S_FirstSplashActivity.class));
                finish();
            }
        });
    }


}
