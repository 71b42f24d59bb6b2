/*
 * Shows the signed-in user's profile screen: name, sex and phone from getUserInfo, a round avatar
 * and rows that open other activities. The avatar comes from a JPEG named after tenant and user on
 * external storage, or a sex-based default. Tapping it creates the folder, points imageUri at that
 * JPEG and opens a popup to take or pick a photo. A camera result is cropped into the same file,
 * and crop or pick results are decoded back into the avatar. ModifyPersonalInfoActivity reaches
 * back through renovateCallBack, which posts message 1 so handleMessage rereads user info.
 */
package com.dallerio.basic.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.basic.activity.BindPidActivity;
import com.dallerio.basic.activity.ChangePwdActivity;
import com.dallerio.basic.activity.LoginActivity;
import com.dallerio.basic.activity.ModifyPersonalInfoActivity;
import com.dallerio.basic.activity.ModifyPersonalInfoActivity.RenovateCallBack;
import com.dallerio.basic.activity.SettingActivity;
import com.dallerio.basic.bean.json.UserInfo;
import com.dallerio.basic.view.RoundImageView;
import com.dallerio.commonpatient.activity.CommonPatientListActivty;
import com.dallerio.util.FileUtils;
import com.dallerio.util.PropertiesUtil;
import com.dallerio.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

