/*
 * Shows the installed app version and the hospital's about text. onCreate binds the title bar and
 * back button and fills in the version from the package manager. initData then posts the tenant id
 * to the queryAbout service through GetDataTask and writes the returned content into the page, or
 * shows a toast if the call fails.
 */
package com.dallerio.basic.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norvaVo.R;
import com.dallerio.basic.bean.json.About;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.PropertiesUtil;
import com.dallerio.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：关于我们，显示当前版本和医院提供的介绍内容
 */
public class AboutActivity extends ActivitySupport {

	private TextView versionsNo;
	private TextView aboutContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_actvity);
		TextView titleTv = (TextView) findViewById(R.id.title);
		titleTv.setText("关于我们");
		ImageButton back = (ImageButton) findViewById(R.id.backImg);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		versionsNo = (TextView) findViewById(R.id.versions_no);
		aboutContent = (TextView) findViewById(R.id.about_content);
		try {
			// versionName comes from this app's own package; a lookup failure is only logged, and
			// the label keeps whatever the layout gave it.
			versionsNo.setText("版本号：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		initData();
	}

	private void initData() {
		JSONObject json = new JSONObject();
		try {
			json.put("tenantId", PropertiesUtil.getProperty("TENANT_ID"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The progress dialog opens before the request and closes first thing when the result
		// arrives, whatever the outcome.
		new GetDataTask(json.toString(), "queryAbout", "attr") {
			@Override
			protected void onPreExecute() {
				startProgressDialog();
			}

			@Override
			protected void onPostExecute(String result) {
				stopProgressDialog();
				// An empty response is handled like a null parse, and a null parse or a ret other
				// than "200" ends in the same failure toast.
				About about = StringUtil.isEmpty(result) ? null : JsonUtils.fromJson(result, About.class);
				if (about == null || !"200".equals(about.getRet())) {
					Toast.makeText(AboutActivity.this, "获取关于信息失败", Toast.LENGTH_SHORT).show();
					return;
				}
				aboutContent.setText(about.getAboutContent());
			}
		}.execute();
	}
}
