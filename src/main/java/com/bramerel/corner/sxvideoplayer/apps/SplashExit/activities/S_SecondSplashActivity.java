/*
 * Home screen shown after the splash, offering start, more-apps, privacy, rate and share buttons,
 * all routed through one onClick by view id. The start button and the back key each show an
 * interstitial from the AdManager singleton and move on once it closes. Back leads to
 * S_ExitActivity for result, and a confirmed exit finishes this screen too. Each onResume shows a
 * banner and registers a fresh network receiver, which onPause unregisters, so the two calls must
 * stay paired. The more-apps dialog copies up to six entries into moreApps, and its download
 * button reads only the first entry after shuffling.
 */
package com.bramerel.corner.sxvideoplayer.apps.SplashExit.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import utils.AppUtils;

import com.bumptech.glide.Glide;
import com.pesonal.adsdk.AdManager;
import com.pesonal.adsdk.MoreAppItem;
import com.bramerel.corner.sxvideoplayer.apps.AppContent.Ui.Activityes1.MainActivity1;
import com.bramerel.corner.sxvideoplayer.apps.R;
import com.bramerel.corner.sxvideoplayer.apps.SplashExit.Receiver.S_NetworkChangeReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import imageoptions.GlideOptions;

public class S_SecondSplashActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Replaced on every onResume and unregistered in onPause, so it always refers to the receiver
     * registered for the current foreground period.
     */
    private S_NetworkChangeReceiver networkReceiver;
    private Dialog moreAppsDialog;
    public ArrayList<MoreAppItem> moreApps = new ArrayList<>();

    /**
     * Opens AdManager's adUrl with ACTION_VIEW. A null or empty URL, or any exception while
     * starting the viewer (such as no app handling the URI), shows the connection toast instead.
     */
    private void openAdUrl() {
        try {
            if (AdManager.getInstance(this).adUrl != null) {
                if (!AdManager.getInstance(this).adUrl.equals("")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AdManager.getInstance(this).adUrl)));
                    return;
                }
            }
            Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Callers only pass a list with size > 0. The method reads moreApps.get(0) several times, so
     * an empty list would throw. The dialog is not cancelable, so it closes only through its two
     * buttons.
     */
    private void showMoreAppsDialog(ArrayList<MoreAppItem> arrayList) {
        this.moreAppsDialog = new Dialog(this);
        this.moreAppsDialog.setCancelable(false);
        this.moreAppsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.moreAppsDialog.setContentView(R.layout.s_dialog_more_app);
        Button btnDismiss = this.moreAppsDialog.findViewById(R.id.dialog_dismiss);
        Button btnDownload = this.moreAppsDialog.findViewById(R.id.dialog_download);
        TextView tvAdsTitle = this.moreAppsDialog.findViewById(R.id.dialog_ad_title);
        ImageView iv = this.moreAppsDialog.findViewById(R.id.dialog_ad_icon);
        // Take at most six apps from the list, replacing the picks of an earlier opening
        this.moreApps.clear();
        for (int i = 0; i < 6 && i < arrayList.size(); i++) {
            this.moreApps.add(arrayList.get(i));
        }
        // Shuffling picks which of the copied entries is shown, because only index 0 is used
        // afterwards. For example, with 10 apps available, the first 6 are copied, shuffled, and
        // one of those six is displayed.
        Collections.shuffle(this.moreApps);
        tvAdsTitle.setText(moreApps.get(0).getTitle().split(",")[0]);
        Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        shake.setRepeatCount(Animation.INFINITE);
        Glide.with(this)
                .load(moreApps.get(0).getIconUrl())
                .apply(GlideOptions.placeholderOf(R.mipmap.ic_launcher))
                .into(iv);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks a target in this order: the URL after the comma in the title, then the
                // installed app's launcher, then its store page. The dialog is dismissed after
                // whichever branch runs.
                if (S_SecondSplashActivity.this.moreApps.get(0).getTitle().split(",").length > 1) {
                    S_SecondSplashActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(S_SecondSplashActivity.this.moreApps.get(0).getTitle().split(",")[1])));
                } else if (AppUtils.isAppInstalled(S_SecondSplashActivity.this, S_SecondSplashActivity.this.moreApps.get(0).getPackageId())) {
                    Intent launchIntentForPackage = S_SecondSplashActivity.this.getPackageManager().getLaunchIntentForPackage(S_SecondSplashActivity.this.moreApps.get(0).getPackageId());
                    // An installed package with no launch intent opens nothing, but the dialog is
                    // still dismissed.
                    if (launchIntentForPackage != null) {
                        S_SecondSplashActivity.this.startActivity(launchIntentForPackage);
                    }
                } else {
                    S_SecondSplashActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.getPlayStoreUrl(S_SecondSplashActivity.this.moreApps.get(0).getPackageId()))));
                }
                S_SecondSplashActivity.this.moreAppsDialog.dismiss();
            }
        });
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                S_SecondSplashActivity.this.moreAppsDialog.dismiss();
            }
        });
        this.moreAppsDialog.show();
    }

    /**
     * Writes the banner bitmap as a PNG to image.png in the external cache dir, overwriting any
     * earlier copy. It then shares that image together with this app's store link through a
     * chooser. A failure while writing is rethrown unchecked rather than shown to the user.
     */
    private void shareApp() {
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.mipmap.banner);
        File newFile = new File(getExternalCacheDir() + "/image.png");
        try {
            FileOutputStream out = new FileOutputStream(newFile);
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("image/*");
        i.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(newFile));
        } else {
            i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", newFile));
        }
        startActivity(Intent.createChooser(i, "Share Image using"));
    }

    public void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requests two separate native ads into two containers in the layout. The listeners do
     * nothing, so AdManager alone decides what each container shows.
     */
    public void loadNativeAds() {

        AdManager.getInstance(this).showNativeAd(this, (FrameLayout) findViewById(R.id.native_ad_container),
                new AdManager.AdNativeListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailed() {
                    }
                });
        AdManager.getInstance(this).showSecondNativeAd(this, (FrameLayout) findViewById(R.id.native_ad_container2),
                new AdManager.AdNativeListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailed() {
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 3 is the exit screen started from onBackPressed. Confirming exit there
        // finishes this screen as well.
        if (resultCode == RESULT_OK && requestCode == 3) {
            // Passes RESULT_OK up so that an activity which started this one for result can close
            // in turn.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * super is not called, so back never closes this screen directly. Leaving goes through the
     * interstitial, then the exit screen, then the result handled in onActivityResult.
     */
    @Override
    public void onBackPressed() {
        AdManager.getInstance(this).showInterstitialAd(this,
                new AdManager.AdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        startActivityForResult(new Intent(S_SecondSplashActivity.this, S_ExitActivity.class), 3);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // iv_ad always opens the more-apps dialog. The switch handles every other id, and unknown
        // ids do nothing.
        if (view.getId() != R.id.iv_ad) {
            Toast toast;
            switch (view.getId()) {
                case R.id.iv_more:
                    // When fl_ad is visible, iv_more behaves like iv_ad. Otherwise it opens adUrl,
                    // but only if a network is available.
                    if (((FrameLayout) findViewById(R.id.fl_ad)).getVisibility() == View.VISIBLE) {
                        if (AdManager.getInstance(this).getMoreApps().size() > 0) {
                            showMoreAppsDialog(AdManager.getInstance(this).getMoreApps());
                            return;
                        } else {
                            toast = Toast.makeText(this, "Something went wrong. Try after some time.", Toast.LENGTH_SHORT);
                        }
                    } else if (AppUtils.isNetworkAvailable(this)) {
                        openAdUrl();
                        return;
                    } else {
                        toast = Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_SHORT);
                    }
                    toast.show();
                    return;
                case R.id.iv_privacy:
                    // S_WebActivity loads privacyPolicyUrl, so it is started only when that URL is
                    // set and a network is available.
                    if (AppUtils.isNetworkAvailable(this) && AdManager.getInstance(this).privacyPolicyUrl != null) {
                        startActivity(new Intent(this, S_WebActivity.class));
                        return;
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                        return;
                    }
                case R.id.iv_rate:
                    rateApp();
                    return;
                case R.id.iv_share:
                    shareApp();
                    return;
                case R.id.iv_start:
                    // MainActivity1 opens only from the ad-closed callback. This screen is not
                    // finished, so back from MainActivity1 returns here.
                    AdManager.getInstance(this).showInterstitialAd(this,
                            new AdManager.AdCloseListener() {
                                @Override
                                public void onAdClosed() {
                                    startActivity(new Intent(S_SecondSplashActivity.this, MainActivity1.class));
                                }
                            });
                    return;
                default:
                    return;
            }
        } else if (AdManager.getInstance(this).getMoreApps().size() > 0) {
            showMoreAppsDialog(AdManager.getInstance(this).getMoreApps());
        } else {
            Toast.makeText(this, "Something went wrong. Try after some time.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.s_activity_second_splash);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the receiver created in the matching onResume.
        unregisterReceiver(this.networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        AdManager.getInstance(this).showBannerAd(this, new AdManager.AdBannerListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailed() {
            }
        });
        // A new receiver per resume, listening for the connectivity-change broadcast action given
        // as a string.
        this.networkReceiver = new S_NetworkChangeReceiver(this);
        registerReceiver(this.networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }
}