@SuppressLint("SimpleDateFormat")
public class PersonalFragment extends BaseFragment implements OnClickListener,
		Callback, RenovateCallBack {
	private View changePwd;
	private View personalInfo;
	private View bindPid;
	private View setting;
	private TextView name,cellphoneNumber;
	private Button login_out;
	private View commonContact;
	// 个人信息 图像
	private RoundImageView personal_head_imge;
	private String image_file_location = "";
	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult, so the three
	 * values must stay distinct.
	 */
	private static final int TAKE_BIG_PICTURE = 1;
	private static final int CROP_BIG_PICTURE = 3;// 裁剪
	private static final int CHOOSE_BIG_PICTURE = 5;// 相册
	// 照相输出文件的Uri
	private Uri imageUri;
	/**
	 * Rebuilt on every avatar tap by getPhotoPopupWindow; each option dismisses it only while it
	 * is showing.
	 */
	private PopupWindow popupWindow;
	private File personImgfile = null;
	private static final String TAG = "personnalImg";
	// 个性图像保存路作为照相后的图片保存路径
	private String path = "";

	/**
	 * Created in onActivityCreated with this fragment as its Callback, so renovateCallBack must
	 * not run before then.
	 */
	private Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.basic_my, null);
	}

	/**
	 * Tenant id joined to user id, e.g. tenant "T1" and user "42" give "T142" and the avatar file
	 * T142.jpg; a missing userId is concatenated as the text "null".
	 */
	private String filename;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		handler = new Handler(this);
		String tenantId = PropertiesUtil.getProperty("TENANT_ID");
		// The same "userInfo" preferences that dialog() later clears on logout.
		SharedPreferences share = getActivity().getApplicationContext()
				.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String userId = share.getString("userId", null);
		filename = tenantId + userId;

		String appName = "TJ" + tenantId;
		// path is set only when external storage is mounted; otherwise it stays the empty string
		// it was initialised with.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory() + File.separator
					+ appName;
		}
		// Must run before the avatar code below, since initView is what assigns
		// personal_head_imge.
		initView(getView());

		File personImage = new File(path, filename + ".jpg");
		if (personImage.exists()) {
			// decodeFile returns null for an unreadable file, which leaves the view without an
			// image.
			Bitmap bm = BitmapFactory.decodeFile(path + File.separator
					+ filename + ".jpg");
			personal_head_imge.setImageBitmap(bm);
		} else {
			// Sex id "1" picks the male default and "2" the female one; any other value, including
			// null, falls back to the male default.
			String sex = share.getString("commConfigSexId", null);
			if("1".equals(sex)){
				personal_head_imge.setImageResource(R.drawable.sex_man_default);
			}else if("2".equals(sex)){
				personal_head_imge.setImageResource(R.drawable.sex_woman_default);			
			}else{
				personal_head_imge.setImageResource(R.drawable.sex_man_default);				
			}
		}

		personal_head_imge.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// mkdir creates only the last folder level, so this relies on the external storage
				// root already existing.
				File file_pack = new File(path);
				if (!file_pack.exists()) {
					file_pack.mkdir();
				}

				// 给予文件，将照相保存在此处
				File outputImage = new File(path, filename + ".jpg");
				// 照片的Uri
				imageUri = Uri.fromFile(outputImage);

				// imageUri is set before the popup opens because both popup options and the crop
				// step read it.
				getPhotoPopupWindow();

			}
		});
	}

	/**
	 * Binds row views to this fragment's onClick and fills the header text; null name or sex is
	 * replaced by a placeholder, and an empty phone by "".
	 */
	private void initView(View v) {
		changePwd = v.findViewById(R.id.repairePwd);
		changePwd.setOnClickListener(this);
		personalInfo = v.findViewById(R.id.personalInfo);
		personalInfo.setOnClickListener(this);
		bindPid = v.findViewById(R.id.bindPid);
		bindPid.setOnClickListener(this);
		setting = v.findViewById(R.id.center_setting);
		setting.setOnClickListener(this);
		name = (TextView) v.findViewById(R.id.name);
		// 个人中心手机号码显示
		cellphoneNumber = (TextView) v.findViewById(R.id.cellphone_number);
		commonContact = v.findViewById(R.id.comm_add);
		commonContact.setOnClickListener(this);
		UserInfo user = getUserInfo();
		String username = user.getName()==null?"姓名未设置":user.getName();
		String sexstr=user.getCommConfigSexName()==null?"性别未设置":user.getCommConfigSexName();
		name.setText(username+"，"+sexstr);
		// 个人中心手机号码显示
		cellphoneNumber.setText("手机号："
				+ (StringUtil.isEmpty(user.getMobileTel()) ? ""	: user.getMobileTel()));
		login_out = (Button) v.findViewById(R.id.login_out);
		login_out.setOnClickListener(this);

		personal_head_imge = (RoundImageView) v
				.findViewById(R.id.personal_head_imge);
	}

	@Override
	public void onClick(View v) {
		// Each row opens its own activity by view id; only logout asks for confirmation first.
		switch (v.getId()) {
		case R.id.personalInfo:
			Intent in = new Intent(getActivity(),
					ModifyPersonalInfoActivity.class);
			startActivity(in);
			// Registered after starting the activity so it can call renovateCallBack when the
			// user's details change.
			ModifyPersonalInfoActivity.renovate = this;
			break;
		case R.id.bindPid:
			startActivity(new Intent(getActivity(), BindPidActivity.class));
			break;
		case R.id.comm_add:
			startActivity(new Intent(getActivity(),
					CommonPatientListActivty.class));
			break;
		case R.id.repairePwd:
			startActivity(new Intent(getActivity(), ChangePwdActivity.class));
			break;
		case R.id.center_setting:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		case R.id.login_out:
			dialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the logout confirmation; cancel only dismisses, confirm clears the stored user and
	 * goes to LoginActivity.
	 */
	public void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("退出提示");
		builder.setMessage("确定要退出吗？");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences share = getActivity()
								.getSharedPreferences("userInfo",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = share.edit();
						editor.remove("bindAuthorityId");
						editor.remove("userId");
						editor.remove("securityUserBaseinfoId");
						editor.remove("name");
						editor.remove("commConfigSexId");
						editor.remove("connConfigSexName");
						editor.remove("idNo");
						editor.remove("email");
						editor.remove("mobileTel");
						editor.remove("bindingPid");
						editor.remove("bindingInfo");
						// commit writes synchronously, so the keys are already gone when
						// LoginActivity starts.
						editor.commit();
						Intent	intent = new Intent(getActivity(),
								LoginActivity.class);
						// Set before startActivity so LoginActivity can tell it was opened from
						// this screen.
						LoginActivity.setFROM("personal");
						startActivity(intent);
						// Finishing the host activity keeps back navigation from returning to the
						// logged-out screen.
						getActivity().finish();
					}

				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});
		builder.show();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only what 1, sent by renovateCallBack, refreshes the header; other messages are ignored.
		if (msg.what == 1) {
			UserInfo user = getUserInfo();
			name.setText(user.getName()+"，"+user.getCommConfigSexName());
			cellphoneNumber.setText("手机号："
					+ (StringUtil.isEmpty(user.getMobileTel()) ? ""
							: user.getMobileTel()));
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	@Override
	public void renovateCallBack() {
		handler.sendEmptyMessage(1);
	}

	/**
	 * Asks the system crop activity to cut a square of outputX by outputY from uri and write it as
	 * JPEG back to the same uri, with no bitmap in the result. Before that it broadcasts a media
	 * scan of imageUri so the gallery picks up the photo just taken.
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY,
			int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection

		// 发送广播，通知相册更新
		Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intentBc.setData(imageUri);
		getActivity().sendBroadcast(intentBc);

		startActivityForResult(intent, requestCode);
	}

	// 返回bitmap图片
	private Bitmap decodeUriAsBitmap(Uri uri) {
		// Returns null when the uri cannot be opened; the stream is closed in finally on both
		// paths.
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = getActivity().getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(is);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			FileUtils.closeQuietly(is);
		}
		return bitmap;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or failed result is only logged, and the avatar keeps its current image.
		if (resultCode != Activity.RESULT_OK) {
			Log.e(TAG, "requestCode = " + requestCode);
			Log.e(TAG, "resultCode = " + resultCode);
			Log.e(TAG, "data = " + data);
		} else {
			switch (requestCode) {
			// The camera saved the photo to imageUri, so it is cropped in place to 200 by 200 and
			// returns as CROP_BIG_PICTURE.
			case TAKE_BIG_PICTURE:
				Log.d(TAG, "TAKE_BIG_PICTURE: data = " + data);
				// 裁剪照片
				cropImageUri(imageUri, 200, 200, CROP_BIG_PICTURE);

				break;
			case CROP_BIG_PICTURE:
				Log.d(TAG, "CROP_BIG_PICTURE: data = " + data);

				// The crop result is read from imageUri instead of the result intent, since the
				// crop was asked to write to that file.
				if (null != imageUri) {
					Bitmap bitmap = decodeUriAsBitmap(imageUri);
					personal_head_imge.setImageBitmap(bitmap);
				}
				break;
			case CHOOSE_BIG_PICTURE:
				Log.d(TAG, "CHOOSE_BIG_PICTURE: data = " + data);

				// Uses the uri returned by the picker when there is one, else imageUri, which the
				// picker was asked to write to.
				Uri pickedUri = (null != data && null != data.getData()) ? data.getData() : imageUri;
				if (null != pickedUri) {
					Bitmap bitmap = decodeUriAsBitmap(pickedUri);
					personal_head_imge.setImageBitmap(bitmap);
				}
				break;
			}
		}
	}

	/**
	 * Shows a full-screen popup anchored at the bottom of R.id.layout_id with take, choose and
	 * cancel options; each option closes it after use.
	 */
	private void getPhotoPopupWindow() {
		// 创建一个PopuWindow对象
		popupWindow = new PopupWindow();
		popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		// 加载popupwindow的布局文件
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.patient_photo_add_popup, null);
		TextView take_capture = (TextView) view
				.findViewById(R.id.take_capture);
		TextView choose_picture = (TextView) view
				.findViewById(R.id.choose_picture);
		TextView miss_popupwindow = (TextView) view
				.findViewById(R.id.miss_popupwindow);

		take_capture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without imageUri there is no target file, so nothing is launched and the popup
				// just closes.
				if (null != imageUri) {
					// 利用intent调用系统相机的照相功能
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// 调用系统相机后，照完相要保存的路径，即将照相后图片存入imageUri指定地址
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							imageUri);
					// 跳到系统相机，并回调回来
					startActivityForResult(intent, TAKE_BIG_PICTURE);// 到时候拍完照片，会自动回调本文件的onActivityResult方法
				}
				if (null != popupWindow && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}

		});

		// 选择图片
		choose_picture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker is given the same crop extras as cropImageUri, so a picked image is
				// meant to arrive already square at 200 by 200.
				if (null != imageUri) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT,
							null);
					intent.setType("image/*");
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", 200);
					intent.putExtra("outputY", 200);
					intent.putExtra("scale", true);
					intent.putExtra("return-data", false);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							imageUri);
					intent.putExtra(
							"outputFormat",
							Bitmap.CompressFormat.JPEG.toString());
					// Face detection is left on here, while cropImageUri turns it off.
					intent.putExtra("noFaceDetection", false);
					startActivityForResult(intent, CHOOSE_BIG_PICTURE);// 到时候选取完图片，会自动回调本文件的onActivityResult方法
				}
				if (null != popupWindow && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});

		miss_popupwindow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != popupWindow && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});

		// Focusable lets the popup take key and touch input, so back presses go to it while it is
		// open.
		popupWindow.setContentView(view);
		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// The translucent black background dims the screen and, together with outside touchable,
		// lets a touch outside close the popup.
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		// 设置弹出窗体动画效果
		popupWindow.setAnimationStyle(R.style.mystyle);
		// 显示popuWindow
		popupWindow.showAtLocation(
				(View) getView().findViewById(R.id.layout_id),
				Gravity.BOTTOM, 0, 0);
	}

}
