/*
 * Shows one web page in a full-screen SDK activity: the layout is set first, then initView wires
 * the back icon, enables JavaScript and loads the URL from the intent extra.
 */
package com.zendalia.chal_zhuyue.webview;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.zendalia.chal_zhuyue.base.ZYBaseActivity;
import com.zendalia.chal_zhuyue.utils.ZYLogUtils;

import zyzhuyue.gamesdk.R;

/**
 * 网页界面（协议、隐私政策等），地址由 extra "webUrl" 传入
 */
public class ZYWebViewAct extends ZYBaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_zy_webview);
    }

    @Override
    protected void initView() {
        WebView mWebView = findViewById(R.id.zy_webview);
        ImageView ivBack = findViewById(R.id.iv_back);
        // Back closes the whole screen rather than stepping back through the page history.
        ivBack.setOnClickListener(v -> finish());

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // 页面内跳转仍在本界面打开
        mWebView.setWebViewClient(new WebViewClient());

        String webUrl = getIntent().getStringExtra("webUrl");
        ZYLogUtils.i("打开网页：" + webUrl);
        // Without the extra, the WebView is left blank.
        if (webUrl != null) {
            mWebView.loadUrl(webUrl);
        }
    }
}
