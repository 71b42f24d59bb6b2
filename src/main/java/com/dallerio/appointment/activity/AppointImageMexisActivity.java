/*
 * Shows one image full screen, taking a local file path before a server URL, and closes when the
 * image is tapped.
 */
package com.dallerio.appointment.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.norvaVo.R;
import com.dallerio.basic.activity.ActivitySupport;
import com.dallerio.util.ImageUtil;
import com.dallerio.util.StringUtil;

/**
 * 查看大图：本地图片（filePath）或已上传的图片（imageUrl），点击关闭
 */
public class AppointImageMexisActivity extends ActivitySupport {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appoint_image_mexis);
		ImageView image = (ImageView) findViewById(R.id.appoint_image_mexis);
		Bundle bundle = getIntent().getExtras();
		String filePath = bundle.getString("filePath");
		String imageUrl = bundle.getString("imageUrl");
		// The local file wins when both extras are given; with neither, the view is left empty.
		if (StringUtil.notEmpty(filePath)) {
			image.setImageBitmap(decodeSampled(filePath));
		} else if (StringUtil.notEmpty(imageUrl)) {
			ImageUtil.loadImage(image, imageUrl, this);
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Decodes the file twice: bounds only first, then pixels with the largest power-of-two sample
	 * that keeps both sides at least screen size. For example, 4320x7680 on a 1080x1920 screen
	 * steps the sample 1, 2, 4 and stops because 4320/8 is below 1080, giving a 1080x1920 bitmap.
	 */
	private Bitmap decodeSampled(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= dm.widthPixels
				&& opts.outHeight / (sample * 2) >= dm.heightPixels) {
			sample *= 2;
		}
		opts.inSampleSize = sample;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}
}
