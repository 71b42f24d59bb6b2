/*
 * Confirms an outpatient booking and takes payment for it. The screen shows the chosen schedule
 * slot and patient details, checks them against the server, locks the slot, and then starts a
 * UnionPay, Alipay or WeChat payment chosen in a popup. Server calls are GetDataTask subclasses
 * whose onPostExecute starts the next step, so the order is findInfoByPatientId, findClinic,
 * appoint, and then the payment-specific config or transaction request. Worker threads report back
 * through this activity's Handler.Callback, using message codes 1, 5, SDK_PAY_FLAG and UPPAY. The
 * AppointRe returned by appoint supplies the order number for all three payment paths.
 */
package com.dallerio.appointment.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.norvaVo.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dallerio.appointment.adapter.PatientListAdapter;
import com.dallerio.appointment.bean.AlipayConfigAndroid;
import com.dallerio.appointment.bean.AppointRe;
import com.dallerio.appointment.bean.ClinicBean;
import com.dallerio.appointment.bean.Constants;
import com.dallerio.appointment.bean.PatientInfo;
import com.dallerio.appointment.bean.Scheduling;
import com.dallerio.appointment.bean.WechatOpenConfig;
import com.dallerio.basic.activity.ActivitySupport;
import com.dallerio.basic.activity.MainActivity;
import com.dallerio.basic.bean.TenantVsPhonePayMethod;
import com.dallerio.basic.bean.json.BindingInfo;
import com.dallerio.commonpatient.bean.CommonPatientBean;
import com.dallerio.pay.activity.Result;
import com.dallerio.pay.activity.SignUtils;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.NaNN;
import com.dallerio.util.PropertiesUtil;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;
import com.dallerio.view.CustomProgressDialog;
import com.unionpay.UPPayAssistEx;
import com.weixin.bean.WXPayParams;
import com.weixin.util.Util;
import com.weixin.util.WXPayUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the back, helper and submit views, as the Handler.Callback for
 * results posted from worker threads, and as the Runnable that fetches the UnionPay transaction
 * number on a plain Thread.
 */
