/*
 * Exposes Android functions to a WebView booking page: the page calls them to read login and
 * binding values from the "userInfo" preferences, to open native screens with its arguments packed
 * into a Bundle, and to show native popups and dialogs. Methods that build UI first re-post
 * themselves to the main thread when called off it. Results go back to the page by loading
 * javascript: URLs that call showName, showVisitDate or initSubmit. myHandler carries two message
 * kinds: what 1 sends the visit date that getDatePicker gathered in the year, month, day and
 * timeDesc fields, and what 4 relabels the top-right button. Camera and gallery picks return to
 * the host activity's onActivityResult with request codes 9527 and 9528.
 */
package com.dallerio.basic.js;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvaVo.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dallerio.appointment.activity.AppointImageAddActivity;
import com.dallerio.appointment.activity.AppointImageModifyActivity;
import com.dallerio.appointment.activity.ClinicActivity;
import com.dallerio.appointment.activity.RegistrationRecordInfoConfirmActivity;
import com.dallerio.appointment.bean.Scheduling;
import com.dallerio.basic.activity.BindPidActivity;
import com.dallerio.basic.activity.LoginActivity;
import com.dallerio.basic.activity.MainActivity;
import com.dallerio.basic.adapter.JSPatientListAdapter;
import com.dallerio.basic.bean.json.BindingInfo;
import com.dallerio.commonpatient.activity.CommonPatientAddActivity;
import com.dallerio.commonpatient.bean.CommonPatientBean;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.NaNN;
import com.dallerio.util.PropertiesUtil;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;
import com.dallerio.util.VerifyIdCard;
import com.dallerio.view.CustomProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约挂号
 * 接口方法
 *
 */
public class InJavascript420 {
	/**
	 * Host activity, used to read preferences, start screens and find popup anchors; the popups
	 * need R.id.queue_view or R.id.biaoti_view in its layout.
	 */
	private Activity mActivity;
	private TextView titleEdit;
	private ImageButton backImg;
	private WebView mWebView;
	private File file;
	/**
	 * Top-right function button, relabelled and given a click action only through handler message
	 * 4.
	 */
	private TextView function_textview;

	/**
	 * Leaves file null; the other constructor also stores it.
	 */
	public InJavascript420(Activity mActivity, TextView titleEdit,
			ImageButton backImg, WebView mWebView, TextView function_textview) {
		this.mActivity = mActivity;
		this.titleEdit = titleEdit;
		this.backImg = backImg;
		this.mWebView = mWebView;
		this.function_textview = function_textview;

	}
	public InJavascript420(Activity mActivity, TextView titleEdit,
			ImageButton backImg, WebView mWebView, TextView function_textview,
			File file) {
		this.mActivity = mActivity;
		this.titleEdit = titleEdit;
		this.backImg = backImg;
		this.mWebView = mWebView;
		this.file = file;
		this.function_textview = function_textview;
	}

	/**
	 * Shared field that each getter reassigns to the "userInfo" preferences before reading, so no
	 * method depends on an earlier value.
	 */
	private SharedPreferences share;

	/**
	 * Returns the stored bindingInfo JSON text as it is, or "" when the key is absent; getPid
	 * parses the same value.
	 */
	@JavascriptInterface
	public String getBindingInfo() {
		share = mActivity.getSharedPreferences("userInfo",
				Activity.MODE_PRIVATE);
		String bindInfo = share.getString("bindingInfo", "");
		if (bindInfo == null) {
			bindInfo = "";
		}
		return bindInfo;
	}

	@JavascriptInterface
	public String getSecurityUserbaseInfoId() {
		share = mActivity.getSharedPreferences("userInfo",
				Activity.MODE_PRIVATE);
		String bindInfo = share.getString("securityUserBaseinfoId", "");
		if (bindInfo == null) {
			bindInfo = "";
		}
		return bindInfo;
	}

	/**
	 * Read from the app properties rather than from preferences, so it does not depend on login.
	 */
	@JavascriptInterface
	public String getTenantId() {
		return PropertiesUtil.getProperty("TENANT_ID");
	}

