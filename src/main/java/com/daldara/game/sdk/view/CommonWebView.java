/*
 * Wraps a WebView with JavaScript and DOM storage turned on, and keeps every link navigation
 * inside itself. File chooser requests go through the owning activity: the chrome client stores
 * the page's callback and starts the chooser intent. The activity must forward its
 * onActivityResult to this view so the stored callback receives the chosen URIs. Only one request
 * is held at a time.
 */
package com.daldara.game.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows an SDK web page; links stay in the view, and a page's file chooser goes through the
 * activity, whose onActivityResult hands the result back here.
 */
public class CommonWebView extends WebView {

    private static final int REQUEST_FILE_CHOOSER = 1001;

    private final Activity mActivity;

    private ValueCallback<Uri[]> mFilePathCallback;

    public CommonWebView(Activity activity, String url) {
        super(activity);
        mActivity = activity;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation in this view instead of
                // handing the URL to another app.
                view.loadUrl(url);
                return true;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A chooser that is still pending is answered with null first, which cancels it
                // before the new callback replaces it.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;
                mActivity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_FILE_CHOOSER);
                return true;
            }
        });
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored. parseResult gives null for a cancelled pick, which
        // tells the page nothing was chosen, and clearing the field ends the pending request.
        if (requestCode == REQUEST_FILE_CHOOSER && mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            mFilePathCallback = null;
        }
    }
}
