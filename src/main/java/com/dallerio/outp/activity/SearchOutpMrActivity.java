/*
 * Collects outpatient search criteria (doctor, visit date range, description and hospital) and
 * returns them to the caller as result extras. onCreate picks a default hospital from the
 * signed-in user: the first binding's authority id is matched against the hospital list, or the
 * first hospital is used when there are no bindings. Taps on the date fields post a Handler
 * message that calls showDialog, which builds or refreshes a DatePickerDialog. Both pickers write
 * into the shared mYear/mMonth/mDay fields and then fill their field with the date. The hospital
 * field opens a popup list whose selection replaces authorityId and bindingPid. The search button
 * checks the date order before returning.
 */
package com.dallerio.outp.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.basic.activity.ActivitySupport;
import com.dallerio.basic.adapter.HosptialListAdapter;
import com.dallerio.basic.bean.json.BindingInfo;
import com.dallerio.basic.bean.json.HspBaseinfoBean;
import com.dallerio.basic.bean.json.UserInfo;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;

import java.sql.Date;
import java.util.Calendar;
import java.util.List;

/**
 * 门诊全文检索
 */
public class SearchOutpMrActivity extends ActivitySupport implements
		Handler.Callback, View.OnClickListener {

	/**
	 * Sends date-field clicks back to handleMessage on the UI thread; it is created at the end of
	 * onCreate, which finishes before any click can be delivered.
	 */
	private Handler handler;
	private SharedPreferences bindingShare;
	private EditText outpmr_patient_name;
	private EditText outp_search_doctor;
	/* 开始时间 */
	private EditText outp_search_start_date;
	/* 结束时间 */
	private EditText outp_search_end_date;
	/* 就诊描述 */
	private EditText outp_search_desc;

	private Button outp_search_button;
	/* 返回 */
	private ImageButton outp_search_back_home;

	/**
	 * Dialog ids given to showDialog; the framework passes them back to onCreateDialog and
	 * onPrepareDialog to choose the picker and its listener.
	 */
	private static final int DATE_DIALOG_IN = 2;
	private static final int DATE_DIALOG_OUT = 3;

	/**
	 * Message codes that onClick posts and handleMessage maps to the dialog ids above.
	 */
	private static final int SHOW_DATAPICK_IN = 0;
	private static final int SHOW_DATAPICK_OUT = 1;

	/**
	 * Last date picked in either picker, seeded with today in onCreate. Both pickers read and
	 * write these same fields, so each opens on the date picked last. mMonth is zero-based, as
	 * Calendar and DatePicker use it.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	
	private List<HspBaseinfoBean> hspBaseInfoList;
	/* 医院名称 */
	private EditText outp_hospital_name;
	/* pop */
	private PopupWindow popupWindow;
	
	private HosptialListAdapter adapter;
	
	private UserInfo userInfo; // 当前用户
	private List<BindingInfo> bindingInfoList;
	
	/**
	 * Query state. authorityId is returned with the search. bindingPid and hspBaseInfoName follow
	 * the chosen hospital and are recomputed when a hospital is picked in the popup.
	 */
	private String userId = "";
	private String idNo = "";
	private String mobile = "";
	private String name = "";
	private String bindingPid = "";
	private String hspBaseInfoName = "";
	private String authorityId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_outpmr);

		getApplicationContext().getSharedPreferences("userInfo", MODE_PRIVATE);
		userInfo = getUserInfo();
		if (userInfo != null) {
			userId = userInfo.getUserId();
			idNo = userInfo.getIdNo();
			mobile = userInfo.getMobileTel();
			name = userInfo.getName();
			hspBaseInfoList = userInfo.getHspBaseinfo();
			bindingInfoList = userInfo.getBindingInfo();
			// With bindings, the first binding sets the default: its authority id is looked up in
			// the hospital list to find the name. If no hospital matches, the name stays empty and
			// authorityId keeps the binding's value.
			if (bindingInfoList != null && bindingInfoList.size() > 0) {
				bindingPid = bindingInfoList.get(0).getPid();
				authorityId = bindingInfoList.get(0).getAuthorityId();
				if (hspBaseInfoList != null && hspBaseInfoList.size() > 0) {
					for (int i = 0; i < hspBaseInfoList.size(); i++) {
						if (authorityId != null && authorityId.equals(hspBaseInfoList.get(i)
								.getAuthorityId())) {
							hspBaseInfoName = hspBaseInfoList.get(i).getHspBaseinfoName();
							break;
						}
					}
				}
			} else {
				// Without bindings, the first hospital in the list becomes the default and
				// bindingPid stays empty.
				if (hspBaseInfoList != null && hspBaseInfoList.size() > 0) {
					hspBaseInfoName = hspBaseInfoList.get(0).getHspBaseinfoName();
					authorityId = hspBaseInfoList.get(0).getAuthorityId();
				}
			}
		}
		
		initViews();

		// 获取时间
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		this.handler = new Handler(this);
	}

	/**
	 * 初始化控件并设置点击事件
	 */
	private void initViews() {
		outp_search_doctor = (EditText) findViewById(R.id.outp_search_doctor);
		
		outp_search_start_date = (EditText) findViewById(R.id.outp_search_start_date);
		outp_search_start_date.setOnClickListener(this);
		outp_search_end_date = (EditText) findViewById(R.id.outp_search_end_date);
		outp_search_end_date.setOnClickListener(this);
		outp_search_desc = (EditText) findViewById(R.id.outp_search_desc);
		outp_search_button = (Button) findViewById(R.id.outp_search_button);
		outp_search_button.setOnClickListener(this);
		outp_search_back_home = (ImageButton) findViewById(R.id.outp_search_back_home);
		outp_search_back_home.setOnClickListener(this);
		outp_hospital_name = (EditText) findViewById(R.id.outp_hospital_name);
		outp_hospital_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initPatientPopupWindow();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.outp_search_back_home:
			finish();
			break;
		case R.id.outp_search_start_date:
			Message msgIn = new Message();
			msgIn.what = SHOW_DATAPICK_IN;
			this.handler.sendMessage(msgIn);
			break;
		case R.id.outp_search_end_date:
			Message msgOut = new Message();
			msgOut.what = SHOW_DATAPICK_OUT;
			this.handler.sendMessage(msgOut);
			break;
		case R.id.outp_search_button: // 查询

			// The order check runs only when both dates are filled. If either is blank, the
			// criteria are returned as they stand, empty strings included.
			if (outp_search_start_date.getText().toString() != null
					&& outp_search_start_date.getText().toString().trim().length() > 0
					&& outp_search_end_date.getText().toString() != null
					&& outp_search_end_date.getText().toString().trim().length() > 0) {
				// The text comes from updateDateDisplay in yyyy-MM-dd form, which
				// java.sql.Date.valueOf parses.
				Date dateBegin = Date.valueOf(outp_search_start_date
						.getText().toString());
				Date dateEnd = Date.valueOf(outp_search_end_date.getText()
						.toString());

				// Equal dates pass; a start after the end is rejected.
				if (dateBegin.after(dateEnd)) {
					Utils.show(this, "就诊开始日期必须小于结束日期");
					// Leaving the switch here skips setResult and finish, so the screen stays open
					// for correction.
					break;
				}
			}

			// Every criterion goes back as a string extra, together with the current authorityId,
			// so a hospital picked in the popup replaces the default from onCreate.
			Intent data = new Intent();
			data.putExtra("outSearchdoctor", outp_search_doctor.getText().toString());
			data.putExtra("outpSearchStartDate", outp_search_start_date
					.getText().toString());
			data.putExtra("outpSearchEndDate", outp_search_end_date.getText()
					.toString());
			data.putExtra("outpSearchDesc", outp_search_desc.getText()
					.toString());
			data.putExtra("authorityId", authorityId);
			// 设置结果
			setResult(20, data);
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case SHOW_DATAPICK_IN:
			/* 显示开始日期对话框 */
			showDialog(DATE_DIALOG_IN);
			break;
		case SHOW_DATAPICK_OUT:
			/* 显示结束日期对话框 */
			showDialog(DATE_DIALOG_OUT);
			break;
		}
		// Returning false lets the Handler also run its own handleMessage after the dialog is
		// requested.
		return false;
	}

	/**
	 * 选择时间对话框
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog calls this only the first time each id is shown and then reuses the dialog;
		// any other id yields null.
		Dialog dialog = null;

		switch (id) {
		case DATE_DIALOG_IN:
			dialog = new DatePickerDialog(this, mDateSetListenerOutpStart,
					mYear, mMonth, mDay);
			break;
		case DATE_DIALOG_OUT:
			dialog = new DatePickerDialog(this, mDateSetListenerOutpEnd, mYear,
					mMonth, mDay);
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_IN:
		case DATE_DIALOG_OUT:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	/**
	 * 时间对话框触动事件
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListenerOutpStart = new DatePickerDialog.OnDateSetListener() {
		// Stores the picked date as the shared current date and writes it into the start field;
		// the end listener below does the same for the end field.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay(outp_search_start_date);
		}
	};

	private DatePickerDialog.OnDateSetListener mDateSetListenerOutpEnd = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay(outp_search_end_date);
		}
	};

	/**
	 * 设置时间格式
	 * 
	 * @param tv
	 *            TextView
	 */
	private void updateDateDisplay(TextView tv) {
		// Pads month and day to two digits and adds one to the zero-based month. Month index 0 and
		// day 7 give "-01-07" after the year, the form that Date.valueOf expects in onClick.
		tv.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay));
	}

	/**
	 * Builds a new full-screen popup on each tap of the hospital field, listing hspBaseInfoList;
	 * picking a row changes the hospital used for the search.
	 */
	private void initPatientPopupWindow() {

		LayoutInflater lay = LayoutInflater.from(this);
		View popupWindow_view = lay.inflate(R.layout.my_hosptial_list,
				null, false);

		popupWindow = new PopupWindow();

		popupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);

		ListView lv = (ListView) popupWindow_view
				.findViewById(R.id.hosptial_list);
		adapter = new HosptialListAdapter(hspBaseInfoList,
				getApplicationContext());
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// Cleared first, so bindingPid stays empty when no binding has the chosen
				// hospital's authority id.
				bindingPid = "";
				hspBaseInfoName = hspBaseInfoList.get(arg2).getHspBaseinfoName();
				authorityId = hspBaseInfoList.get(arg2).getAuthorityId();
				// The first binding whose authority id equals the chosen hospital's supplies
				// bindingPid.
				if (bindingInfoList != null && bindingInfoList.size() > 0) {
					for (int i=0; i<bindingInfoList.size(); i++) {
						if (StringUtil.notEmpty(authorityId)
								&& authorityId.equals(bindingInfoList.get(i).getAuthorityId().toString())) {
							bindingPid = bindingInfoList.get(i).getPid();
							break;
						}
					}
				}
				outp_hospital_name.setText(hspBaseInfoName);
			}
		});

		// 设置PopupWindow的View
		popupWindow.setContentView(popupWindow_view);
		// 设置PopupWindow弹出窗体可点击
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimBottom1);

		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.mystyle); 

		// Anchored at the bottom of the activity's root layout. At full-screen size and focusable,
		// it covers the screen and takes taps until a row is picked.
		popupWindow.showAtLocation(
				(View) this.findViewById(R.id.outp_search_main_id), // 设置layout在PopupWindow中显示的位置
				Gravity.BOTTOM, 0, 0);
	}

}
