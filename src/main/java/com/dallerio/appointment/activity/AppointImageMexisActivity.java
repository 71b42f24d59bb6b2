package com.dallerio.appointment.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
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
		if (StringUtil.notEmpty(filePath)) {
			image.setImageBitmap(BitmapFactory.decodeFile(filePath));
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
}
