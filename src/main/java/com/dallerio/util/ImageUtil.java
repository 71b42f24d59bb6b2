/*
 * Passes the URL to the Universal Image Loader singleton, which loads the image and shows it in
 * the view.
 */
package com.dallerio.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageUtil {

	public static void loadImage(ImageView imageView, String url, Context context) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}
}
