/*
 * One record image. A non-empty id marks it as already on the server, while new local images have
 * a path and thumbnail but no id. AppointImageModifyActivity uploads exactly those with an empty
 * id.
 */
package com.dallerio.appointment.bean;

import android.graphics.Bitmap;

/**
 * 病历图片：已上传的（有 id，从服务器下载显示）或新加的本地图片（无 id，有缩略图和文件路径）
 */
public class MedicalRecordImgBean {
	/** 服务器上的图片 id */
	private String id;
	private Bitmap bitmap;
	private String filePath;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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
