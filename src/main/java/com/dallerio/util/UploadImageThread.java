/*
 * Uploads one JPEG file as a multipart HTTP POST on its own thread and reports the outcome through
 * UploadImageListener. The record id, the message type and the tenant id from PropertiesUtil go in
 * the query string, and the file plus two fixed text fields go in the body.
 */
package com.dallerio.util;

import com.dallerio.common.Constant;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;

/************
 * 上传图片
 * 
 */
public class UploadImageThread extends Thread {

	private String serverURL = Constant.SERVER_DOWNLOAD + "/uploadFile";
	private File mImageFile;
	private String medicalRecordId;
	private String msgType;

	/**
	 * Called from the upload thread; it must be set before start(), since run() calls it with no
	 * null check.
	 */
	private UploadImageListener mUploadImageListener;

	public UploadImageThread(File imageFile, String mrid, String msgType) {
		mImageFile = imageFile;
		medicalRecordId = mrid;
		this.msgType = msgType;
	}

	public void setUploadImageListener(UploadImageListener listener) {
		mUploadImageListener = listener;
	}

	@Override
	public void run() {
		String filepath = serverURL + "?medicalRecordId=" + medicalRecordId
				+ "&msgType=" + msgType + "&tenantId="+PropertiesUtil.getProperty("TENANT_ID");
		HttpPost httppost = new HttpPost(filepath);
		ContentBody imageBody = new FileBody(mImageFile, "image/jpeg");
		HttpClient httpclient = new DefaultHttpClient();
		// 设置信息
		httpclient.getParams().setParameter(
				CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		// Waits up to 15 s to connect and 20 s between reads of the reply; both values are in
		// milliseconds.
		httpclient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				20000);

		// 设置传递格式
		MultipartEntity entity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, null,
				Charset.forName("UTF-8"));
		try {
			entity.addPart("devsn", new StringBody("123456"));
			entity.addPart("status", new StringBody("123456"));
			entity.addPart("upfile1", imageBody);
			httppost.setEntity(entity);
			HttpResponse response = httpclient.execute(httppost);

			int status = response.getStatusLine().getStatusCode();
			System.out.println("---> statusCode=" + status);
			// Only HTTP 200 counts as success; any other status, or any exception while building
			// or sending the request, goes to uploadImageFail.
			if (status == 200) {
				mUploadImageListener.uploadImageSuccess();
			} else {
				mUploadImageListener.uploadImageFail();
			}
		} catch (Exception e) {
			mUploadImageListener.uploadImageFail();
		} finally {
			// Shuts down the client's connections whether the upload succeeded or failed, since
			// each run makes a new client.
			httpclient.getConnectionManager().shutdown();
		}
	}

	public interface UploadImageListener {
		public void uploadImageSuccess();

		public void uploadImageFail();
	}

}
