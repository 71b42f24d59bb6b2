/*
 * Pairs a decoded thumbnail with the path of its source file; both start null and are set
 * independently through setters.
 */
package com.dallerio.appointment.bean;

import android.graphics.Bitmap;

/**
 * 待上传的本地图片：缩略图及文件路径
 */
public class BitmapBean {
	private Bitmap bitmap;
	private String filePath;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