	/**
	 * Starts the login screen on top of the current one; the current activity is not finished.
	 */
	@JavascriptInterface
	public void doLogin() {
		Intent in = new Intent();
		in.setClass(mActivity, LoginActivity.class);
		mActivity.startActivity(in);
	}

	/**
	 * Opens the patient-ID binding screen with no extras.
	 */
	@JavascriptInterface
	public void doJiuz() {
		Intent in = new Intent();
		in.setClass(mActivity, BindPidActivity.class);
		mActivity.startActivity(in);
	}

	/**
	 * 动态设置标题
	 */
	@JavascriptInterface
	public void setTitle(String title) {
		// Delegates to PublicJsMethod, which receives the activity along with the title view.
		PublicJsMethod.setTitle(titleEdit, title, mActivity);
	}

	/**
	 * 给返回按钮定义特定url
	 */
	@JavascriptInterface
	public void goBackCustom(String backUrl) {
		// Same as goBack, but also passes the URL the back button should use.
		PublicJsMethod.goBack(backImg, backUrl, mActivity, mWebView);
	}

	/**
	 * 监听返回按钮
	 */
	@JavascriptInterface
	public void goBack() {
		PublicJsMethod.goBack(backImg, mActivity, mWebView);
	}

	/**
	 * 给右上角功能按钮赋值
	 */
	@JavascriptInterface
	public void setFunction(String name) {
		// The bridge call can arrive off the main thread, so the label is handed to myHandler as
		// message 4 and the TextView is only changed in handleMessage.
		Message msg = new Message();
		msg.obj = name;
		msg.what = 4;
		myHandler.sendMessage(msg);
	}

