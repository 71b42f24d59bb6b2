package com.dallerio.basic.js;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页与原生共用的方法：标题、返回按钮、登录用户信息。页面的调用来自 WebView 的线程，界面的改动都交给主线程。
 */
public class PublicJsMethod {

	/**
	 * 动态设置标题
	 */
	public static void setTitle(final TextView titleView, final String title, Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				titleView.setText(title);
			}
		});
	}

	/**
	 * 返回按钮打开页面指定的网址
	 */
	public static void goBack(final ImageButton backImg, final String backUrl, Activity activity,
			final WebView webView) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				backImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						webView.loadUrl(backUrl);
					}
				});
			}
		});
	}

	/**
	 * 返回按钮回到网页的上一页，没有上一页时关闭界面
	 */
	public static void goBack(final ImageButton backImg, final Activity activity, final WebView webView) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				backImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (webView.canGoBack()) {
							webView.goBack();
						} else {
							activity.finish();
						}
					}
				});
			}
		});
	}

	/**
	 * 登录用户信息（userInfo 中保存的各项）的 JSON
	 */
	public static String getUserInfoByJson(Activity activity) {
		SharedPreferences share = activity.getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		JSONObject json = new JSONObject();
		try {
			json.put("userId", share.getString("userId", ""));
			json.put("securityUserBaseinfoId", share.getString("securityUserBaseinfoId", ""));
			json.put("name", share.getString("name", ""));
			json.put("commConfigSexId", share.getString("commConfigSexId", ""));
			json.put("commConfigSexName", share.getString("connConfigSexName", ""));
			json.put("idNo", share.getString("idNo", ""));
			json.put("email", share.getString("email", ""));
			json.put("mobileTel", share.getString("mobileTel", ""));
			json.put("bindingPid", share.getString("bindingPid", ""));
			json.put("bindingInfo", share.getString("bindingInfo", ""));
			json.put("hspBaseinfo", share.getString("hspBaseinfo", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
