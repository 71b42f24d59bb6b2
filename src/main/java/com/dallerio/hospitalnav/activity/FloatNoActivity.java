/*
 * Shows a floor plan image. onCreate reads the "imagePaths" extra and shows a failure text and
 * message when it is empty. Otherwise it builds the full URL and downloads the bitmap on a
 * background AsyncTask through getHttpBitmap. onPostExecute then hides the progress bar and shows
 * either the image or the failure text.
 */
package com.dallerio.hospitalnav.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.common.Constant;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 名称：FloatNoActivity
 * 描述：楼层平面图。extra "imagePaths" 是平面图地址：服务器相对路径（拼在 Constant.SERVER_COMM + "/"
 * 之后，与楼层列表的缩略图相同），或完整的 http 地址。
 */
public class FloatNoActivity extends Activity {
	private ImageView back_parent;
	private ImageView imageview;
	private ProgressBar progressBar;
	private TextView fail;
	private String imagePaths;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.float_no);
		back_parent = (ImageView) findViewById(R.id.back_parent);
		imageview = (ImageView) findViewById(R.id.imageview);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		fail = (TextView) findViewById(R.id.fail_context);
		back_parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FloatNoActivity.this.finish();
			}
		});
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			imagePaths = bundle.getString("imagePaths");
		}
		// When no path was passed, the spinner is hidden and onCreate stops here without starting
		// a download.
		if (StringUtil.isEmpty(imagePaths)) {
			progressBar.setVisibility(View.GONE);
			fail.setVisibility(View.VISIBLE);
			Utils.show(getApplicationContext(), "暂无楼层平面图！");
			return;
		}
		// A path starting with "http" (which also matches "https") is used as is; otherwise
		// SERVER_COMM plus "/" is put in front, e.g. "floor/1.png" becomes SERVER_COMM +
		// "/floor/1.png".
		String url = imagePaths.startsWith("http") ? imagePaths : Constant.SERVER_COMM + "/" + imagePaths;
		new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... params) {
				return getHttpBitmap(params[0]);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// Runs on the main thread, so touching views is allowed here; a null bitmap covers
				// every failure from the download.
				progressBar.setVisibility(View.GONE);
				if (bitmap != null) {
					imageview.setImageBitmap(bitmap);
				} else {
					fail.setVisibility(View.VISIBLE);
					Utils.show(getApplicationContext(), "楼层平面图加载失败！");
				}
			}
		}.execute(url);
	}

	/**
	 * 下载并解码图片，失败返回 null；须在后台线程调用。
	 */
	private static Bitmap getHttpBitmap(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each time out after 10 seconds, which ends in the catch block
			// and a null result.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoInput(true);
			conn.connect();
			// Any status other than 200 counts as failure; BitmapFactory.decodeStream returns null
			// for data it cannot decode, which also reaches the caller as a failure.
			if (conn.getResponseCode() != 200) {
				conn.disconnect();
				return null;
			}
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
