/*
 * Lets the user edit a submitted complaint's diagnosis and complaint text and its record images.
 * On start it loads the ids of uploaded images into imgList. The camera or gallery appends local
 * images, and a long press on the grid toggles delete mode. Submitting sends the texts plus
 * deleteList. Only after the server accepts does each image without an id upload on its own
 * thread, and the screen then hands over to the web page given in topath.
 */
package com.dallerio.appointment.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.appointment.adapter.AppointImageModifyAdapter;
import com.dallerio.appointment.bean.MedicalRecordImgBean;
import com.dallerio.basic.activity.ActivitySupport;
import com.dallerio.basic.activity.HttpsWebViewActivity;
import com.dallerio.common.Constant;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.StringUtil;
import com.dallerio.util.UploadImageThread;
import com.dallerio.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改已提交的诊断、主诉及病历图片
 */
public class AppointImageModifyActivity extends ActivitySupport {

	private TextView appoint_modify_image_patient_name, appoint_modify_image_patient_sex,
			appoint_modify_image_patient_age;
	private EditText appoint_modify_image_patient_diagnosis; // 诊断
	private EditText appoint_modify_image_patient_diseases; // 主诉
	private GridView appoint_modify_image_patient_gridView;
	private AppointImageModifyAdapter adapter;

	/**
	 * All of these come from the launching intent's extras. complaintId keys both the image query
	 * and the uploads, authorityId goes with every request, and topath is the page opened after a
	 * successful submit.
	 */
	private String name, sex, age, diagnosis, complaint, complaintId, appointId, authorityId, topath;
	/**
	 * Passed unchanged to every UploadImageThread.
	 */
	private String msgType = "0"; // 消息类型
	/**
	 * Flipped by each long press and pushed to the adapter.
	 */
	private boolean isShowDelete = false;
	/**
	 * Shared with the adapter. Uploaded images carry only an id, while added ones carry a file
	 * path and thumbnail but no id. A click one past the last entry opens the add popup.
	 */
	private List<MedicalRecordImgBean> imgList = new ArrayList<MedicalRecordImgBean>();
	/** 被删除的已上传图片 id */
	private List<String> deleteList = new ArrayList<String>();

	private String baseFilePath = "";
	/**
	 * Set just before the camera is launched and read back in onActivityResult, because the camera
	 * writes to this file and its result intent need not carry the image.
	 */
	private String fullFilePath = "";
	/**
	 * Formats the stamp used as the camera file name: 17 digits from the year down to
	 * milliseconds.
	 */
	private SimpleDateFormat SDF = new SimpleDateFormat("yyyyMMddhhmmssSSS");