@SuppressLint("InlinedApi") 
public class RegistrationRecordInfoConfirmActivity extends ActivitySupport
		implements View.OnClickListener, Handler.Callback, Runnable {
	
	/**
	 * Bindings decoded from the "bindingInfo" preference; onCreate scans them only to find the pid
	 * for the current authorityId.
	 */
	private List<BindingInfo> bindingInfoList;
	private EditText phoneNum;
	private EditText huanzhexingming;
	private EditText shenfenzhenghao;
	private EditText jiuzhenhao;
	private TextView jiuzhenshijian;
	private TextView guahaojine;
	private TextView keshi;
	private TextView yisheng;
	private TextView haobie;
	private ImageButton back;
	private TextView title;
	private Button submit;
	private TextView ys;
	/**
	 * Patient id bound to this authorityId for the logged-in user. It stays null when no binding
	 * matches, and the visit-number field then starts empty.
	 */
	private String bindingPid;
	private TextView help;
	private SharedPreferences share;
	/**
	 * Read only in appoint, where a null value makes visitId fall back to the stored userId;
	 * nothing in this class assigns it.
	 */
	private CommonPatientBean bean;
	/**
	 * Filled from the launching Intent by initData. authorityId is sent with every GetDataTask
	 * request and selects the binding in onCreate.
	 */
	private String deptCode, deptName, doctorCode,doctorName,authorityId;
	private Scheduling scheduling;
	/**
	 * Working copy of the patient being registered. initView seeds it from preferences, the
	 * patient popup overwrites it, and checkInfo replaces it with the trimmed field text before
	 * any server call.
	 */
	private String name, idNo, patientId, mobileTel, userId;
	/**
	 * Holds whichever popup is current. The patient list and the pay-way chooser reuse this one
	 * field, and the pay button sets it to null after dismissing.
	 */
	private PopupWindow popupWindow;
	private RadioGroup payway;
	private RadioButton yinlian_info, zhifubao_info,weixin_info;
	/**
	 * Passed as the mode argument to UPPayAssistEx.startPay.
	 */
	private final String mMode = "00";
	/**
	 * Base address of the endpoint that returns a UnionPay transaction number; run() appends the
	 * query string to it.
	 */
	private static final String TN_URL = PropertiesUtil.getProperty("UNIONPAY_TN");
	private static final String tenantId =  PropertiesUtil.getProperty("TENANT_ID");
	//支付宝支付
	public static  String PARTNER="";
	public static  String SELLER="";
	public static  String RSA_PRIVATE="";
	public static  String RSA_PUBLIC="";
	/**
	 * Message code for the Alipay result string posted from the pay thread.
	 */
	private static final int SDK_PAY_FLAG = 4;
	
	//微信支付
	private Map<String, String> resultunifiedorder;
	
	/**
	 * Created in onCreate with this activity as callback, so handleMessage runs on the main thread
	 * even for messages sent from worker threads.
	 */
	private Handler handler = null;
	/**
	 * weekSdf turns a parsed date into a weekday name ("E"); sdf2 parses the slot's clinic date.
	 */
	private SimpleDateFormat weekSdf,sdf2;

	// 常用联系人
	private List<CommonPatientBean> relationshipList;
	/**
	 * Created each time the patient popup opens; message 5 refreshes it when the contact list
	 * arrives.
	 */
	private PatientListAdapter adapter;
	/**
	 * Message code for the UnionPay transaction number fetched by run().
	 */
	private static final int UPPAY = 0x110;
	/**
	 * Last UnionPay transaction number. It is set only in the UPPAY branch, and successPay records
	 * it as the payment transaction number, so on the Alipay path it is empty unless a UnionPay
	 * number was fetched earlier.
	 */
	private String up_tn = "";
	/**
	 * Sent as the way parameter of the UnionPay number request.
	 */
	private static final String WAY = "0";
	
	//各种支付实体
	private TenantVsPhonePayMethod alipayBean;
	private TenantVsPhonePayMethod unpayBean;
	private TenantVsPhonePayMethod wechatBean;
	
	/**
	 * initData must run first because the binding lookup below reads authorityId. initView reads
	 * both share and bindingPid, so the preference read and the lookup must come before it, and
	 * viewAssignment needs the scheduling extra.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_record_info_confirm);
		handler = new Handler(this);
		weekSdf = new SimpleDateFormat("E");
		sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		relationshipList = new ArrayList<CommonPatientBean>();
		initData();
		share = getApplicationContext().getSharedPreferences("userInfo", 0);
		// The stored value is a JSON list of bindings. The first entry whose authorityId matches
		// wins; with no match, bindingPid stays null.
		String bindingInfo=share.getString("bindingInfo", null);
		Gson gson = new Gson();
		if(StringUtil.notEmpty(bindingInfo)){
			bindingInfoList=gson.fromJson(bindingInfo, new TypeToken<List<BindingInfo>>(){}.getType());
			if(bindingInfoList!=null&&bindingInfoList.size()>0){
				for(int i=0;i<bindingInfoList.size();i++){
					if(authorityId.equals(bindingInfoList.get(i).getAuthorityId())){
						bindingPid = bindingInfoList.get(i).getPid();
						break;
					}
				}
			}
		}
		userId = share.getString("userId", null);
		initView();
		viewAssignment();
		
	}

	/**
	 * 挂号科室限制：
	 *     (1)儿科（16岁及以上）不给挂；
	 *     (2)产科、妇科（男性）不给挂；
	 *     
	 * @return 是否允许挂号
	 */
	
	private boolean isRules() {
		// Returns false after closing the progress dialog and showing a message in two cases. The
		// first is when deptName contains one of two fixed substrings and the second-to-last
		// character of idNo is odd. The second is when deptName contains a third substring and the
		// patient is 16 or older by calendar year. With an empty deptName every rule is skipped
		// and true is returned. idNo must be non-empty and that character a digit, because
		// substring and parseInt are applied directly.
		boolean hightLight=false;
		if(NaNN.isNotNull(deptName)){
			// The parity character is the second-to-last one; for example, an id ending in "…1234"
			// yields "3", which is odd.
			String xb=idNo.substring(idNo.length()-2,idNo.length()-1);
			if(Integer.parseInt(xb)%2!=0&&(deptName.indexOf("\u4ea7\u79d1")!=-1||deptName.indexOf("\u5987\u79d1")!=-1)){
   			stopProgressDialog();
   			Utils.show(getApplicationContext(), "\u60a8\u662f\u7537\u6027\uff0c\u4e0d\u80fd\u6302"+deptName+"\u7684\u53f7");
   			return hightLight;
   		 }
			if(deptName.indexOf("\u513f\u79d1")!=-1){
				String birthday_year="";
	  			// A 15-character number stores a two-digit year at positions 6–7, so "19" is
	  			// prefixed. Other lengths take four digits from positions 6–9.
	  			if(idNo.length()==15){
	  		       birthday_year="19"+idNo.substring(6,8);
	  			}else{
	  				birthday_year=idNo.substring(6,10);
	  			}
	  			String now_year=new SimpleDateFormat("yyyy").format(new Date());
	  			// Age here is the difference of calendar years only, so month and day are ignored:
	  			// a difference of 15 passes and 16 is refused, whatever the birthday.
	  			if((Integer.parseInt(now_year)-Integer.parseInt(birthday_year))>=16){
	  				stopProgressDialog();
	  				Utils.show(getApplicationContext(), "\u60a8\u662f\u6210\u5e74\u4eba\uff0c\u4e0d\u80fd\u6302"+deptName+"\u7684\u53f7");
					return hightLight;
					
	  			}
			}
		}
		return true;
	}
	
	/**
	 * 加载支付宝配置并发起支付
	 */
	private void initConfig(){
		// Fetches the Alipay settings for this authorityId and, only when the response flag is
		// "0", stores them in the static fields and calls pay(). An empty reply, another flag or
		// unparsable JSON just shows a failure message. The progress dialog opened by registered()
		// is closed in every case.
		new GetDataTask("", "findAlipayConfig", "attr", authorityId){

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected void onPostExecute(String result) {
				stopProgressDialog();
				if(StringUtil.empty(result)){
					Utils.show(getApplicationContext(), "\u52a0\u8f7d\u652f\u4ed8\u5b9d\u5931\u8d25");
				}else{
				    try {
						JSONObject jo = new JSONObject(result);
						String flag=jo.getString("flag");
						if("0".equals(flag)){
							JSONObject jdata=jo.getJSONObject("data");
							AlipayConfigAndroid config=JsonUtils.fromJson(jdata.toString(), AlipayConfigAndroid.class);
							RSA_PRIVATE=config.getPrivateKey();
							RSA_PUBLIC=config.getPublicKey();
							PARTNER=config.getPartner();
							SELLER = config.getPartnerName();
							Log.e("RSA_PUBLIC", RSA_PUBLIC);
							Log.e("PARTNER", PARTNER);
							Log.e("SELLER", SELLER);
							pay();
						}else{
							Utils.show(getApplicationContext(), "\u52a0\u8f7d\u652f\u4ed8\u5b9d\u5931\u8d25");
						}
					} catch (JSONException e1) {
						Utils.show(getApplicationContext(), "\u52a0\u8f7d\u652f\u4ed8\u5b9d\u5931\u8d25");
					}
				}
			}
			
		}.execute();
	}
	
	/**
	 * Binds views and listeners, then pre-fills the four patient fields from the "userInfo"
	 * preferences and the bindingPid found in onCreate, so share must already be set.
	 */
	private void initView() {
		submit = (Button) findViewById(R.id.submit_guahao);
		submit.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		jiuzhenshijian = (TextView) findViewById(R.id.jiuzhenshijian_info);
		guahaojine = (TextView) findViewById(R.id.guahaojine_info);
		keshi = (TextView) findViewById(R.id.keshi_info);
		yisheng = (TextView) findViewById(R.id.yisheng_info);
		haobie = (TextView) findViewById(R.id.haobie_info);
		huanzhexingming = (EditText) findViewById(R.id.huanzhexingming_info);
		phoneNum = (EditText) findViewById(R.id.lianxidianhua_info);
		shenfenzhenghao = (EditText) findViewById(R.id.shenfenzhenghao_info);
		jiuzhenhao = (EditText) findViewById(R.id.jiuzhenhao_info);
		help = (TextView) findViewById(R.id.titarenguahao_info);
		help.setOnClickListener(this);
		back = (ImageButton) findViewById(R.id.backImg);
		back.setOnClickListener(this);
		ys = (TextView) findViewById(R.id.ys_info);
		// 填入患者的个人信息
		mobileTel = share.getString("mobileTel", "");
		name = share.getString("name", "");
		idNo = share.getString("idNo", "");
		patientId =bindingPid;
		phoneNum.setText(mobileTel);
		huanzhexingming.setText(name);
		shenfenzhenghao.setText(idNo);
		jiuzhenhao.setText(patientId);

	}

	/**
	 * Builds the visit-time line as clinic date, weekday and time description separated by spaces.
	 * If the date fails to parse with yyyy-MM-dd, the weekday is left out; with a null clinic date
	 * the line is empty.
	 */
	private void viewAssignment() {

		title.setText("\u9884\u7ea6\u4fe1\u606f\u786e\u8ba4");
		StringBuffer sb = new StringBuffer("");
		String clinicDate = scheduling.getClinic_date();
		if (clinicDate != null) {
			sb.append(clinicDate);
			sb.append(" ");
			// 星期
			Date week = null;
			try {
				week = sdf2.parse(clinicDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (week != null) {
				String str = weekSdf.format(week);
				sb.append(str);
				sb.append(" ");
			}
			// 时间段
			sb.append(scheduling.getTime_desc() == null ? "" : scheduling
					.getTime_desc());
		}
		jiuzhenshijian.setText(sb.toString());
		// 医生
		yisheng.setText(doctorName);
		// Schedule type "1" hides both the doctor name and its label.
		if("1".equals(scheduling.getType())){			
			yisheng.setVisibility(View.GONE);
			ys.setVisibility(View.GONE);	
		}

		// The fee string is shown as given, followed by a fixed unit suffix.
		guahaojine.setText(scheduling.getFee() + "\u5143");
		keshi.setText(deptName);
		haobie.setText(scheduling.getClinic_label());

	}

	/**
	 * Rebuilds the contact list with the logged-in user first, taken from preferences with
	 * bindingPid as its patient id. It then asks findCommonPatient for the rest and appends each
	 * returned entry. Message 5 is sent only on flag "0". onClick calls initPatientPopupWindow
	 * right after this method, which creates the adapter over the same list; message 5 makes that
	 * adapter redraw with the appended entries.
	 */
	private void initRelationshipBean() {
		relationshipList.clear();
		CommonPatientBean me = new CommonPatientBean();
		me.setId(share.getString("userId", ""));
		me.setIdNo(share.getString("idNo", ""));
		me.setSecurityUserBaseinfoId(share.getString("securityUserBaseinfoId",
				""));
		me.setMobelPhone(share.getString("mobileTel", ""));
		me.setName(share.getString("name", ""));
		me.setBindingPid(bindingPid);
		me.setRelationshipName("\u672c\u4eba");
		me.setSexName(share.getString("connConfigSexName", ""));
		relationshipList.add(me);
		// share and userId are read again here so the request carries the currently stored user
		// id.
		share = getApplicationContext().getSharedPreferences("userInfo", 0);
		userId = share.getString("userId", null);
		JSONObject jo = new JSONObject();
		try {
			jo.put("phone_user_id", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("\u5e38\u7528\u5c31\u8bca\u4eba: ", jo.toString());
		new GetDataTask(jo.toString(), "findCommonPatient", "attr", authorityId) {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected void onPostExecute(String result) {
				Log.e("\u5e38\u7528\u8054\u7cfb\u4eba\u7ed3\u679c: ", result);
				if (StringUtil.notEmpty(result)) {
					try {
						JSONObject jreturn = new JSONObject(result);
						String flag = jreturn.getString("flag");
						if ("0".equals(flag)) {
							JSONArray ja = jreturn.getJSONArray("data");
							if (ja != null && ja.length() > 0) {
								for (int i = 0; i < ja.length(); i++) {
									CommonPatientBean bean = JsonUtils.fromJson(
											ja.getJSONObject(i).toString(),
											CommonPatientBean.class);
									relationshipList.add(bean);
								}
							}
							handler.sendEmptyMessage(5);
						}
					} catch (JSONException e1) {
						stopProgressDialog();
						Utils.show(getApplicationContext(), "\u67e5\u8be2\u5e38\u7528\u8054\u7cfb\u4eba\u7ed3\u679c\u5931\u8d25\uff01");
					}
				} else {
					stopProgressDialog();
					Utils.show(getApplicationContext(), "\u67e5\u8be2\u5e38\u7528\u8054\u7cfb\u4eba\u7ed3\u679c\u5931\u8d25\uff01");
				}
			}
		}.execute();
	}

	/**
	 * All extras are read with getSerializable and cast, so the Intent must carry a bundle.
	 * savePayMethod then starts the asynchronous pay-method fetch that later fills the three pay
	 * beans.
	 */
	private void initData() {
		Intent intent = getIntent();
		Bundle bundle =intent.getExtras();
		doctorName = (String) bundle.getSerializable("doctorName");
		deptCode = (String) bundle.getSerializable("deptCode");
		deptName = (String) bundle.getSerializable("deptName");
		doctorCode = (String) bundle.getSerializable("doctorCode");
		scheduling = (Scheduling) bundle.getSerializable("scheduling");
		authorityId = (String) bundle.getSerializable("authorityId");

		savePayMethod();

	}

	/**
	 * Copies the trimmed field text into the working fields and rejects the first empty one with a
	 * message, in the order name, id number, phone, visit number. It then applies isRules and asks
	 * findInfoByPatientId for the server's record of that visit number. A match continues to
	 * queryClinic with the progress dialog still showing. A mismatch, a non-"0" flag, an empty
	 * reply or bad JSON closes the dialog with a message.
	 */
	public void checkInfo() {
		String name = huanzhexingming.getText() == null ? ""
				: huanzhexingming.getText().toString().trim();
		String idNo = shenfenzhenghao.getText() == null ? ""
				: shenfenzhenghao.getText().toString().trim();
		String phone = phoneNum.getText() == null ? "" : phoneNum.getText().toString().trim();
		String patientId = jiuzhenhao.getText() == null ? "" : jiuzhenhao.getText().toString().trim();
		this.name = name;
		this.idNo = idNo;
		this.mobileTel = phone;
		this.patientId = patientId;
		if (NaNN.isNull(name)) {
			Utils.show(getApplicationContext(), "\u8bf7\u586b\u5199\u59d3\u540d");
		} else if (NaNN.isNull(idNo)) {
			Utils.show(getApplicationContext(), "\u8bf7\u586b\u5199\u8eab\u4efd\u8bc1\u53f7");
		} else if (NaNN.isNull(phone)) {
			Utils.show(getApplicationContext(), "\u8bf7\u586b\u5199\u624b\u673a\u53f7");
		} else if (NaNN.isNull(patientId)) {
			Utils.show(getApplicationContext(), "\u8bf7\u586b\u5199\u5c31\u8bca\u53f7");
		} else if(isRules()){
			// 防止用户虚假输入就诊人信息
			startProgressDialog();
			JSONObject jo = new JSONObject();
			try {
				jo.put("patientId", patientId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Final copies for the callback, taken now so that later edits to the fields cannot
			// change what is compared.
			final String expectedName = name;
			final String expectedIdNo = idNo;
			final String expectedPatientId = patientId;
			new GetDataTask(jo.toString(), "findInfoByPatientId",
					"attr", authorityId) {

				@Override
				protected void onPreExecute() {

				}

				@Override
				protected void onPostExecute(String result) {

					if (StringUtil.notEmpty(result)) {
						try {
							JSONObject json = new JSONObject(result);
							String flag = json.getString("flag");
							if ("0".equals(flag)) {
								JSONObject jdata = json.getJSONObject("data");
								if (jdata != null) {
									PatientInfo pInfo = JsonUtils.fromJson(
											jdata.toString(), PatientInfo.class);

									// When the server record has an id number, name, id number and
									// visit number must all equal the entered values. Otherwise
									// only name and visit number are compared. Comparisons are
									// exact String.equals on the trimmed input.
									if (pInfo.getIdNo() != null
											&& pInfo.getIdNo().length() > 0) {
										if (expectedName.equals(pInfo
												.getName())
												&& expectedIdNo.equals(pInfo
														.getIdNo()) && expectedPatientId.equals(pInfo.getPatientId())) {
											Log.e("\u6709idNo\u6821\u9a8c", "\u6210\u529f");
											queryClinic();
										} else {
											stopProgressDialog();
											Utils.show(
													getApplicationContext(),
													"\u5c31\u8bca\u4eba\u4fe1\u606f\u4e0d\u5339\u914d,\u8bf7\u91cd\u65b0\u586b\u5199");
										}
									} else {
										if (expectedName.equals(pInfo
												.getName()) && expectedPatientId.equals(pInfo.getPatientId())) {
											queryClinic();
											Log.e("\u6ca1\u6709idNo\u6821\u9a8c", "\u6210\u529f");
										} else {
											stopProgressDialog();
											Utils.show(
													getApplicationContext(),
													"\u5c31\u8bca\u4eba\u4fe1\u606f\u4e0d\u5339\u914d\uff0c\u8bf7\u91cd\u65b0\u586b\u5199");
										}
									}

								}
							} else {
								stopProgressDialog();
								Utils.show(getApplicationContext(), "\u6302\u53f7\u5931\u8d25!");
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							stopProgressDialog();
							Utils.show(getApplicationContext(), "\u6302\u53f7\u5931\u8d25!");
						}
					} else {
						stopProgressDialog();
						Utils.show(getApplicationContext(), "\u6302\u53f7\u5931\u8d25!");
					}
				}

			}.execute();
		}		

	}
	
	/**
	 * Packs the booking into a ClinicBean for the result screen clazz, then finishes this
	 * activity. Slot data comes from scheduling, patient data from the working fields, serial
	 * number and record id from the appoint reply in re, and gender and phone from getUserInfo().
	 * chargeType is "0" on the Alipay path and "2" on the UnionPay path.
	 */
	private void successPay(Class clazz, String chargeType){
		Intent intent = new Intent();
		intent.setClass(this, clazz);
		Bundle bundle = new Bundle();
		ClinicBean clinicBean = new ClinicBean();
		clinicBean.setPatientid(patientId);
		// 就诊日期
		clinicBean.setVisittime(scheduling.getClinic_date());
		// 挂号费用
		clinicBean.setCliniclocalregistfee(scheduling.getFee());
		// 号别
		clinicBean.setCliniclabel(scheduling.getClinic_label());
		// 就诊时间段
		clinicBean.setClinictimedesc(scheduling.getTime_desc());
		// 患者姓名
		clinicBean.setPatientname(name);
		// 患者身份证
		clinicBean.setPatientidno(idNo);
		// 科室
		clinicBean.setDeptName(deptName);
		clinicBean.setChargeType(chargeType);
		clinicBean.setPaymenttransno(up_tn);
		// Creation time is the device clock when the payment result is handled, formatted
		// yyyy-MM-dd HH:mm:ss.
		clinicBean.setCliniccreatetime(new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss").format(new Date()));
		clinicBean.setClinicposition(scheduling.getAddress()!=null?scheduling.getAddress():"");
		clinicBean.setCliniclocalno(re.getSerialNo());
		clinicBean.setCliniclocalid(re.getRecordId());
		clinicBean.setPatientgender(getUserInfo().getCommConfigSexName());
		clinicBean.setMobileTel(getUserInfo().getMobileTel());
		clinicBean.setAuthorityId(authorityId);
		
		bundle.putSerializable("clinicBean", clinicBean);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	/**
	 * Dispatches on msg.what. Code 1 follows a successful slot lock and opens the pay-way popup; 5
	 * refreshes the contact list; SDK_PAY_FLAG reads the Alipay result string; UPPAY receives the
	 * UnionPay transaction number. Returning false lets the Handler continue with its own
	 * handleMessage.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			stopProgressDialog();			
			initPayWayPopuptWindow();
			popupWindow
					.showAtLocation((View) findViewById(R.id.my_layout), Gravity.CENTER,
							0, 0);
			break;
		case 5:
			stopProgressDialog();
			adapter.notifyDataSetChanged();
			break;
		case SDK_PAY_FLAG:{
			// Result parses the raw string returned by PayTask.pay. "9000" moves to the detail
			// screen with charge type "0", "8000" only shows a pending message and stays here, and
			// any other status shows a failure message.
			Result resultObj = new Result((String) msg.obj);
			String resultStatus = resultObj.resultStatus;

			// 判断resultStatus 为“9000”则代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				Toast.makeText(this, "\u652f\u4ed8\u6210\u529f", Toast.LENGTH_SHORT).show();
				successPay(RegistrationRecordDetailActivity.class, "0");
			} else if(TextUtils.equals(resultStatus, "8000")){
				Toast.makeText(this, "\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "\u652f\u4ed8\u5931\u8d25", Toast.LENGTH_SHORT).show();
				
			}
			break;
		}
		case UPPAY:{
			stopProgressDialog();
			Log.e("\u94f6\u8054\u5f02\u6b65\u7ebf\u7a0b\u8fdb\u5165", " " + msg.obj);

			// A null or empty number, which run() posts when its request throws, shows an error
			// dialog. Otherwise the number is kept in up_tn before the plugin starts, so that
			// successPay can record it.
			if (msg.obj == null || ((String) msg.obj).length() == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("\u9519\u8bef\u63d0\u793a");
				builder.setMessage("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25,\u8bf7\u91cd\u8bd5!");
				builder.setNegativeButton("\u786e\u5b9a",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			} else {
				String tn = (String) msg.obj;
				up_tn = tn;

				doStartUnionPayPlugin(this, tn, mMode);
			}
		  break;
		}

		default:
			break;
		}

		return false;
	}	

	/**
	 * The helper view fills the contact list and opens the patient chooser; submit starts the
	 * checkInfo chain.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.backImg:
			finish();
			break;
		case R.id.titarenguahao_info:
			initRelationshipBean();
			initPatientPopupWindow();
			break;
		case R.id.submit_guahao:
			checkInfo();

			break;
		}
	}

	/**
	 * Builds a full-screen pay-way chooser whose options follow the three pay beans, then shows
	 * it. Its button dismisses the popup and clears popupWindow before calling registered().
	 * registered() reads the checked radio button from payway, which is bound here.
	 */
	private void initPayWayPopuptWindow() {
		View popupWindow_view = LayoutInflater.from(this).inflate(
				R.layout.pay_way_window, null);
		popupWindow = new PopupWindow();
		popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		Button submit = (Button) popupWindow_view.findViewById(R.id.submit_pay);
		payway = (RadioGroup) popupWindow_view
				.findViewById(R.id.zhifufangshi_info);
		yinlian_info = (RadioButton) popupWindow_view
				.findViewById(R.id.yinlian_info);
		zhifubao_info = (RadioButton) popupWindow_view
				.findViewById(R.id.zhifubao_info);
		weixin_info = (RadioButton) popupWindow_view
				.findViewById(R.id.weixin_info);
		
		// 依据医院开通支付种类进行控制
		if (unpayBean == null) {
			yinlian_info.setVisibility(View.GONE);
		} else {
			yinlian_info.setVisibility(View.VISIBLE);
			yinlian_info.setText(unpayBean.getPhonePayMethodName());
		}
		if (wechatBean == null) {
			weixin_info.setVisibility(View.GONE);
		} else {
			weixin_info.setVisibility(View.VISIBLE);
			weixin_info.setText(wechatBean.getPhonePayMethodName());
		}
		if (alipayBean == null) {
			zhifubao_info.setVisibility(View.GONE);
		} else {
			zhifubao_info.setVisibility(View.VISIBLE);
			zhifubao_info.setText(alipayBean.getPhonePayMethodName());
		}
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				registered();
			}
		});
		popupWindow.setContentView(popupWindow_view);
		popupWindow.setFocusable(true);

		popupWindow.setAnimationStyle(R.style.AnimBottom1);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.mystyle);
		popupWindow.showAtLocation((View) findViewById(R.id.my_biaoti), Gravity.CENTER,
				0, 0);
	}
	
	/*
	 * 就诊人联系人
	 */
	private void initPatientPopupWindow() {
		// Shows the contact list in a popup at the bottom of the screen. Choosing an entry copies
		// its name, phone, id number and bindingPid into both the working fields and the four text
		// fields. The adapter wraps relationshipList, which initRelationshipBean has just reset to
		// the user entry; the list grows when message 5 arrives.
		View popupWindow_view = LayoutInflater.from(this).inflate(
				R.layout.my_patient_list, null);
		popupWindow = new PopupWindow();
		popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		ListView lv = (ListView) popupWindow_view
				.findViewById(R.id.patient_list);
		adapter = new PatientListAdapter(relationshipList,
				RegistrationRecordInfoConfirmActivity.this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				name = relationshipList.get(arg2).getName();
				mobileTel = relationshipList.get(arg2).getMobelPhone();
				idNo = relationshipList.get(arg2).getIdNo();
				patientId = relationshipList.get(arg2).getBindingPid();
				phoneNum.setText(mobileTel);
				huanzhexingming.setText(name);
				shenfenzhenghao.setText(idNo);
				jiuzhenhao.setText(patientId);
			}

		});

		popupWindow.setContentView(popupWindow_view);
		popupWindow.setFocusable(true);

		popupWindow.setAnimationStyle(R.style.AnimBottom1);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.mystyle);
		popupWindow.showAtLocation((View) findViewById(R.id.my_layout), Gravity.BOTTOM,
				0, 0);			
	}

	/**
	 * Opens the progress dialog and routes by the checked option. UnionPay runs run() on a new
	 * thread, while Alipay and WeChat first load their configs from the server. With no option
	 * checked, the dialog is closed and nothing else happens.
	 */
	private void registered() {
		int selectId = payway.getCheckedRadioButtonId();
		// The message set here applies only when the dialog does not exist yet; see
		// startProgressDialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("\u6b63\u5728\u542f\u52a8\u652f\u4ed8\u63a7\u4ef6...");
		}
		progressDialog.show();
		switch (selectId) {
		case R.id.yinlian_info:
			new Thread(this).start();
			break;
		case R.id.zhifubao_info:
			initConfig();
			break;
		case R.id.weixin_info:
			initWechatConfig();
			break;
		default:
			stopProgressDialog();
			break;
		}
	}
		
	/**
	 * Starts as an empty AppointRe and is replaced by the data of a successful appoint call.
	 * getOutTradeNo and successPay read it, so payment depends on a prior successful lock.
	 */
	AppointRe re = new AppointRe();
	/**
	 * Locks the slot on the server with the patient and schedule data. Gender comes from the
	 * parity of the second-to-last character of idNo, with even giving one value and odd the
	 * other, and stays empty when idNo is empty. Flag "0" stores the reply in re and posts message
	 * 1 to open the pay-way chooser. Flag "2" carries an existing unpaid booking and offers to
	 * open it. Any other flag shows the server's err text.
	 */
	private void appoint() {
		JSONObject jo = new JSONObject();
		String gender="";
		if(StringUtil.notEmpty(idNo)){
			String xb=idNo.substring(idNo.length()-2,idNo.length()-1);
			if(Integer.parseInt(xb)%2==0){
				gender="\u5973";
			}else{
				gender="\u7537";
			}
		}
		try {
			jo.put("name", name);
			jo.put("idCardNo", idNo);
			jo.put("clinicDate", scheduling.getClinic_date());
			jo.put("timeDesc", scheduling.getTime_desc());
			jo.put("clinicLabel", scheduling.getClinic_label());
			jo.put("patientId", patientId);
			jo.put("tel", mobileTel);
			jo.put("deptName", deptName);
			jo.put("deptCode", deptCode);
			// visitId is the id of bean when it is set, otherwise the stored userId.
			if (bean == null) {
				jo.put("visitId",  share.getString("userId", ""));
			} else {
				jo.put("visitId", bean.getId());
			}
			jo.put("userId", userId);
			jo.put("registFee", scheduling.getFee());
			jo.put("doctorCode", doctorCode);
			jo.put("clinicTypeName", scheduling.getHl());
			jo.put("clinicAddr", scheduling.getAddress());
			jo.put("gender", gender);
			Log.e("\u9501\u53f7\u6761\u4ef6", jo.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		new GetDataTask(jo.toString(), "appoint", "attr", authorityId) {

			@Override
			protected void onPreExecute() {
				startProgressDialog();
			}

			@Override
			protected void onPostExecute(String result) {
				Log.e("\u9884\u7ea6\u9501\u53f7\uff1a", result);
				stopProgressDialog();
				if (StringUtil.notEmpty(result)) {
					try {
						JSONObject jo = new JSONObject(result);
						String flag = jo.getString("flag");
						if ("0".equals(flag)) {
							Message msg = new Message();
							re = JsonUtils.fromJson(
									jo.getJSONObject("data").toString(),
									AppointRe.class);
							msg.what = 1;
							msg.obj = re;
							handler.sendMessage(msg);
						} else if("2".equals(flag)){
							AppointRe tre = JsonUtils.fromJson(
									jo.getJSONObject("data").toString(),
									AppointRe.class);
							// 展示弹出框
							doAlertDialog(tre);
						} else{
							Utils.show(getApplicationContext(), jo.getString("err"));
						}
					} catch (JSONException e1) {
						Utils.show(getApplicationContext(), "\u6302\u53f7\u5931\u8d25!");
					}
				} else {
					Utils.show(getApplicationContext(), "\u6302\u53f7\u5931\u8d25!");
				}
			}
		}.execute();
	}
	
	
	
	
	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void pay() {
		// 订单信息
        String orderInfo = getOrderInfo("\u6302\u53f7\u8d39", "\u6302\u53f7\u8d39", scheduling.getFee());

        // 对订单做RSA 签名
        String sign = sign(orderInfo);
        // The order string is signed with RSA_PRIVATE and only the signature is URL-encoded. If
        // the UTF-8 encoding were rejected, the unencoded signature would be used.
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
        

        // The result string from the SDK is posted back as SDK_PAY_FLAG, so handleMessage reads it
        // on the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(RegistrationRecordInfoConfirmActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
	}
	
	
	
	
	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(String subject, String body, String price) {

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + PropertiesUtil.getProperty("ALIPAY_NOTIFY_URL") + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 未付款交易的超时时间：30分钟
		orderInfo += "&it_b_pay=\"30m\"";

		// Each value is wrapped in double quotes and joined with "&", for example
		// partner="P"&seller_id="S"&out_trade_no="R"&…&total_fee="25.00". The price is the fee
		// string exactly as scheduling gives it. pay() then appends &sign="…"&sign_type="RSA".
		return orderInfo;
	}

	/**
	 * get the out_trade_no for an order. 获取外部订单号 
	 * 
	 */
	public String getOutTradeNo() {
		// The record id from the appoint reply is the merchant order number for Alipay, UnionPay
		// and WeChat alike; it is empty when re is null.
		return re==null?"":re.getRecordId();
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// Delegates to SignUtils with the private key loaded by initConfig, so it must run after
		// that config arrives.
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}
	


	/**
	 * 从服务端获取银联交易流水号，结果交给handler处理
	 */
	@Override
	public void run() {
		// Converts the fee to whole cents with rounding, so "12.5" becomes 1250 and "20" becomes
		// 2000. It then requests the transaction number, passing order id, amount, way, tenant and
		// authority as query parameters. The whole response body is taken as the number. An
		// exception leaves it null, and the value is posted as UPPAY either way.
		Double feeCents = Double.parseDouble(scheduling.getFee()) * 100;
		String feeText = String.valueOf(Math.round(feeCents));
		String tn = null;
		try {
			StringBuffer url = new StringBuffer(TN_URL).append("?orderId=")
					.append(getOutTradeNo()).append("&txnAmt=")
					.append(feeText).append("&way=").append(WAY).append("&tenantId=")
					.append(tenantId).append("&authorityId=")
					.append(authorityId);
			URL myURL = new URL(url.toString());
			URLConnection ucon = myURL.openConnection();
			// Connect timeout in milliseconds, two minutes.
			ucon.setConnectTimeout(120000);
			InputStream is = ucon.getInputStream();
			try {
				int i = -1;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				while ((i = is.read()) != -1) {
					baos.write(i);
				}
				// Bytes are read one at a time and decoded with the platform default charset.
				tn = baos.toString();
				baos.close();
			} finally {
				is.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("UnionPayTn", e.toString());
		}
		Log.e("UnionPayTn", String.valueOf(tn));
		Message msg = handler.obtainMessage();
		msg.obj = tn;
		msg.what = UPPAY;
		
		handler.sendMessage(msg);
	}

	public enum LocalRetCode {
		ERR_OK, ERR_HTTP, ERR_JSON, ERR_OTHER
	};

	/**
	 * Starts the UnionPay plugin with the fetched number and mode. A return of -1 opens a dialog
	 * whose confirm button installs the plugin. The plugin's outcome arrives in onActivityResult.
	 */
	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		int ret = UPPayAssistEx.startPay(this, null, null, tn, mode);
		// -1：未找到银联支付控件或需要升级
		if (ret == -1) {
			Log.e("\u9700\u8981\u91cd\u65b0\u5b89\u88c5\u63a7\u4ef6", " plugin not found or need upgrade!!!");
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("\u63d0\u793a");
			builder.setMessage("\u5b8c\u6210\u8d2d\u4e70\u9700\u8981\u5b89\u88c5\u94f6\u8054\u652f\u4ed8\u63a7\u4ef6\uff0c\u662f\u5426\u5b89\u88c5\uff1f");
			builder.setNegativeButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UPPayAssistEx.installUPPayPlugin(RegistrationRecordInfoConfirmActivity.this);
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
		Log.e("UnionPayStart", "" + ret);
	}

	// 处理银联支付控件返回的支付结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Handles any request code whose result Intent carries a pay_result string. "success"
		// opens the detail screen, while "fail" and "cancel" both open the unpaid screen, each
		// with charge type "2". Other values, or no Intent, leave this screen open.
		if (data != null) {
			String str = data.getExtras().getString("pay_result");

			if (str.equalsIgnoreCase("success")) {
				successPay(RegistrationRecordDetailActivity.class, "2");
			} else if (str.equalsIgnoreCase("fail")) {
				successPay(RegistrationRecordDetailNoPayActivity.class, "2");
			} else if (str.equalsIgnoreCase("cancel")) {
				// 用户取消了支付
				successPay(RegistrationRecordDetailNoPayActivity.class, "2");
			}
		}
	}	
	/**
	 * Creates the shared dialog once with a booking message and shows it. registered() also
	 * creates the dialog with its own message when it is missing, so whichever runs first sets the
	 * text that stays.
	 */
	@Override
	public void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("\u6b63\u5728\u6302\u53f7...");
		}
		progressDialog.show();
	}
	
	/**
	 * Asks whether to pay an existing unpaid booking. Yes builds a ClinicBean from the server's
	 * record, using its record id as both local index and local id, then opens the unpaid-booking
	 * screen and finishes. No only closes the dialog.
	 */
	private void doAlertDialog(final AppointRe ar) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("\u63d0\u793a");
		builder.setMessage("\u60a8\u6709\u672a\u652f\u4ed8\u7684\u6302\u53f7\u8d39\uff0c\u662f\u5426\u652f\u4ed8\uff1f");
		builder.setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(ar!=null){
					ClinicBean cb = new ClinicBean();
					cb.setVisittime(ar.getVisitTime());
					cb.setClinicposition(ar.getClinicPosition());
					cb.setPatientidno(ar.getPatientIdNo());
					cb.setPatientname(ar.getPatientName());
					cb.setCliniclabel(ar.getClinicLable());
					cb.setCliniclocalregistfee(ar.getFee());
					cb.setDeptName(ar.getDeptName());
					cb.setCliniccreatetime(ar.getCreateTime());
					cb.setClinictimedesc(ar.getTimeDesc());
					cb.setCliniclocalindex(ar.getRecordId());
					cb.setCliniclocalid(ar.getRecordId());
					cb.setAuthorityId(authorityId);
					Intent en = new Intent(RegistrationRecordInfoConfirmActivity.this, RegistrationRecordDetailNoPayActivity.class);
					Bundle dl = new Bundle();
					dl.putSerializable("authorityId", authorityId);
					dl.putSerializable("clinicBean", cb);
					en.putExtras(dl);
					startActivity(en);
					finish();
				}
			}
		});
		builder.setNegativeButton("\u5426",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	
	/**
	 * Requests a WeChat prepay order in the background by posting the arguments built by
	 * WXPayUtil.genProductArgs to the unified-order URL and decoding the reply into a map. On
	 * completion it fills req from that map, sends it through msgApi and finishes the activity.
	 * weixinPay must therefore create msgApi and fill wxPayParams before execute().
	 */
	private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {
		
		private ProgressDialog dialog;


		@Override
		protected void onPreExecute() {
			startProgressDialog();
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			stopProgressDialog();
			resultunifiedorder = result;
			Log.e("resultunifiedorder", result.toString());

			WXPayUtil.genPayReq(req, resultunifiedorder, wxPayParams);

			msgApi.registerApp(Constants.APP_ID);
			msgApi.sendReq(req);
			
			Utils.show(getApplicationContext(), "\u6b63\u5728\u8bf7\u6c42\u652f\u4ed8\uff0c\u8bf7\u7a0d\u540e\u2026\u2026");
			RegistrationRecordInfoConfirmActivity.this.finish();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Map<String, String> doInBackground(Void... params) {

			String url = PropertiesUtil.getProperty("WEIXIN_UNIFIEDORDER_URL");
			String entity = WXPayUtil.genProductArgs(wxPayParams);

			Log.e("orion", entity);

			byte[] buf = Util.httpPost(url, entity);

			// The reply bytes are decoded with the platform default charset.
			String content = new String(buf);
			Log.e("orion", content);
			return WXPayUtil.decodeXml(content);
		}
	}
	
	
	/**
	 * Unified-order parameters, filled by weixinPay and read by GetPrepayIdTask; req is the
	 * payment request that GetPrepayIdTask sends.
	 */
	private WXPayParams wxPayParams = new WXPayParams();
	private PayReq req = new PayReq();
	private IWXAPI msgApi = null;
	
	private String APP_ID = "";
	
	/**
	 * 加载微信支付配置并发起支付
	 */
	
	private void initWechatConfig(){
		// Loads the WeChat settings for this authorityId into the static Constants fields and
		// saveWechatPaymentParam, then calls weixinPay with the appointment's record id and fee.
		// An empty reply, a non-"0" flag or bad JSON shows a failure message. The progress dialog
		// from registered() is closed first in every case.
		new GetDataTask("", "wechatConfig", "attr", authorityId){

			@Override
			protected void onPreExecute() {
				
			}

			@Override
			protected void onPostExecute(String result) {
				stopProgressDialog();
				if(StringUtil.empty(result)){
					Utils.show(getApplicationContext(), "\u52a0\u8f7d\u5fae\u4fe1\u5931\u8d25");
				}else{
				    try {
						JSONObject jo = new JSONObject(result);
						String flag=jo.getString("flag");
						if("0".equals(flag)){
							JSONObject jdata=jo.getJSONObject("data");
							WechatOpenConfig config=JsonUtils.fromJson(jdata.toString(), WechatOpenConfig.class);
							Constants.APP_ID=config.getAppid();
							Constants.ACCESS_TOKEN=config.getAccessToken();
							Constants.APP_SECRET=config.getAppsecret();
							Constants.PARTNER_ID=config.getPartnerId();
							Constants.PARTNER_KEY=config.getPartnerKey();
							Constants.IP=config.getIp();
							saveWechatPaymentParam(config);
							Log.e("\u5fae\u4fe1config", config.getAppid());
							Log.e("\u5fae\u4fe1config", Constants.APP_ID);
							Log.e("\u5fae\u4fe1config", Constants.PARTNER_ID);
							weixinPay("\u6302\u53f7\u8d39", getOutTradeNo(), scheduling.getFee());
						}else{
							Utils.show(getApplicationContext(), "\u52a0\u8f7d\u5fae\u4fe1\u5931\u8d25");
						}
					} catch (JSONException e1) {
						Utils.show(getApplicationContext(), "\u52a0\u8f7d\u5fae\u4fe1\u5931\u8d25");
					}
				}
			}
			
		}.execute();
	}
	
	/**
	 * 微信支付
	 * @param clinicLabel
	 * @param paymentBillNo
	 * @param clinicPrice
	 */
	private void weixinPay(String clinicLabel, String paymentBillNo, String clinicPrice) {
			// Registers the app id, fills wxPayParams from Constants and starts GetPrepayIdTask.
			// The notify URL is the configured base followed by a fixed path.
			msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
			// 将该app注册到微信
			msgApi.registerApp(Constants.APP_ID);
			wxPayParams.setApiKey(Constants.PARTNER_KEY);
			wxPayParams.setAppId(Constants.APP_ID);
			wxPayParams.setBody(clinicLabel);
			wxPayParams.setMchId(Constants.PARTNER_ID);
			wxPayParams.setNotifyUrl(PropertiesUtil.getProperty("WEIXIN_NOTIFY_BASE_URL")
					+ "/WXRegisterSynAction.do");
			wxPayParams.setOutTradeNo(paymentBillNo);
			wxPayParams.setSpbillCreateIp(Constants.IP);
			wxPayParams.setNonceStr(WXPayUtil.genNonceStr());
			// 转换成分
			BigDecimal total = new BigDecimal(clinicPrice);
			if (total != null) {
				total = total.multiply(new BigDecimal(100));
			}
			wxPayParams.setTotalFee(total.intValue() + "");
			wxPayParams.setTradeType("APP");

			GetPrepayIdTask getPrepayId = new GetPrepayIdTask();
			getPrepayId.execute();
	}
	
	/**
	 * 查询是否已挂过该号
	 */
	
	private void queryClinic(){
		// Asks findClinic whether this patient already holds the same date, time and label. Flag
		// "0" goes straight to appoint, and flag "2" asks the user first. Other flags, an empty
		// reply or bad JSON only close the progress dialog left open by checkInfo.
		JSONObject jo = new JSONObject();
		try {
			jo.put("clinicDate", scheduling.getClinic_date());
			jo.put("timeDesc", scheduling.getTime_desc());
			jo.put("clinicLabel", scheduling.getClinic_label());
			jo.put("patientId", patientId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new GetDataTask(jo.toString(), "findClinic", "attr", authorityId) {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected void onPostExecute(String result) {
				stopProgressDialog();
				if(StringUtil.notEmpty(result)){
					try {
						JSONObject jo = new JSONObject(result);
						String flag = jo.getString("flag");
						if("0".equals(flag)){
							appoint();
						}else if("2".equals(flag)){
							// 对话框
							doAlertDialogClinic();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			
		}.execute();
	}
	/**
	 * 已挂过该号时询问是否继续挂号
	 */
	private void doAlertDialogClinic() {
		// Yes locks the slot anyway through appoint. No opens MainActivity without finishing this
		// screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("\u6302\u53f7\u63d0\u793a");
		builder.setMessage("\u60a8\u5df2\u6302\u8fc7\u6b64\u53f7\uff0c\u662f\u5426\u7ee7\u7eed\u6302\u8be5\u53f7\uff1f");
		builder.setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				appoint();
			}
		});
		builder.setNegativeButton("\u5426",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(
						RegistrationRecordInfoConfirmActivity.this,
						MainActivity.class);
				startActivity(intent);
			}
		});
		builder.create().show();
	}
	
	/**
	 * 保存各种支付方式属性
	 */
	
	protected void savePayMethod(){
		// Fetches the enabled pay methods at startup, with clientType "0" and status "1". The
		// reply's data string is stored in the "payMethod" group through saveConfig, and
		// initPayMethod reads the entries back. Any exception, including a reply that is not JSON,
		// shows a generic client error.
		JSONObject jo = new JSONObject();
		try {
			jo.put("clientType", "0");
			jo.put("status", "1");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		new GetDataTask(jo.toString(), "getPayMethod", "attr", authorityId) {

			@Override
			protected void onPreExecute() {
				startProgressDialog();
			}

			@Override
			protected void onPostExecute(String result) {
				stopProgressDialog();
				try {
					Log.e("\u652f\u4ed8\u65b9\u5f0f", result);
					if (!StringUtil.isEmpty(result)) {
						JSONObject json = new JSONObject(result);
						String flag = json.getString("flag");
						if("0".equals(flag)){
							String data = json.getString("data");
							saveConfig(data, "payMethod");
							initPayMethod();
						} else {
							Utils.show(getApplicationContext(), json.getString("err"));
						}
					} else {
						Utils.show(getApplicationContext(), "\u83b7\u53d6\u652f\u4ed8\u65b9\u5f0f\u5931\u8d25\uff01");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Utils.show(getApplicationContext(), "\u5ba2\u6237\u7aef\u5f02\u5e38\uff01");
				}
			}
		}.execute();
	}	
	
	/**
	 * 初始化支付方式
	 */
	
	private void initPayMethod(){
		// getConfig is asked for "0", "2" and "1" under "payMethod", and the results become the
		// Alipay, UnionPay and WeChat beans. An empty value leaves its bean null and its option
		// hidden.
		if(NaNN.isNotNull(getConfig("0", "payMethod"))){
			alipayBean = JsonUtils.fromJson(getConfig("0", "payMethod"), TenantVsPhonePayMethod.class);
		}
		if(NaNN.isNotNull(getConfig("2", "payMethod"))){
			unpayBean = JsonUtils.fromJson(getConfig("2", "payMethod"), TenantVsPhonePayMethod.class);
		}
		if(NaNN.isNotNull(getConfig("1", "payMethod"))){
			wechatBean = JsonUtils.fromJson(getConfig("1", "payMethod"), TenantVsPhonePayMethod.class);
		}
	}
	

}
