/*
 * Registration screen that collects a name, an ID card number and a password typed twice, checks
 * them on the device, and derives birth date and sex from the ID number. It sends these with the
 * mobile number from the intent extras through a "registration" GetDataTask. On ret "200" it
 * builds and saves a UserInfo and stores the password in the "account" preferences. It then opens
 * the main screen or asks whether to bind a visit number. A date picker is wired through
 * handleMessage, showDialog, onCreateDialog and onPrepareDialog, with the chosen date kept in
 * mYear, mMonth and mDay.
 */
package com.dallerio.basic.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.norvaVo.R;
import com.dallerio.basic.bean.json.HspBaseinfoBean;
import com.dallerio.basic.bean.json.UserInfo;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;
import com.dallerio.util.VerifyIdCard;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPasswordActivity extends ActivitySupport implements
		Handler.Callback, View.OnClickListener {
	private EditText re_ed_passwd;
	private EditText re_ed_sure_passwd;
	private EditText re_ed_name;
	private EditText re_ed_idNo;
	private Button re_submit;
	private ImageButton back_to_login;

	private UserInfo userInfo;

	/**
	 * The intent extras must carry "mobileTel"; it is read when building the request and again on
	 * success.
	 */
	private Bundle bundle;

	/**
	 * Seeded to today in onCreate, replaced by the picker listener, and read by the picker dialog
	 * and updateDateDisplay; mMonth is zero-based.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private Handler handler;

	/**
	 * SHOW_DATAPICK_IN is a Handler message code, and DATE_DIALOG_IN is the managed dialog id it
	 * opens.
	 */
	private static final int SHOW_DATAPICK_IN = 0;
	private static final int DATE_DIALOG_IN = 1;
	/**
	 * Filled during submit and read again in onPostExecute when building the saved user.
	 */
	private String birthDate = "";
	private String commConfigSexId = "";// 性别id
	private String commConfigSexName = "";// 性别名称

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic_registration_pwd);
		bundle = this.getIntent().getExtras();

		initViews();
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		// Passing this as the callback routes messages to handleMessage.
		handler = new Handler(this);

	}

	/**
	 * Only stores the picked values; no view is updated here.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListenerOutpStart = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 事件处理
		case R.id.re_submit:
			// Checks run in order, and each failure shows a message and breaks out of the switch
			// so no request is sent; the name is trimmed for the check but the ID number is not.
			if (re_ed_name.getText().toString() == null
					|| re_ed_name.getText().toString().trim().length() == 0) {
				Utils.show(getApplicationContext(), "姓名不能为空");
				break;
			}
			if (re_ed_idNo.getText().toString() == null ||re_ed_idNo.getText().toString().length() <=0) {
				Utils.show(getApplicationContext(), "身份证号不能为空");
				break;
			}
			if(!VerifyIdCard.verify(re_ed_idNo.getText().toString())){
				Utils.show(this.getApplicationContext(), "身份证号码格式不正确");
				break;
			}
			 // Birth date and sex are derived before the password checks, so they are set even
			 // when the password is later rejected.
			 birthDate = VerifyIdCard.getBirthDateFromCard(re_ed_idNo.getText().toString());
			 
			// 身份证号倒数第二位的奇偶决定性别
			String sex = re_ed_idNo.getText().toString().substring(re_ed_idNo.getText().toString().length()-2, re_ed_idNo.getText().toString().length()-1);
			// For example, if an ID ends in "4X", the digit 4 is even and gives sex id "2"; if it
			// ends in "71", the digit 7 is odd and gives id "1".
			if(Integer.parseInt(sex)%2 == 0){
				commConfigSexId = "2";
				commConfigSexName = "女";
			}else{
				commConfigSexId = "1";
				commConfigSexName = "男";
			}
			String password = re_ed_passwd.getText().toString();
			// The trimmed length must be at least six, so "12345" is rejected; the untrimmed text
			// is what gets compared and sent.
			if (password == null || password.trim().length() <= 5) {
				Utils.show(getApplicationContext(), "密码不能少于六位");
				break;
			}
			if (password == null || password.trim().length() <= 0) {
				Utils.show(getApplicationContext(), "密码不能为空");
				break;
			}
			if (!password.equals(re_ed_sure_passwd.getText().toString())) {
				Utils.show(getApplicationContext(), "两次输入的密码不同");
				break;
			}

			// A JSONException while filling the object is only logged, and the request still goes
			// out with the fields added so far.
			JSONObject jo = new JSONObject();
			try {
				jo.put("mobileTel", bundle.getString("mobileTel"));
				jo.put("pwd", re_ed_passwd.getText().toString());
				// 姓名，身份证号，出生日期，性别
				jo.put("name", re_ed_name.getText().toString());
				jo.put("idNo", re_ed_idNo.getText().toString());
				jo.put("birthday", birthDate);
				jo.put("commConfigSexId", commConfigSexId);
				jo.put("commConfigSexName", commConfigSexName);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// onPreExecute opens the loading dialog, and every branch of onPostExecute closes it.
			GetDataTask registration = new GetDataTask(jo.toString(), "registration",
					"attr") {

				@Override
				protected void onPreExecute() {
					startProgressDialog();
				}

				@Override
				protected void onPostExecute(String result) {
					Log.e("注册密码", result);
					if (StringUtil.notEmpty(result)) {
						try {
							JSONObject jo = new JSONObject(result
									.toString());
							// getString throws if "ret" is missing; the catch below then just
							// closes the dialog.
							String flag = jo.getString("ret");
							if ("200".equals(flag)) {// 注册成功
								stopProgressDialog();
								userInfo = new UserInfo();
								userInfo.setName(re_ed_name.getText()
										.toString());
								userInfo.setMobileTel(bundle.getString("mobileTel"));
								userInfo.setIdNo(re_ed_idNo.getText().toString());
								userInfo.setCommConfigSexId(commConfigSexId);
								userInfo.setCommConfigSexName(commConfigSexName);
								userInfo.setUserId(jo.getString("userId"));
								// getJSONArray throws when "hspBaseInfoList" is absent or not an
								// array, so no user is saved in that case.
								JSONArray hspBaseInfoArray = jo
										.getJSONArray("hspBaseInfoList");

								List<HspBaseinfoBean> list = new ArrayList<HspBaseinfoBean>();
								if (hspBaseInfoArray != null
										&& hspBaseInfoArray.length() > 0) {
									for (int i = 0; i < hspBaseInfoArray
											.length(); i++) {
										HspBaseinfoBean bean = JsonUtils
												.fromJson(
														hspBaseInfoArray
																.getJSONObject(
																		i)
																.toString(),
														HspBaseinfoBean.class);
										list.add(bean);
									}
								}
								userInfo.setHspBaseinfo(list);
								// Overwrites any previously stored user; bindingInfo is not set
								// here, so it is saved as null.
								saveUserInfo(userInfo);
								getSharedPreferences("account", MODE_PRIVATE).edit().putString("password", password).commit();
								Toast.makeText(AddPasswordActivity.this, "注册成功", Toast.LENGTH_LONG)
										.show();
								// An empty securityUserBaseinfoId leads to the bind prompt;
								// otherwise the main screen opens and this screen closes.
								if(StringUtil.isEmpty(userInfo.getSecurityUserBaseinfoId())){
									doAlertDialog();
								}else{
									Intent intent = new Intent(
											AddPasswordActivity.this,
											MainActivity.class);
									startActivity(intent);
									finish();
								}
								
								
							} else {
								stopProgressDialog();
								// Shows the server's "err" text for any ret other than "200".
								Utils.show(AddPasswordActivity.this
										.getApplicationContext(), jo
										.getString("err"));
							}
						} catch (JSONException e) {
							stopProgressDialog();
							e.printStackTrace();
						}
					} else {
						stopProgressDialog();
						Utils.show(AddPasswordActivity.this.getApplicationContext(),
								"注册失败!");
					}
				}

			};
			registration.execute();
			break;
		case R.id.back_to_login: {
			// Closing returns to whatever screen opened this one.
			finish();
		}
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case SHOW_DATAPICK_IN:
			showDialog(DATE_DIALOG_IN);
			break;
		default:
			break;
		}

		// Returning false lets the Handler run its own handleMessage as well.
		return false;
	}

	private void initViews() {
		// 得到各控件的引用
		re_ed_passwd = (EditText) findViewById(R.id.re_ed_passwd);
		re_ed_sure_passwd = (EditText) findViewById(R.id.re_ed_sure_passwd);
		re_submit = (Button) findViewById(R.id.re_submit);
		re_submit.setOnClickListener(this);
		back_to_login = (ImageButton) findViewById(R.id.back_to_login);
		back_to_login.setOnClickListener(this);
		re_ed_name = (EditText) findViewById(R.id.re_ed_name);
		re_ed_idNo = (EditText) findViewById(R.id.re_ed_idNo);

	}

	/**
	 * With the deprecated managed dialogs, this runs once per id and the dialog is then cached,
	 * which is why onPrepareDialog resets the date on every showing.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog dialogIn = null;
		switch (id) {
		case DATE_DIALOG_IN:
			dialogIn = new DatePickerDialog(this, mDateSetListenerOutpStart,
					mYear, mMonth, mDay);
			break;
		default:
			break;
		}
		return dialogIn;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_IN:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		default:
			break;
		}
	}

	// 更新日期显示
	private void updateDateDisplay(EditText tv) {
		// Month and day are padded to two digits, so month index 2 becomes "03" and day 5 becomes
		// "05".
		tv.setText(new StringBuilder()
				.append(mYear)
				.append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1)
						: (mMonth + 1))
				.append("-")
				.append((mDay < 10) ? ("0" + mDay) : (mDay)));
	}
	
	
	
	
	
	
	
	
	/**
	 * Either choice dismisses the dialog and finishes this screen: binding opens BindPidActivity,
	 * and postponing opens MainActivity.
	 */
	private void doAlertDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle("提示");
	    builder.setMessage("您还没有绑定就诊号,是否立即绑定?");
	    builder.setPositiveButton("立即绑定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 跳转到绑定页面,输入就诊号,姓名
				Intent intent = new Intent(AddPasswordActivity.this,BindPidActivity.class);
				startActivity(intent);
				finish();
			}
		});
	    builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
				startActivity(new Intent(AddPasswordActivity.this,MainActivity.class));
				finish();

			}
		});
	    builder.create().show();
	    
		
	}
}