	/**
	 * Request codes that onActivityResult uses to tell gallery picks from camera shots.
	 */
	final int REQUEST_CODE_PICK_IMAGE = 9528;
	final int REQUEST_CAMERA = 9527;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appoint_modify_image_activity);
		Bundle bundle = getIntent().getExtras();
		name = bundle.getString("name");
		sex = bundle.getString("sex");
		age = bundle.getString("age");
		diagnosis = bundle.getString("diagnosis");
		complaint = bundle.getString("complaint");
		complaintId = bundle.getString("complaintId");
		appointId = bundle.getString("appointId");
		authorityId = bundle.getString("authorityId");
		topath = bundle.getString("topath");

		// Camera output goes under this directory on external storage; mkdirs creates it up front
		// so the camera can write there.
		baseFilePath = Environment.getExternalStorageDirectory() + "/eeds";
		new File(baseFilePath).mkdirs();

		// The views and the adapter must exist before loadImages, because its result calls
		// adapter.notifyDataSetChanged.
		initViews();
		loadImages();
	}

	private void initViews() {
		appoint_modify_image_patient_name = (TextView) findViewById(R.id.appoint_modify_image_patient_name);
		appoint_modify_image_patient_name.setText(name);
		appoint_modify_image_patient_sex = (TextView) findViewById(R.id.appoint_modify_image_patient_sex);
		appoint_modify_image_patient_sex.setText(sex);
		appoint_modify_image_patient_age = (TextView) findViewById(R.id.appoint_modify_image_patient_age);
		appoint_modify_image_patient_age.setText(age);
		appoint_modify_image_patient_diagnosis = (EditText) findViewById(R.id.appoint_modify_image_patient_diagnosis);
		appoint_modify_image_patient_diagnosis.setText(diagnosis);
		appoint_modify_image_patient_diseases = (EditText) findViewById(R.id.appoint_modify_image_patient_diseases);
		appoint_modify_image_patient_diseases.setText(complaint);

		appoint_modify_image_patient_gridView = (GridView) findViewById(R.id.appoint_modify_image_patient_gridView);
		adapter = new AppointImageModifyAdapter(this, imgList, deleteList);
		appoint_modify_image_patient_gridView.setAdapter(adapter);
		appoint_modify_image_patient_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// Position imgList.size() is the cell past the last image and opens the add popup;
				// any other position opens the viewer.
				if (pos == imgList.size()) {
					// 添加图片
					initPopupWindow();
				} else {
					MedicalRecordImgBean bean = imgList.get(pos);
					Bundle b = new Bundle();
					// Uploaded images are fetched by a download URL built from their id, and local
					// ones are opened from their file.
					if (StringUtil.notEmpty(bean.getId())) {
						b.putString("imageUrl", Constant.SERVER_DOWNLOAD + "/downLoadFile?id=" + bean.getId());
					} else {
						b.putString("filePath", bean.getFilePath());
					}
					Intent intent = new Intent(AppointImageModifyActivity.this, AppointImageMexisActivity.class);
					intent.putExtras(b);
					startActivity(intent);
				}
			}
		});
		appoint_modify_image_patient_gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				isShowDelete = !isShowDelete;
				adapter.setlsShowDelete(isShowDelete);
				// Returning true consumes the long press, so it does not also fire as a click.
				return true;
			}
		});

		findViewById(R.id.appoint_modify_to_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyData();
			}
		});
		((ImageButton) findViewById(R.id.appoint_modify_image_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 加载该主诉已上传的图片
	 */
	private void loadImages() {
		JSONObject jo = new JSONObject();
		try {
			// Images are looked up by the complaint id, sent as medicalRecordId.
			jo.put("medicalRecordId", complaintId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new GetDataTask(jo.toString(), "findMedicalRecordImg", "attr", authorityId) {
			@Override
			protected void onPreExecute() {
				startProgressDialog();
			}

			@Override
			protected void onPostExecute(String result) {
				stopProgressDialog();
				Log.e("病历图片", result);
				try {
					JSONObject json = new JSONObject(result);
					// Only flag "0" counts as success. Other flags leave the grid as it is with no
					// message, while unparsable JSON shows a toast.
					if ("0".equals(json.getString("flag"))) {
						JSONArray jdata = json.getJSONArray("data");
						for (int i = 0; i < jdata.length(); i++) {
							MedicalRecordImgBean bean = new MedicalRecordImgBean();
							// Only the id is kept; the image itself is loaded later from the
							// server by that id.
							bean.setId(jdata.getJSONObject(i).getString("id"));
							imgList.add(bean);
						}
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					Utils.show(getApplicationContext(), "加载图片失败");
				}
			}
		}.execute();
	}

	/**
	 * 提交修改：诊断、主诉、删除的图片；成功后上传新加的图片并回到网页
	 */
	private void modifyData() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("appointId", appointId);
			jo.put("complatintId", complaintId);
			jo.put("diagnosis", appoint_modify_image_patient_diagnosis.getText().toString());
			jo.put("complatint", appoint_modify_image_patient_diseases.getText().toString());
			// deleteIds carries the ids collected in deleteList, which may be empty.
			jo.put("deleteIds", new JSONArray(deleteList));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new GetDataTask(jo.toString(), "modifyComplaint", "attr", authorityId) {
			@Override
			protected void onPreExecute() {
				startProgressDialog();
			}

			@Override
			protected void onPostExecute(String result) {
				stopProgressDialog();
				try {
					JSONObject json = new JSONObject(result);
					if ("0".equals(json.getString("flag"))) {
						// New images have no id. Each gets its own upload thread, started only
						// after the edit is accepted, and its result goes to UploadListener.
						for (MedicalRecordImgBean bean : imgList) {
							if (StringUtil.isEmpty(bean.getId())) {
								UploadImageThread thread = new UploadImageThread(new File(bean.getFilePath()),
										complaintId, msgType);
								thread.setUploadImageListener(new UploadListener());
								thread.start();
							}
						}
						Utils.show(getApplicationContext(), "修改成功");
						Intent intent = new Intent(AppointImageModifyActivity.this, HttpsWebViewActivity.class);
						intent.putExtra("urlAddress", topath);
						startActivity(intent);
						finish();
						// Returning skips the failure toast below, which any non-"0" flag or JSON
						// error reaches.
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Utils.show(getApplicationContext(), "修改失败");
			}
		}.execute();
	}

	/**
	 * 选择添加图片类型弹出框
	 */
	private void initPopupWindow() {
		// Builds a full-screen popup with a translucent dark backdrop, anchored at the bottom of
		// the main view. It offers camera, gallery or cancel, and each choice dismisses it first.
		final View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.photo_item, null);
		final PopupWindow popupWindow = new PopupWindow();
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setContentView(popupWindow_view);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.mystyle);
		popupWindow.showAtLocation((View) findViewById(R.id.appoint_modify_image_view), Gravity.BOTTOM, 0, 0);

		((Button) popupWindow_view.findViewById(R.id.to_cancel)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow_view.findViewById(R.id.to_photo).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
				try {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// A fresh timestamped path for each shot, stored in the field because the
					// result callback needs it.
					fullFilePath = baseFilePath + "/" + SDF.format(new Date()) + ".jpg";
					// With EXTRA_OUTPUT, the camera writes the full-size image into that file.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fullFilePath)));
					startActivityForResult(intent, REQUEST_CAMERA);
				} catch (ActivityNotFoundException e) {
					Utils.show(getApplicationContext(), "未找到相机应用");
				}
			}
		});
		popupWindow_view.findViewById(R.id.to_choose).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
				// ACTION_GET_CONTENT returns a Uri that getImagePath turns into a path.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks leave the list untouched.
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		if (requestCode == REQUEST_CAMERA) {
			path = fullFilePath;
		} else if (requestCode == REQUEST_CODE_PICK_IMAGE && data != null && data.getData() != null) {
			path = getImagePath(data.getData());
		}
		// Null when the gallery Uri could not be resolved to a file path.
		if (path == null) {
			return;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A heavily subsampled decode gives a small thumbnail for the grid; the full file stays on
		// disk for upload.
		opts.inSampleSize = 10;
		MedicalRecordImgBean bean = new MedicalRecordImgBean();
		bean.setFilePath(path);
		bean.setBitmap(BitmapFactory.decodeFile(path, opts));
		imgList.add(bean);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 根据uri返回文件路径
	 */
	private String getImagePath(Uri uri) {
		// A file Uri already holds the path; other Uris are queried for the MediaStore DATA
		// column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// An empty cursor gives null, and finally closes the cursor on every path, including
			// exceptions.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Receives each upload thread's outcome: success is only logged, and failure shows a toast.
	 */
	class UploadListener implements UploadImageThread.UploadImageListener {
		@Override
		public void uploadImageSuccess() {
			Log.e("病历图片", "上传成功");
		}

		@Override
		public void uploadImageFail() {
			Utils.show(getApplicationContext(), "图片上传失败");
		}
	}
}
