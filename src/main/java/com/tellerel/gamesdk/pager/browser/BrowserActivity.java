/*
 * Hosts a WebView page under a title bar, opened through start with a title and URL in the intent
 * extras. Page script reaches native code in two ways. An alert's text goes to handleResult, which
 * either logs out or shows a toast. The "android" bridge's h5pay forwards a payment amount to
 * ThredSdk. Clicked links with an http prefix reload inside the WebView with a Referer header of
 * KyzhServer.url, and other schemes go to an ACTION_VIEW intent.
 */
package com.tellerel.gamesdk.pager.browser;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tellerel.gamesdk.KyzhServer;
import com.tellerel.gamesdk.base.KyzhBaseActivity;
import com.tellerel.gamesdk.beans.PayJuBean;
import com.tellerel.gamesdk.init.KyzhManager;
import com.tellerel.gamesdk.init.KyzhSdk;
import com.tellerel.gamesdk.utils.CPResourceUtil;
import com.tellerel.gamesdk.utils.ThredSdk;
import com.tellerel.gamesdk.utils.ToastUtils;
import com.tellerel.gamesdk.utils.gson.Gson;
import com.tellerel.gamesdk.utils.log.LogU;
import com.tellerel.gamesdk.weight.TitleView;

import java.util.HashMap;
import java.util.Map;

public class BrowserActivity extends KyzhBaseActivity {
    public WebView webView;

    /**
     * Stores the title and URL under the extra keys "title" and "url", which are the keys onCreate
     * reads back.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Starts as the intent URL, and each intercepted navigation overwrites it, so afterwards it
     * holds the last clicked link rather than the first page.
     */
    public String url;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_browser"));
        TitleView titleView = findViewById(CPResourceUtil.getId("titleView"));
        String title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        titleView.setTitle(title, CPResourceUtil.getColorId("kyzh_font_33"), true, false);
        webView = findViewById(CPResourceUtil.getId("webview"));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        // Exposes JsInterface to page script under the name android, so the page can call
        // android.h5pay with a JSON string.
        webView.addJavascriptInterface(new JsInterface(), "android");

        settings.setBuiltInZoomControls(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // A null alert is dismissed without calling handleResult; cancel() must still run
                // so that the page's alert() call returns.
                if (message == null) {
                    result.cancel();
                    return true;
                }
                // "注销成功" means the account was logged out
                handleResult(TextUtils.equals(message, "注销成功") ? null : message);
                // By this point handleResult has either shown a toast or run the logout path;
                // returning true tells the WebView the alert was handled, so no native dialog
                // appears.
                result.cancel();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogU.getInstance("Kyzh").d(title);
                // Each received page title replaces the title passed in the intent.
                titleView.setTitle(title, CPResourceUtil.getColorId("kyzh_font_33"), true, false);
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                }
                // Cancelling the handler aborts the load that raised the SSL error.
                handler.cancel();
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Copies the clicked URL into the shared url field, which the scheme test
                    // below reads.
                    url = request.getUrl().toString();
                }
                try {
                    if (url.startsWith("http") || url.startsWith("https")) {
                        Map<String, String> map = new HashMap<>();
                        map.put("Referer", KyzhServer.url);
                        view.loadUrl(url, map);
                        return true;
                    }
                    // Non-http schemes are handed to other apps
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    // If no app handles the scheme, startActivity throws, the catch below returns
                    // false, and the WebView then tries the URL itself.
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return false;
                }

            }
        });
    }

    /**
     * An empty or null msg means logout: local data is cleared and the registered logoutListener
     * is told, or the process exits if no listener is set. Any other msg is only shown as a toast.
     */
    public final void handleResult(String msg) {
        if (TextUtils.isEmpty(msg)) {
            KyzhManager.getInstance().onCleanData();
            if (KyzhManager.getInstance().logoutListener != null)
                KyzhManager.getInstance().logoutListener.success();
            else {
                KyzhManager.getInstance().onCleanData();
                System.exit(0);
            }
            // Reached only when a logoutListener exists, since System.exit ends the process; it
            // finishes every activity in KyzhSdk.activitys.
            for (int i = 0; i < KyzhSdk.activitys.size(); i++) {
                KyzhSdk.activitys.get(i).finish();
            }
        } else if (!TextUtils.isEmpty(msg))
            ToastUtils.showL(this, msg);
    }


    public class JsInterface {
        @JavascriptInterface
        public void h5pay(String str) {
            try {
                PayJuBean b = new Gson().fromJson(str, PayJuBean.class);
                ThredSdk.pay(b.getMoney());
            } catch (Exception e) {
                // Any failure, such as malformed JSON, still calls ThredSdk.pay, but with null as
                // the amount.
                ThredSdk.pay(null);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView once the activity is torn down, so it must not be used afterwards.
        webView.destroy();
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView's own history first and closes the screen only when no earlier
        // page remains.
        if (webView.canGoBack())
            webView.goBack();// webView点击的物理按键返回退回到上一页面
        else {
            finish();
        }
    }
}
