/*
 * Lets a page shown in a WebView reach native features of the hosting Activity. Most getters read
 * one key from the "userInfo" SharedPreferences and return an empty string instead of null, while
 * getPid also parses the stored binding JSON. The navigation methods pack their arguments into an
 * Intent Bundle and start another activity. The popup methods must build their views on the main
 * thread; the photo choosers hand their results to the Activity's onActivityResult under codes
 * 9527 (camera) and 9528 (gallery). The contact chooser fetches data with GetDataTask and then
 * calls the page's showName function through mWebView.
 */
package com.dallerio.basic.js;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InJavascript412{
	/**
	 * Host activity: used for preferences, layout inflation, starting activities and anchoring
	 * popups, so it must still be alive when a call or async callback runs.
	 */
	private Activity mActivity;
	/**
	 * Title view updated only through PublicJsMethod.setTitle.
	 */
	private TextView titleEdit; 
	/**
	 * Back button passed to PublicJsMethod.goBack together with the WebView.
	 */
	private ImageButton backImg;
	/**
	 * WebView that receives the javascript:showName callback from the contact chooser.
	 */
	private WebView mWebView;
	/**
	 * Reassigned by every getter before use, so it carries no state from one call to the next.
	 */
	private SharedPreferences share;
	private File file;
	
	/**
	 * Both constructors only store references; nothing is read until a method is called.
	 */
	public InJavascript412(Activity mActivity, TextView titleEdit, ImageButton backImg, WebView mWebView){
		this.mActivity = mActivity;
		this.titleEdit = titleEdit;
		this.backImg = backImg;
		this.mWebView = mWebView;
	}

	public InJavascript412(Activity mActivity, TextView titleEdit, ImageButton backImg, WebView mWebView, File file){
		this.mActivity = mActivity;
		this.titleEdit = titleEdit;
		this.backImg = backImg;
		this.mWebView = mWebView;
		this.file = file;

	}

	/**
	 * 获取安全用户唯一ID
	 * @return
	 */
	public String getSecurityUserbaseInfoId(){
		// Default of "" keeps the page from receiving null when the user has no stored id.
		share = mActivity.getSharedPreferences("userInfo", mActivity.MODE_PRIVATE);
		String securityUserBaseinfoId = share.getString("securityUserBaseinfoId", "");
		if(securityUserBaseinfoId==null) securityUserBaseinfoId = "";
		return securityUserBaseinfoId;
	}


	/**
	 * 获取APP标识
	 * @return
	 */
	public String getTenantId(){
		// Unlike the other getters this value comes from the properties file, not from
		// preferences, and is returned without a null check.
		return PropertiesUtil.getProperty("TENANT_ID");
	}

	/**
	 * 单据的登陆操作
	 */
	public void doLogin(){
		// No result is requested, so nothing flows back through this object once login finishes.
		Intent in=new Intent();
		in.setClass(mActivity,LoginActivity.class);
		mActivity.startActivity(in);
	}

	/**
	 * 就诊人绑定
	 */
	public void doJiuz(){
		// Plain start with no result, like doLogin.
		Intent in=new Intent();
		in.setClass(mActivity,BindPidActivity.class);
		mActivity.startActivity(in );
	}

	/**
	 * 设置标题
	 * @param title
	 */
	public void setTitle(String title){
		PublicJsMethod.setTitle(titleEdit, title, mActivity);
	}

	/**
	 * 页面显示上一页 ，如果上一页隐藏则返回
	 * @param backUrl
	 */
	public void goBackCustom(String backUrl){
		PublicJsMethod.goBack(backImg,backUrl, mActivity,mWebView);
	}

	/**
	 * 页面显示上一页 ，如果上一页隐藏则返回
	 */
	public void goBack(){
		PublicJsMethod.goBack(backImg, mActivity,mWebView);
	}

	/**
	 * Both values go in as Serializable Strings under the keys "deptCode" and "deptName", which
	 * ClinicActivity must read with the same names.
	 */
	public void goGuaHao(String deptName, String deptCode){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("deptCode", deptCode);
		bundle.putSerializable("deptName", deptName);
		intent.putExtras(bundle);
		intent.setClass(mActivity, ClinicActivity.class);
		mActivity.startActivity(intent);
	}

	/**
	 * Unlike toUpateDiagnosis, which forwards age as a String, this computes an int age itself and
	 * puts it with putInt.
	 */
	public void goZhuSu(String appointId, String sex, String name, String idNo, String basePath, String authorityId){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		//获取年龄
		int age=0;
		// Birth year is read from characters 6 to 9 of the ID number (19 plus characters 6 to 7 for
		// a legacy 15-digit number), so idNo must be at least 10 characters with digits there, or
		// substring/parseInt throws before the activity starts.
		if (NaNN.isNotNull(idNo)){
			// Worked example: an 18-character number with "1990" at positions 6 to 9 gives year
			// "1990", and age = current year minus 1990; a 15-character number with "90" at
			// positions 6 to 7 gives "1990" as well.
			String year=idNo.length()==15 ? "19"+idNo.substring(6, 8) : idNo.substring(6, 10);
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			int now = c.get(Calendar.YEAR);
			// Only years are subtracted and the birthday is ignored, so someone who has not yet
			// had a birthday this year gets an age one higher.
			age=now-Integer.parseInt(year);

		}
		bundle.putString("appointId", appointId);
		bundle.putString("sex", sex);
		bundle.putString("name", name);
		bundle.putString("idNo", idNo);
		bundle.putString("basePath", basePath);
		bundle.putString("authorityId", authorityId);
		// Age stays 0 when NaNN.isNotNull rejects idNo.
		bundle.putInt("age", age);
		intent.putExtras(bundle);
		intent.setClass(mActivity, AppointImageAddActivity.class);
		mActivity.startActivity(intent);
	}

	/**
	 * 获取性别名称 
	 * @return
	 */
	public String getSex(){
		share = mActivity.getSharedPreferences("userInfo", mActivity.MODE_PRIVATE);
		String sexName = share.getString("connConfigSexName", "");
		if(sexName==null) sexName = "";
		return sexName;
	}

	/**
	 * 获取年龄
	 * @return
	 */
	public String getAge(){
		share = mActivity.getSharedPreferences("userInfo", mActivity.MODE_PRIVATE);
		String idNo = share.getString("idNo", "");
		// Age comes from VerifyIdCard here, not from the year arithmetic in goZhuSu, so the two
		// can give different results for the same number.
		String age = "";
		if(StringUtil.empty(idNo)){
			age = "";
		}else{
			age = String.valueOf(VerifyIdCard.getAgeFromCard(idNo));
		}
		return age;
	}

	/**
	 * 获取PID
	 * @return
	 */
	public String getPid(String authorityId){
		// Result is the pid of the first binding whose authorityId equals the argument; it stays
		// "" when nothing is stored, the list is empty, authorityId is null or nothing matches.
		String pid = "";
		share = mActivity.getSharedPreferences("userInfo", mActivity.MODE_PRIVATE);
		// The stored value is a JSON array of BindingInfo; invalid JSON makes Gson throw, and that
		// exception is not caught here.
		String bindingInfo = share.getString("bindingInfo", null);
		List<BindingInfo> bindinginfoList =null;
		Gson gson = new Gson();
		if (StringUtil.notEmpty(bindingInfo))
			bindinginfoList=gson.fromJson(bindingInfo, new TypeToken<List<BindingInfo>>(){}.getType());
		if(bindinginfoList!=null&&bindinginfoList.size()>0){
			for(int i=0; i<bindinginfoList.size(); i++){
				if(authorityId!=null&&authorityId.equals(bindinginfoList.get(i).getAuthorityId())){
					pid = bindinginfoList.get(i).getPid();
					break;
				}

			}
		}
		// A matching entry may itself hold a null pid, so the check is still needed after the
		// loop.
		if(pid==null) pid = "";
		return pid;
	}

	/**
	 * 获取用户姓名
	 * @return
	 */
	public String getName(){
		share = mActivity.getSharedPreferences("userInfo", mActivity.MODE_PRIVATE);
		String name = share.getString("name", "");
		if(name==null) name = "";
		return name;
	}


	/**
	 * 获取绑定信息
	 * @return
	 */
	public String getBindingInfo(){
		share = mActivity.getSharedPreferences("userInfo", mActivity.MODE_PRIVATE);
		// Returns the raw JSON string that getPid parses, without parsing it.
		String name = share.getString("bindingInfo", "");
		if(name==null) name = "";
		return name;
	}

	/**
	 * 获取用户id
	 * @return
	 */
	public String getUserId(){
		share = mActivity.getSharedPreferences("userInfo", mActivity.MODE_PRIVATE);
		String userId = share.getString("userId", "");
		if(userId==null) userId = "";
		return userId;
	}

	/**
	 * 获取身份证号
	 * @return
	 */
	public String getIdNo(){
		share = mActivity.getSharedPreferences("userInfo", mActivity.MODE_PRIVATE);
		String idNo = share.getString("idNo", "");
		if(idNo==null) idNo = "";
		return idNo;
	}

	/**
	 * 获取手机号
	 * @return
	 */
	public String getMobileTel(){
		share = mActivity.getSharedPreferences("userInfo", mActivity.MODE_PRIVATE);
		String mobileTel = share.getString("mobileTel", "");
		if(mobileTel==null) mobileTel = "";
		return mobileTel;
	}



	/**
	 * 拍照或者选择系统相册
	 */
	public void takePhoto() {
		// 网页从自己的线程调用，弹窗只能在主线程显示
		if (Utils.postIfOffMainThread(this::takePhoto)) {
			return;
		}
		// Same chooser as takePhotoUpate, except that it is anchored to R.id.queue_view, which
		// must exist in the host activity's layout.
		View popupWindow_view = LayoutInflater.from(mActivity).inflate(R.layout.photo_item, null);
		final PopupWindow popupWindow = new PopupWindow();
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setContentView(popupWindow_view);
		// Not focusable and not touchable outside, so the popup closes only through its three
		// buttons.
		popupWindow.setFocusable(false);
		popupWindow.setAnimationStyle(R.style.AnimBottom1);
		ColorDrawable cr = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(cr);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setTouchable(true);
		// This later setAnimationStyle call is the one in effect.
		popupWindow.setAnimationStyle(R.style.mystyle);
		popupWindow.showAtLocation((View) mActivity.findViewById(R.id.queue_view),
				Gravity.BOTTOM, 0, 0);
		Button cancel = (Button) popupWindow_view.findViewById(R.id.to_cancel);  //	取消
		TextView toPhoto = (TextView) popupWindow_view.findViewById(R.id.to_photo);   //  拍照
		TextView toChoose = (TextView) popupWindow_view.findViewById(R.id.to_choose);  //	选择
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		toPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// When external storage is not mounted the popup still closes, but no camera
				// starts and the page gets no feedback.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					// The camera result is delivered to mActivity.onActivityResult under 9527,
					// which the activity must handle.
					mActivity.startActivityForResult(intent, 9527);
				}

			}
		});
		toChoose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// Lets any app that offers images pick one; the result comes back under 9528,
				// separately from the camera's 9527.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				intent.putExtra("return-data", true);
				mActivity.startActivityForResult(intent, 9528);

			}
		});

	}





	/**
	 * 选择常用联系人
	 */
	public void getRelationShip() {
		// 网页从自己的线程调用，弹窗只能在主线程显示
		if (Utils.postIfOffMainThread(this::getRelationShip)) {
			return;
		}
		// One-element array so the anonymous task can both set and clear the dialog, since a
		// captured local must be effectively final.
		final CustomProgressDialog[] progressDialog = new CustomProgressDialog[1];
		final PopupWindow popupWindow = new PopupWindow();

		// Filled only inside onPostExecute; index 0 is always the current user and contacts follow
		// in server order.
		final List<CommonPatientBean> relationshipList = new ArrayList<CommonPatientBean>();
		share = mActivity.getApplicationContext().getSharedPreferences("userInfo",
				mActivity.getApplicationContext().MODE_PRIVATE);
		// Both may be null when the user is not logged in; the self entry is then added with null
		// values.
		final String userId = share.getString("userId", null);
		final String name = share.getString("name", null);

		JSONObject jo = new JSONObject();
		try {
			// Request body is {"phone_user_id": userId}; if userId is null, put removes the key
			// and an empty object is sent.
			jo.put("phone_user_id", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//请求数据
		new GetDataTask(jo.toString(), "findCommonPatient", "attr") {
			@Override
			protected void onPreExecute() {
				// The dialog is created once per call, then shown before the request runs.
				if (progressDialog[0] == null) {
					progressDialog[0] = CustomProgressDialog.createDialog(mActivity);
					progressDialog[0].setMessage("正在加载中...");
				}
				progressDialog[0].show();
			}

			@Override
			protected void onPostExecute(String result) {
				// Dismissed before the result is parsed, so every outcome, including errors,
				// clears it.
				if (progressDialog[0] != null) {
					progressDialog[0].dismiss();
					progressDialog[0] = null;
				}
				Log.e("常用联系人结果: ", result);
				if (StringUtil.notEmpty(result)) {
					try {
						JSONObject jreturn = new JSONObject(result);
						String flag = jreturn.getString("flag");
						// Any flag other than "0" falls through silently: no popup and no message.
						if ("0".equals(flag)) {
							//先将本人添加
							CommonPatientBean bean = new CommonPatientBean();
							bean.setName(name);
							bean.setId(userId);
							relationshipList.add(bean);
							JSONArray ja = jreturn.getJSONArray("data");
							// Each array element is converted back to a string and mapped into a
							// CommonPatientBean.
							if(ja!=null&&ja.length()>0){
								for(int i=0; i<ja.length(); i++){
									CommonPatientBean bean1 = JsonUtils
											.fromJson(ja.getJSONObject(i).toString(), CommonPatientBean.class);
									relationshipList.add(bean1);
								}
							}
							View popupWindow_view = LayoutInflater.from(mActivity)
									.inflate(R.layout.medical_patient_list, null);
							//添加联系人
							TextView createRelation = (TextView) popupWindow_view
									.findViewById(R.id.create_relation);
							// Shown only while the list, the user included, has fewer than 3
							// entries. Example: self plus one contact gives 2 and shows the link,
							// while self plus two gives 3 and hides it.
							if (relationshipList != null && relationshipList.size() < 3) {
								createRelation.setVisibility(View.VISIBLE);
							}
							createRelation.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mActivity, CommonPatientAddActivity.class);
									mActivity.startActivity(intent);
								}
							});

							//取消按钮
							Button relatinCancle = (Button) popupWindow_view
									.findViewById(R.id.relation_cancel);
							relatinCancle.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (popupWindow != null && popupWindow.isShowing()) {
										popupWindow.dismiss();
									}
								}
							});
							popupWindow.setWidth(LayoutParams.MATCH_PARENT);
							popupWindow.setHeight(LayoutParams.MATCH_PARENT);
							//显示联系人
							ListView lv = (ListView) popupWindow_view
									.findViewById(R.id.relation_list);
							// The adapter receives the same list, so each list position maps
							// straight to relationshipList.get(position).
							JSPatientListAdapter adapter = new JSPatientListAdapter(
									relationshipList, mActivity.getApplicationContext());

							lv.setAdapter(adapter);
							lv.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position,
														long id) {
									if (popupWindow != null && popupWindow.isShowing()) {
										popupWindow.dismiss();
									}
									//将数据传递到界面
									String name = relationshipList.get(position).getName();
									String phoneUserId = relationshipList.get(position).getId();
									// 作为JS字符串字面量转义后传入
									mWebView.loadUrl("javascript:showName(" + JSONObject.quote(String.valueOf(name))
											+ ", " + JSONObject.quote(String.valueOf(phoneUserId)) + ")");
								}
							});
							popupWindow.setContentView(popupWindow_view);
							// Unlike the photo chooser this popup is focusable, so the list can
							// take focus and clicks.
							popupWindow.setFocusable(true);
							popupWindow.setAnimationStyle(R.style.AnimBottom1);
							ColorDrawable dw = new ColorDrawable(0xb0000000);
							popupWindow.setBackgroundDrawable(dw);
							popupWindow.setOutsideTouchable(false);
							popupWindow.setTouchable(true);
							popupWindow.setAnimationStyle(R.style.mystyle);

							// Anchored to R.id.biaoti_view, which must exist in the host layout or
							// showAtLocation gets a null view.
							popupWindow.showAtLocation((View) mActivity
											.findViewById(R.id.biaoti_view), Gravity.BOTTOM,
									0, 0);
						}
					} catch (JSONException e) {
						// Also covers a missing "flag" or "data" key, since getString and
						// getJSONArray throw for absent keys.
						Utils.show(mActivity.getApplicationContext(),
								"查询常用联系人结果失败！");
					}
				} else {
					Utils.show(mActivity.getApplicationContext(),
							"查询常用联系人结果失败！");
				}


			}
		}.execute();

	}

	/**
	 * 修改诊断的拍照操作
	 */
	public void takePhotoUpate(){
		// 网页从自己的线程调用，弹窗只能在主线程显示
		if (Utils.postIfOffMainThread(this::takePhotoUpate)) {
			return;
		}
		// Identical to takePhoto except for the anchor view R.id.biaoti_view; the results use the
		// same codes 9527 and 9528, so onActivityResult cannot tell the two callers apart by code.
		View popupWindow_view = LayoutInflater.from(mActivity).inflate(R.layout.photo_item, null);
		final PopupWindow popupWindow = new PopupWindow();
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setContentView(popupWindow_view);
		popupWindow.setFocusable(false);
		popupWindow.setAnimationStyle(R.style.AnimBottom1);
		ColorDrawable cr = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(cr);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.mystyle);
		popupWindow.showAtLocation((View) mActivity.findViewById(R.id.biaoti_view),
				Gravity.BOTTOM, 0, 0);
		Button cancel = (Button) popupWindow_view.findViewById(R.id.to_cancel);  //	取消
		TextView toPhoto = (TextView) popupWindow_view.findViewById(R.id.to_photo);   //  拍照
		TextView toChoose = (TextView) popupWindow_view.findViewById(R.id.to_choose);  //	选择
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		toPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					mActivity.startActivityForResult(intent, 9527);
				}

			}
		});
		toChoose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				intent.putExtra("return-data", true);
				mActivity.startActivityForResult(intent, 9528);
			}
		});
	}

	//修改已有诊断
	public void toUpateDiagnosis(String authorityId, String deviceId, String appointId, String age,
								 String name, String sex, String diagnosis, String complaint,
								 String complaintId, String topath){
		// Every argument is passed through unchanged as a String under a key of the same name, age
		// included, for AppointImageModifyActivity to read.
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
     * @return
     */
    public String getAuthorityId(){
    	share = mActivity.getSharedPreferences("userInfo", mActivity.MODE_PRIVATE);
    	// Reads the key "hspBaseinfo", not "authorityId", and returns it with no null check.
    	return share.getString("hspBaseinfo", "");
    }

	/**
     * 获取就诊人信息
     * @return
     */
    public String getBindinfo(){
    	share = mActivity.getSharedPreferences("userInfo", mActivity.MODE_PRIVATE);
    	// Same key and value as getBindingInfo, but without the null-to-empty guard.
    	return share.getString("bindingInfo", "");
    }

    /**
     * 获取用户信息（返回json字符串）
     * @return
     */
    public String getuserInfoJson(){
    	// The JSON is built entirely by PublicJsMethod from the activity's state.
    	return PublicJsMethod.getUserInfoByJson(mActivity);
    }

	//跳转确认界面
	public void goToConfirm(String deptName, String deptCode, String doctorName,
							String doctorCode, String authorityId,
							String clinicDate, String clinicLabel, String timeDesc,
							String fee, String num, String hl, String address){
		// The schedule fields travel together as one Scheduling object; putSerializable only
		// accepts it because Scheduling is Serializable.
		Scheduling scheduling = new Scheduling();
		scheduling.setClinic_date(clinicDate);
		scheduling.setClinic_label(clinicLabel);
		scheduling.setTime_desc(timeDesc);
		scheduling.setFee(fee);
		scheduling.setNum(num);
		scheduling.setHl(hl);
		scheduling.setAddress(address);
		Bundle bundle = new Bundle();
		bundle.putSerializable("deptName", deptName);
		bundle.putSerializable("deptCode", deptCode);
		bundle.putSerializable("doctorName", doctorName);
		bundle.putSerializable("doctorCode", doctorCode);
		bundle.putSerializable("scheduling", scheduling);
		bundle.putSerializable("authorityId", authorityId);
		Intent intent = new Intent(mActivity, RegistrationRecordInfoConfirmActivity.class);
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
	}

    /**
     * 首页
     */
    public void doMain(){
    	// Started without flags, so MainActivity is pushed on top of the current back stack and
    	// does not replace it.
    	Intent in=new Intent();
		in.setClass(mActivity,MainActivity.class);
		mActivity.startActivity(in);
    }

}
