/*
 * Hosts a web page given by the urlAddress extra in a WebView with JavaScript and DOM storage
 * enabled. Links on the same host as the start URL stay in the WebView, and other links go to an
 * external viewer. The page title drives the title bar. A JS bridge object picked by API level is
 * registered under JS_NAME, and back moves through the web history before the screen closes.
 */
package com.dallerio.basic.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.basic.js.InJavascript412;
import com.dallerio.basic.js.InJavascript420;

/**
 * 网页界面：打开 urlAddress，标题栏显示网页标题，返回键回到网页上一页；网页通过 JS_NAME 调用原生方法。
 */
public class HttpsWebViewActivity extends ActivitySupport {

	/** 网页中调用原生方法的对象名，如 window.android.getUserId() */
	public static final String JS_NAME = "android";

	private WebView webView;
	private TextView functionText;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.https_webview);
		// title and backImg are base-class fields; they are assigned here so the bridge objects
		// below receive these views.
		title = (TextView) findViewById(R.id.title);
		backImg = (ImageButton) findViewById(R.id.backImg);
		functionText = (TextView) findViewById(R.id.function_textview);
		webView = (WebView) findViewById(R.id.webView);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setDomStorageEnabled(true);
		ws.setDefaultTextEncodingName("UTF-8");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 只有本站的网页在这里打开（带原生接口），其他网站交给浏览器
				String host = Uri.parse(url).getHost();
				// The start host is parsed again from the intent for each link. A link whose host
				// differs, or that has no host at all, such as a mailto: link, is handed to
				// ACTION_VIEW.
				if (host != null && host.equals(Uri.parse(getIntent().getStringExtra("urlAddress")).getHost())) {
					view.loadUrl(url);
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				// Returning true in both branches tells the WebView that the app handled the
				// navigation itself.
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				super.onReceivedTitle(view, pageTitle);
				// Each title the page reports replaces the screen title, so the title follows
				// in-page navigation.
				title.setText(pageTitle);
			}
		});
		// API 17 起只有 @JavascriptInterface 标注的方法对网页可见
		if (Build.VERSION.SDK_INT >= 17) {
			// The newer bridge also gets the function text view; the older one does not.
			webView.addJavascriptInterface(new InJavascript420(this, title, backImg, webView, functionText), JS_NAME);
		} else {
			webView.addJavascriptInterface(new InJavascript412(this, title, backImg, webView), JS_NAME);
		}
		webView.loadUrl(getIntent().getStringExtra("urlAddress"));
	}

	@Override
	public void onBackPressed() {
		// Back steps through the page history first and closes the screen only when none is left;
		// the title-bar back button takes the same path.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
