/*
 * Displays a map search page inside a JavaScript-enabled WebView and closes when the back image is
 * tapped. The page address is read from a properties key, and a fixed search keyword and cluster
 * parameter are appended to it.
 */
package com.dallerio.hospitalnav.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.norvaVo.R;
import com.dallerio.util.PropertiesUtil;

/**
 * 名称：HospitalNavActivity
 * 描述：医院地图
 */
public class HospitalNavActivity extends Activity {
	private WebView webview;
	private ImageView back_parent;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_routeplan);
		
		webview = (WebView)findViewById(R.id.webView);
		back_parent = (ImageView)findViewById(R.id.back_parent);
		WebSettings ws = webview.getSettings();
		// The map page is loaded as a script-driven web page, so JavaScript is switched on before
		// the URL is loaded.
		ws.setJavaScriptEnabled(true);
		// The search keyword is fixed here; a different hospital means changing this string. The
		// map page's address comes from realm_properties (MAP_SEARCH_URL).
		webview.loadUrl(PropertiesUtil.getProperty("MAP_SEARCH_URL")+"示例诊疗所"+"&cluster_state=5");
		back_parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing pops this screen and returns to whichever activity started it.
				HospitalNavActivity.this.finish();
			}
		});
	}
}
