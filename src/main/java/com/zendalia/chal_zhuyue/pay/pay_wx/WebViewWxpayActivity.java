package com.zendalia.chal_zhuyue.pay.pay_wx;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zendalia.chal_zhuyue.base.ZYBaseActivity;
import com.zendalia.chal_zhuyue.utils.ZYCodeUtils;
import com.zendalia.chal_zhuyue.utils.ZYLogUtils;

import zyzhuyue.gamesdk.R;

public class WebViewWxpayActivity extends ZYBaseActivity {

	private WebView mWebView;
	private String loadUrl;
	/**
	 * Set after the first weixin pay link is launched, so any later redirect to such a link falls
	 * through to the default handling.
	 */
	private boolean hasWx;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_webview_noview);
	}

	@Override
	protected void initView() {
		initViews();
	}

	/**
	 * 初始化View
	 */
    private void initViews() {

        mWebView = (WebView) findViewById(R.id.webView_wxpay);

		final WebSettings mWebSettings = mWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setDefaultTextEncodingName("UTF-8");

		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		mWebView.setWebChromeClient(new WebChromeClient());

		// With no payUrl extra, loadUrl stays null, the load condition below fails and the view
		// stays blank.
		if (getIntent() != null) {
			loadUrl = getIntent().getStringExtra("payUrl");
		}

		final WebViewClient mWebViewClient = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 拦截微信支付链接，只拉起一次微信支付
				if (url.startsWith("weixin://wap/pay?") && !hasWx) {

					ZYLogUtils.i("拉起微信支付");

					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri wxUri = Uri.parse(url);
					intent.setData(wxUri);

                    startActivity(intent);

					hasWx = true;
					// Closes the activity right after handing the link to the payment app, so it
					// is not left behind in the task.
					finish();

					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			}
		};
		mWebView.setWebViewClient(mWebViewClient);

		// 如果是微信网页端页面才加载
		if (loadUrl != null && loadUrl.contains("https://wx.tenpay.com")) {

			// 添加微信H5支付中转页面
			StringBuilder builder = new StringBuilder();
			builder.append("https://payment.h5relay.example/");
			// The payment URL is passed to the relay page as its "a" query parameter, after
			// ZYCodeUtils.encode.
			builder.append("sdk_h5_snap.html").append("?a=").append(ZYCodeUtils.encode(loadUrl));
			String temUrl = builder.toString();

			ZYLogUtils.i("当前打开的地址："+temUrl);
			mWebView.loadUrl(temUrl);
		}
	}
}
