/*
 * Shows AdManager's privacyPolicyUrl in a full-screen WebView with JavaScript on, zoomed out to
 * fit the page width and with pinch zoom enabled. The WebViewClient keeps http and https links in
 * the view, hands any other scheme to the system, and reports load errors as a toast. When the URL
 * is null the WebView stays empty. Both the iv_back handler and the action-bar home item close the
 * screen.
 */
package com.bramerel.corner.sxvideoplayer.apps.SplashExit.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pesonal.adsdk.AdManager;
import com.bramerel.corner.sxvideoplayer.apps.R;

/**
 * Suppresses the deprecation warnings raised by the older WebViewClient callbacks overridden
 * below.
 */
@SuppressWarnings("deprecation")
public class S_WebActivity extends AppCompatActivity implements View.OnClickListener {

    private WebView webView;


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back)
        {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature comes after super.onCreate but still before setContentView, which is
        // the point where it must already be set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.s_activity_web);

        WebSettings webSettings;
        this.webView = findViewById(R.id.wvPrivacyPolicy);
            webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Scale 1 together with overview mode and a wide viewport starts the page fully zoomed out
        // to the screen width. Pinch zoom remains available while the on-screen zoom buttons are
        // hidden.
        this.webView.setInitialScale(1);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        this.webView.setScrollbarFadingEnabled(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.setWebViewClient(new WebViewClient() {


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shows the WebView's own error text, so a failed load leaves a blank page with a
                // short message.
                Toast.makeText(S_WebActivity.this, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links stay inside the WebView. Any other scheme is handed to the
                // system as an ACTION_VIEW intent; when no app handles it the tap does nothing.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    S_WebActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException unused) {
                }
                return true;
            }
        });

        // S_SecondSplashActivity only opens this screen when the URL is non-null, and the check
        // here keeps a null URL from being passed to loadUrl.
        if (AdManager.getInstance(S_WebActivity.this).privacyPolicyUrl != null) {
            this.webView.loadUrl(AdManager.getInstance(S_WebActivity.this).privacyPolicyUrl);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up button.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }



}