	/**
	 * 挂号点击跳转
	 */
	@JavascriptInterface
	public void goGuaHao(String deptname, String deptcode, String authorityId) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Extras are keyed deptCode, deptName and authorityId; note the camel case, which differs
		// from the parameter names.
		bundle.putSerializable("deptCode", deptcode);
		bundle.putSerializable("deptName", deptname);
		bundle.putSerializable("authorityId", authorityId);
		intent.putExtras(bundle);
		intent.setClass(mActivity, ClinicActivity.class);
		mActivity.startActivity(intent);
	}

	/**
	 * 主诉编写点击
	 */
	@JavascriptInterface
	public void goZhuSu(String appointId, String sex, String name,
			String idno, String basepath, String authorityId) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Stays 0 when idno is missing and is sent as an int extra, whereas toUpateDiagnosis
		// passes age as a String.
		int age = 0;
		// The age uses only the birth year at index 6-9 of the ID number (19 plus index 6-7 for a
		// legacy 15-digit number), so a birthday later in
		// the current year is not subtracted. Born 1990 and queried in 2024 gives 34 whatever the
		// month. A null or empty idno leaves the age at 0.
		if (NaNN.isNotNull(idno)) {
			// 若身份证不为空，按出生年份计算年龄
			String birthStr = idno.length() == 15 ? "19"
					+ idno.substring(6, 8) : idno.substring(6, 10);// 获取出生年份
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());
			int sysYear = cal.get(Calendar.YEAR);
			age = sysYear - Integer.parseInt(birthStr);
		}

		// The ID number is stored under "idNo" with a capital N, and basepath under "basePath".
		bundle.putString("appointId", appointId);
		bundle.putString("sex", sex);
		bundle.putString("name", name);
		bundle.putString("idNo", idno);
		bundle.putString("basePath", basepath);
		bundle.putString("authorityId", authorityId);
		bundle.putInt("age", age);
		intent.putExtras(bundle);
		intent.setClass(mActivity, AppointImageAddActivity.class);
		mActivity.startActivity(intent);
	}

	/**
	 * 给图片选择面板赋值头像专属的姓名年龄信息
	 */
	@JavascriptInterface
	public String getSex() {
		share = mActivity.getSharedPreferences("userInfo",
				Activity.MODE_PRIVATE);
		// The sex is read from the "connConfigSexName" key, not from a key named "sex".
		String sex = share.getString("connConfigSexName", "");
		if (sex == null) {
			sex = "";
		}
		return sex;
	}

	@JavascriptInterface
	public String getAge() {
		share = mActivity.getSharedPreferences("userInfo",
				Activity.MODE_PRIVATE);
		String sex = share.getString("idNo", "");
		if (StringUtil.empty(sex)) {
			return "";
		} else {
			return String.valueOf(VerifyIdCard.getAgeFromCard(sex));
		}
	}

	@JavascriptInterface
	public String getPid(String authorityId) {
		String bindinginfo = "";
		share = mActivity.getSharedPreferences("userInfo",
				Activity.MODE_PRIVATE);
		String bindingInfo = share.getString("bindingInfo", null);
		List<BindingInfo> bindinginfoList = null;
		Gson gson = new Gson();
		// A TypeToken is needed because List<BindingInfo> loses its element type at runtime, and
		// Gson needs it to build BindingInfo objects.
		if (StringUtil.notEmpty(bindingInfo)) {
			bindinginfoList = gson.fromJson(bindingInfo,
					new TypeToken<List<BindingInfo>>() {
					}.getType());
		}
		if (bindinginfoList != null && bindinginfoList.size() > 0) {
			for (int i = 0; i < bindinginfoList.size(); i++) {
				// A null authorityId can match no entry, so the loop ends with the "" default.
				if (authorityId != null) {
					if (authorityId.equals(bindinginfoList.get(i)
							.getAuthorityId())) {
						bindinginfo = bindinginfoList.get(i).getPid();
						break;
					}
				}
			}
		}
		// A matched entry can carry a null pid, which is turned into "" here.
		if (bindinginfo == null) {
			bindinginfo = "";
		}
		return bindinginfo;
	}

	@JavascriptInterface
	public String getName() {
		share = mActivity.getSharedPreferences("userInfo",
				Activity.MODE_PRIVATE);
		String name = share.getString("name", "");
		if (name == null) {
			name = "";
		}
		return name;
	}

	@JavascriptInterface
	public String getUserId() {
		share = mActivity.getSharedPreferences("userInfo",
				Activity.MODE_PRIVATE);
		String userId = share.getString("userId", "");
		if (userId == null) {
			userId = "";
		}
		return userId;
	}

	@JavascriptInterface
	public String getIdNo() {
		share = mActivity.getSharedPreferences("userInfo",
				Activity.MODE_PRIVATE);
		String idNo = share.getString("idNo", "");
		if (idNo == null) {
			idNo = "";
		}
		return idNo;
	}
	@JavascriptInterface
	public String getMobileTel() {
		share = mActivity.getSharedPreferences("userInfo",
				Activity.MODE_PRIVATE);
		String mobileTel = share.getString("mobileTel", "");
		if (mobileTel == null) {
			mobileTel = "";
		}
		return mobileTel;
	}

	/**
	 *
	 * 照相取图片
	 */
	@JavascriptInterface
	public void takePhoto() {
		// 网页从自己的线程调用，弹窗和对话框只能在主线程显示
		if (Utils.postIfOffMainThread(this::takePhoto)) {
			// After re-posting, this call returns so that the popup is built only once, by the
			// call that runs on the main thread.
			return;
		}
		// The photo_item layout has three controls, to_cancel, to_photo and to_choose, and each
		// one closes the popup first.
		View popupWindow_view = LayoutInflater.from(mActivity).inflate(
				R.layout.photo_item, null);
		final PopupWindow popupWindow = new PopupWindow();
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setContentView(popupWindow_view);
		// Not focusable and not outside-touchable, so the popup closes only through its own
		// buttons.
		popupWindow.setFocusable(false);
		popupWindow.setAnimationStyle(R.style.AnimBottom1);
		// ARGB colour with alpha 0xb0 (176 of 255), which dims the page behind the full-screen
		// popup.
		ColorDrawable cr = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(cr);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setTouchable(true);
		// This second call replaces AnimBottom1, so mystyle is the animation in effect.
		popupWindow.setAnimationStyle(R.style.mystyle);
		popupWindow.showAtLocation(
				(View) mActivity.findViewById(R.id.queue_view), Gravity.BOTTOM, 0, 0);
		Button cancel = (Button) popupWindow_view.findViewById(R.id.to_cancel);
		TextView photo = (TextView) popupWindow_view.findViewById(R.id.to_photo);
		TextView choose = (TextView) popupWindow_view.findViewById(R.id.to_choose);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// When external storage is not mounted, the click only dismisses the popup and
				// shows no message.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					try {
						File dir = new File(
								Environment.getExternalStorageDirectory()
										+ "/eeds");
						if (!dir.exists()) {
							dir.mkdirs();
						}
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// Every capture targets the same eeds/1.png, so a new photo overwrites the
						// last one.
						File f = new File(dir, "1.png");
						Uri u = Uri.fromFile(f);
						intent.putExtra("orientation", 0);
						// With EXTRA_OUTPUT set, the camera writes the full image to this file
						// URI, and the host receives request code 9527.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
						mActivity.startActivityForResult(intent, 9527);
					} catch (ActivityNotFoundException e) {
						Utils.show(mActivity.getApplicationContext(), "未找到相机应用");
					}
				}
			}
		});
		choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// The gallery pick comes back to the host with request code 9528; "return-data"
				// asks the picker to include the image data.
				Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
				photoPickerIntent.setType("image/*");
				photoPickerIntent.putExtra("return-data", true);
				mActivity.startActivityForResult(photoPickerIntent, 9528);
			}
		});
	}

	/**
	 *
	 * 预约就诊选择常用联系人
	 */
	@JavascriptInterface
	public void getRelationShip() {
		// 网页从自己的线程调用，弹窗和对话框只能在主线程显示
		if (Utils.postIfOffMainThread(this::getRelationShip)) {
			return;
		}
		// Kept in a one-element array so the anonymous task can create the dialog in onPreExecute
		// and clear it in onPostExecute.
		final CustomProgressDialog[] progressDialog = new CustomProgressDialog[1];
		final PopupWindow popupWindow = new PopupWindow();
		// Filled only on a successful reply: first the logged-in user, then each saved contact.
		final List<CommonPatientBean> patientList = new ArrayList<CommonPatientBean>();
		// 读取本地保存的用户信息
		share = mActivity.getApplicationContext().getSharedPreferences(
				"userInfo", Activity.MODE_PRIVATE);
		final String userId = share.getString("userId", null);
		final String name = share.getString("name", null);
		JSONObject jo = new JSONObject();
		try {
			// When no userId is stored, org.json's put with a null value drops the key, so the
			// request is sent as {}.
			jo.put("phone_user_id", userId); // 入参
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Queries "findCommonPatient" with the JSON request. The loading dialog opens in
		// onPreExecute, and all list and popup work happens in onPostExecute.
		new GetDataTask(jo.toString(), "findCommonPatient", "attr") {
			protected void onPreExecute() {
				if (progressDialog[0] == null) {
					progressDialog[0] = CustomProgressDialog
							.createDialog(mActivity);
					progressDialog[0].setMessage("正在加载中...");
				}
				progressDialog[0].show();
			}

			protected void onPostExecute(String result) {
				if (progressDialog[0] != null) {
					progressDialog[0].dismiss();
					progressDialog[0] = null;
				}
				Log.e("常用联系人结果: ", result);
				if (StringUtil.notEmpty(result)) {
					try {
						JSONObject jreturn = new JSONObject(result);
						String flag = jreturn.getString("flag");
						// Only flag "0" builds the popup; any other flag closes the loading dialog
						// and shows nothing.
						if ("0".equals(flag)) {
							CommonPatientBean newBean = new CommonPatientBean();
							newBean.setName(name);
							newBean.setId(userId);
							patientList.add(newBean);

							// A reply without "data" makes getJSONArray throw, which ends in the
							// failure toast below. With two contacts in data, the list holds three
							// entries.
							JSONArray ja = jreturn.getJSONArray("data");
							if (ja != null) {
								if (ja.length() > 0) {
									for (int i = 0; i < ja.length(); i++) {
										CommonPatientBean patientBean = JsonUtils
												.fromJson(ja.getJSONObject(i)
														.toString(),
														CommonPatientBean.class);
										patientList.add(patientBean);
									}
								}
							}
							// 显示选择就诊人对话框
							View popupWindow_view = LayoutInflater.from(
									mActivity).inflate(
									R.layout.medical_patient_list, null);
							TextView createRelation = (TextView) popupWindow_view
									.findViewById(R.id.create_relation);

							// 如果常用联系人人数小于3，可以新增常用联系人以备下次使用
							if (patientList != null) {
								// The count includes the user, so the add-contact link can appear
								// only while at most one saved contact exists; when fewer than
								// three, it is set visible here.
								if (patientList.size() < 3) {
									createRelation.setVisibility(View.VISIBLE);
								}
							}
							createRelation
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													mActivity,
													CommonPatientAddActivity.class);
											mActivity.startActivity(intent);
										}
									});
							Button relatinCancle = (Button) popupWindow_view
									.findViewById(R.id.relation_cancel);
							relatinCancle
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if (popupWindow != null
													&& popupWindow.isShowing()) {
												popupWindow.dismiss();
											}
										}
									});
							popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
							popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
							ListView lv = (ListView) popupWindow_view
									.findViewById(R.id.relation_list);
							JSPatientListAdapter adapter = new JSPatientListAdapter(
									patientList, mActivity
											.getApplicationContext());
							lv.setAdapter(adapter);
							lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int relationPosition,
										long id) {
									if (popupWindow != null
											&& popupWindow.isShowing()) {
										popupWindow.dismiss();
									}
									// This name shadows the outer logged-in name and belongs to
									// the tapped entry.
									String name = patientList
											.get(relationPosition).getName();
									String phoneUserId = patientList
											.get(relationPosition).getId();
									// 作为 JS 字符串字面量转义后传入页面
									mWebView.loadUrl("javascript:showName("
											+ JSONObject.quote(name) + ", "
											+ JSONObject.quote(phoneUserId)
											+ ")");
								}
							});
							popupWindow.setContentView(popupWindow_view);
							// Unlike the photo popups, this one takes focus.
							popupWindow.setFocusable(true);
							popupWindow.setAnimationStyle(R.style.AnimBottom1);
							ColorDrawable dw = new ColorDrawable(0xb0000000);
							popupWindow.setBackgroundDrawable(dw);
							popupWindow.setOutsideTouchable(false);
							popupWindow.setTouchable(true);
							popupWindow.setAnimationStyle(R.style.mystyle);
							popupWindow.showAtLocation((View) mActivity
									.findViewById(R.id.biaoti_view),
									Gravity.BOTTOM, 0, 0);
						}
					} catch (JSONException e) {
						Utils.show(mActivity.getApplicationContext(),
								"查询常用联系人结果失败！");
					}
				} else {
					// An empty reply gets the same failure toast as a JSON error.
					Utils.show(mActivity.getApplicationContext(),
							"查询常用联系人结果失败！");
				}
			}
		}.execute();
	}

	/**
	 * 显示DatePickerDialog组件
	 * */
	private int year = 0;
	/**
	 * Holds the 0-based month that Calendar and DatePicker use; case 1 of the handler adds one
	 * before sending it.
	 */
	private int month = 0;
	private int day = 0;
	/**
	 * Set to 上午 or 下午 by the period dialog and appended to the date sent to the page.
	 */
	private String timeDesc = "";

	@JavascriptInterface
	public void getDatePicker() {
		// 网页从自己的线程调用，弹窗和对话框只能在主线程显示
		if (Utils.postIfOffMainThread(this::getDatePicker)) {
			return;
		}
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date();
		mycalendar.setTime(mydate);
		// Reset to today on each call, so a cancelled date picker still sends today's date.
		year = mycalendar.get(Calendar.YEAR);
		month = mycalendar.get(Calendar.MONTH);
		day = mycalendar.get(Calendar.DAY_OF_MONTH);
		final String[] timeDescArr = { "上午", "下午" };
		// Matches preselected item 0, so confirming without a tap sends 上午.
		timeDesc = timeDescArr[0];
		new AlertDialog.Builder(mActivity)
				.setTitle("选择就诊时间段")
				.setSingleChoiceItems(timeDescArr, 0,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int i) {
								timeDesc = timeDescArr[i];
							}
						})
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The confirm button posts message 1 instead of building the
								// string here, so that case 1 on the handler does the formatting
								// and the loadUrl.
								myHandler.sendEmptyMessage(1);
							}
						}).show();
		DatePickerDialog dpd = new DatePickerDialog(mActivity,
				new DatePickerDialog.OnDateSetListener() {
					// 选定日期时触发此事件
					public void onDateSet(DatePicker view, int myyear,
							int monthOfYear, int dayOfMonth) {
						// monthOfYear是从0开始的
						// 保存所选日期，供回调页面时使用
						year = myyear;
						month = monthOfYear;
						day = dayOfMonth;
					}
				}, year, month, day);
		dpd.show();

	}

	/**
	 * Bound to the looper of the thread that constructs this object; messages 1 and 4 are the only
	 * ones acted on.
	 */
	private Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 修改就诊日期展示数据
				month = month + 1;
				// 回调页面显示日期
				String dateString = year + "-" + month + "-" + day + " "
						+ timeDesc;
				// Single quotes are enough here because the string holds only digits, hyphens, a
				// space and one of the two fixed period words.
				mWebView.loadUrl("javascript:showVisitDate('" + dateString
						+ "')");
				break;
			// 设置右上角功能按钮名称
			case 4:
				String name = (String) msg.obj;
				function_textview.setText(name);
				// The label "关闭" makes the button close the activity; any other label makes it
				// call initSubmit on the page. Each message 4 replaces the previous listener.
				if ("关闭".equals(name)) {
					function_textview.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mActivity.finish();
						}
					});
				} else {
					function_textview.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mWebView.loadUrl("javascript:initSubmit()");
						}
					});
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 *
	 * 图片专家照相取图片
	 */
	@JavascriptInterface
	public void takePhotoUpate() {
		// 网页从自己的线程调用，弹窗和对话框只能在主线程显示
		if (Utils.postIfOffMainThread(this::takePhotoUpate)) {
			return;
		}
		View popupWindow_view = LayoutInflater.from(mActivity).inflate(
				R.layout.photo_item, null);
		final PopupWindow popupWindow = new PopupWindow();
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setContentView(popupWindow_view);
		popupWindow.setFocusable(false);
		popupWindow.setAnimationStyle(R.style.AnimBottom1);
		ColorDrawable cr = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(cr);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.mystyle);
		// Anchored to biaoti_view rather than queue_view.
		popupWindow.showAtLocation(
				(View) mActivity.findViewById(R.id.biaoti_view), Gravity.BOTTOM, 0, 0);

		Button cancel = (Button) popupWindow_view.findViewById(R.id.to_cancel);
		TextView photo = (TextView) popupWindow_view
				.findViewById(R.id.to_photo);
		TextView choose = (TextView) popupWindow_view
				.findViewById(R.id.to_choose);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					try {
						File dir = new File(
								Environment.getExternalStorageDirectory()
										+ "/eeds");
						if (!dir.exists()) {
							dir.mkdirs();
						}
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						File f = new File(dir, "1.png");
						Uri u = Uri.fromFile(f);
						intent.putExtra("orientation", 0);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
						mActivity.startActivityForResult(intent, 9527);
					} catch (ActivityNotFoundException e) {
						Utils.show(mActivity.getApplicationContext(), "未找到相机应用");
					}
				}

			}
		});
		choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				Intent photoPickerIntent = new Intent(
						Intent.ACTION_GET_CONTENT);
				photoPickerIntent.setType("image/*");
				photoPickerIntent.putExtra("return-data", true);
				mActivity.startActivityForResult(photoPickerIntent, 9528);
			}
		});
	}

	/**
	 * 跳转到图片处理页面更新图片,并传入参数
	 */
	@JavascriptInterface
	public void toUpateDiagnosis(String authorityId, String deviceId,
			String appointId, String age, String name, String sex,
			String diagnosis, String complaint, String complaintId,
			String topath) {
		// Every value is passed as a String extra, age included, and the file path goes under
		// "topath".
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		bundle.putString("sex", sex);
		bundle.putString("age", age);

		bundle.putString("diagnosis", diagnosis);
		bundle.putString("complaint", complaint);
		bundle.putString("complaintId", complaintId);
		bundle.putString("deviceId", deviceId);
		bundle.putString("authorityId", authorityId);
		bundle.putString("appointId", appointId);
		bundle.putString("topath", topath);

		intent.putExtras(bundle);
		intent.setClass(mActivity, AppointImageModifyActivity.class);
		mActivity.startActivity(intent);

	}

	/**
	 * 获取医院id
	 */
	@JavascriptInterface
	public String getAuthorityId() {
		share = mActivity.getSharedPreferences("userInfo",
				Activity.MODE_PRIVATE);
		// The hospital id is read from the "hspBaseinfo" key and is "" when absent.
		String authorityId = share.getString("hspBaseinfo", "");
		return authorityId;
	}

	/**
	 * 获取绑定信息
	 */
	@JavascriptInterface
	public String getBindinfo() {
		share = mActivity.getSharedPreferences("userInfo",
				Activity.MODE_PRIVATE);
		// Returns the same preference value as getBindingInfo.
		String bindingInfo = share.getString("bindingInfo", "");
		return bindingInfo;
	}

	/**
	 * 获取登录信息
	 */
	@JavascriptInterface
	public String getuserInfoJson() {
		// Delegates to PublicJsMethod, which builds the login info JSON from the activity.
		return PublicJsMethod.getUserInfoByJson(mActivity);
	}

	/**
	 * 一码通科室预约详细点击跳转到挂号确认页面
	 */
	@JavascriptInterface
	public void goToConfirm(String deptname, String deptcode,
			String doctorname, String userCode, String authorityId,
			String visitDate, String licenseNo, String timeDesc, String fee,
			String num, String hl, String address) {

		// The schedule fields travel as one Serializable Scheduling; licenseNo becomes the clinic
		// label. The timeDesc parameter here shadows the date-picker field of the same name.
		Scheduling scheduling = new Scheduling();
		scheduling.setClinic_date(visitDate);
		scheduling.setClinic_label(licenseNo);
		scheduling.setTime_desc(timeDesc);
		scheduling.setFee(fee);
		scheduling.setNum(num);
		scheduling.setHl(hl);
		scheduling.setAddress(address);
		Bundle bundle = new Bundle();
		bundle.putSerializable("deptName", deptname);
		bundle.putSerializable("deptCode", deptcode);
		bundle.putSerializable("doctorName", doctorname);
		// The doctor's userCode is sent under the key "doctorCode".
		bundle.putSerializable("doctorCode", userCode);

		bundle.putSerializable("scheduling", scheduling);
		bundle.putSerializable("authorityId", authorityId);

		Intent intent = new Intent(mActivity,
				RegistrationRecordInfoConfirmActivity.class);
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
	}

	/**
	 * 预约挂号结束返回主页面
	 */
	@JavascriptInterface
	public void doMain() {
		// Starts MainActivity on top of the current screen; no flags are set and nothing is
		// finished here.
		Intent in = new Intent();
		in.setClass(mActivity, MainActivity.class);
		mActivity.startActivity(in);
	}
}
