/*
 * Shows the header of one exam visit (number, name, sex, age, employer, department, register date)
 * and links to four report screens for it. onCreate takes a PeVisitBean from the "peVisitBean"
 * extra and binds the views. initData then sends its peId and peVisitId as JSON with
 * "peVisitCover". The first element of the returned "data" array becomes covert, and message 1 on
 * the handler copies covert into the text views. Each report row forwards the same PeVisitBean to
 * its screen under "peVisitBean".
 */
package com.dallerio.medicalreport.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.medicalreport.bean.PeVisitBean;
import com.dallerio.medicalreport.bean.PeVisitBeanCoverBean;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title: MedicalReportDetailActivity
 * Description: 根据peId展示所有数据的详情信息
 */

public class MedicalReportDetailActivity extends Activity implements View.OnClickListener {
	
	/** 进度条*/
	private ProgressDialog progressDialog;
	
	/** 返回主页*/
	private ImageButton medicine_report_detail_back_home;
	
	/** PeVisitBean*/
	private PeVisitBean peVisitBean = new PeVisitBean();
	
	/** PeVisitBeanCoverBean*/
	private PeVisitBeanCoverBean covert = new PeVisitBeanCoverBean();
	
	/** 体检编号*/
	private TextView medicine_report_detail_peVisitNo;

	/** 姓名*/
	private TextView medicine_report_detail_name;
	
	/** 性别*/
	private TextView medicine_report_detail_sex;
	
	/** 年龄*/
	private TextView medicine_report_detail_age;
	
	/** 单位名称*/
	private TextView medicine_report_detail_unitName;
	
	/** 部门*/
	private TextView medicine_report_detail_department;
	
	/** 体检日期*/
	private TextView medicine_report_detail_registerDate;
	
	/** 总检报告按钮*/
	private RelativeLayout medicine_detail_main_reprot_re;
	
	/** 专科检报告查询*/
	private RelativeLayout medicine_detail_depart_reprot_re;
	
	/** 化验报告查询*/
	private RelativeLayout medicine_detail_lab_reprot_re;
	
	/** 检查报告查询*/
	private RelativeLayout medicine_detail_exam_reprot_re;
	
	/**
	 * Function: 回调handler
	 */
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
					// Only what 1 is handled; it is sent once a reply has flag "0". For each text
					// field a null or all-blank value clears the view, so "  " shows as empty
					// while " A " keeps its spaces, and no view keeps text from an earlier bind.
					if(covert.getPeId() != null && covert.getPeId().trim().length() > 0){
						medicine_report_detail_peVisitNo.setText(covert.getPeId());
					}else{
						medicine_report_detail_peVisitNo.setText("");
					}
					if(covert.getName() != null && covert.getName().trim().length() > 0){
						medicine_report_detail_name.setText(covert.getName());
					}else{
						medicine_report_detail_name.setText("");
					}
					if(covert.getSex() != null && covert.getSex().trim().length() > 0){
						medicine_report_detail_sex.setText(covert.getSex());
					}else{
						medicine_report_detail_sex.setText("");
					}
					// Age is checked only for null, not for blank, because it is turned into text
					// with String.valueOf.
					if(covert.getAge() != null){
						medicine_report_detail_age.setText(String.valueOf(covert.getAge()));
					}else{
						medicine_report_detail_age.setText("");
					}
					if(covert.getUnitName() != null && covert.getUnitName().trim().length() > 0){
						medicine_report_detail_unitName.setText(covert.getUnitName());
					}else{
						medicine_report_detail_unitName.setText("");
					}
					if(covert.getDepartment() != null && covert.getDepartment().trim().length() > 0){
						medicine_report_detail_department.setText(covert.getDepartment());
					}else{
						medicine_report_detail_department.setText("");
					}
					if(covert.getRegisterDate() != null && covert.getRegisterDate().trim().length() > 0){
						medicine_report_detail_registerDate.setText(covert.getRegisterDate());
					}else{
						medicine_report_detail_registerDate.setText("");
					}
				break;
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicine_report_detail_activity);
		// The previous screen must supply a PeVisitBean under "peVisitBean"; its ids drive the
		// request and are forwarded unchanged by every report link.
		peVisitBean = (PeVisitBean)getIntent().getExtras().getSerializable("peVisitBean");
		// Views are bound before the request starts, because the reply's handler writes into them.
		initView();
		initData();
	}
	
	@Override
	protected void onDestroy() {
		// Close the loading dialog together with its window so it is not leaked.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * Function: initView
	 * Description: 初始化控件
	 */
	private void initView() {
		medicine_report_detail_back_home = (ImageButton) findViewById(R.id.medicine_report_detail_back_home);
		medicine_report_detail_back_home.setOnClickListener(this);
		medicine_report_detail_peVisitNo = (TextView) findViewById(R.id.medicine_report_detail_peVisitNo);
		medicine_report_detail_name = (TextView) findViewById(R.id.medicine_report_detail_name);
		medicine_report_detail_sex = (TextView) findViewById(R.id.medicine_report_detail_sex);
		medicine_report_detail_age = (TextView) findViewById(R.id.medicine_report_detail_age);
		medicine_report_detail_unitName = (TextView) findViewById(R.id.medicine_report_detail_unitName);
		medicine_report_detail_department = (TextView) findViewById(R.id.medicine_report_detail_department);
		medicine_report_detail_registerDate = (TextView) findViewById(R.id.medicine_report_detail_registerDate);
		medicine_detail_main_reprot_re = (RelativeLayout) findViewById(R.id.medicine_detail_main_reprot_re);
		medicine_detail_main_reprot_re.setOnClickListener(this);
		medicine_detail_depart_reprot_re = (RelativeLayout) findViewById(R.id.medicine_detail_depart_reprot_re);
		medicine_detail_depart_reprot_re.setOnClickListener(this);
		medicine_detail_lab_reprot_re = (RelativeLayout) findViewById(R.id.medicine_detail_lab_reprot_re);
		medicine_detail_lab_reprot_re.setOnClickListener(this);
		medicine_detail_exam_reprot_re = (RelativeLayout) findViewById(R.id.medicine_detail_exam_reprot_re);
		medicine_detail_exam_reprot_re.setOnClickListener(this);
	}
	
	/**
	 * Function: initData
	 * Description: 初始化数据
	 */
	private void initData(){
		JSONObject jo = new JSONObject();
		try {
			// If either id is null, org.json's put leaves that key out rather than storing a null.
			jo.put("peId", peVisitBean.getPeId());
			jo.put("peVisitId", peVisitBean.getPeVisitId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GetDataTask getMyEnquiry = new GetDataTask(jo.toString(),"peVisitCover","jsonString"){
			@Override
			protected void onPreExecute() {
				// The dialog is indeterminate and not cancelable, so the user waits until
				// onPostExecute dismisses it; onDestroy also dismisses it if the screen closes
				// first.
				progressDialog = ProgressDialog.show(MedicalReportDetailActivity.this, "正在加载",
						"正在加载，请稍后...", true, false);
			}

			@Override
			protected void onPostExecute(String result) {
				progressDialog.dismiss();
				// An empty result is reported as a failed connection; any other text is parsed as
				// JSON and must carry a "flag" string, where "0" means success.
				if (StringUtil.empty(result)) {
					Utils.show(getApplicationContext(),"网络连接失败！");
				} else{
					Log.e("个人体检报告查询结果：", result);
					try {
						JSONObject jreturn = new JSONObject(result);
						String flag = jreturn.getString("flag");
						if ("0".equals(flag)) {
							JSONArray ja = jreturn.getJSONArray("data");
							// Only the first element is used; an empty data array leaves covert as
							// the blank PeVisitBeanCoverBean created with the field, so message 1
							// clears every view.
							if(ja != null && ja.length() > 0){
								covert = JsonUtils.fromJson(ja.getJSONObject(0).toString(),PeVisitBeanCoverBean.class);
							}
							// Posting to the handler keeps all view updates inside handleMessage.
							handle.sendEmptyMessage(1);
						} else {
							Utils.show(getApplicationContext(),"查询个人体检报告失败！");
						}
					} catch (JSONException e1) {
						// A reply that is not valid JSON, or lacks "flag" or "data", lands here
						// and shows a generic error toast.
						e1.printStackTrace();
						Utils.show(getApplicationContext(),"程序异常！");
					}
				}
			}
		};
		getMyEnquiry.execute();
	}

	@Override
	public void onClick(View v) {
		// Back finishes. The other four rows open MedicineReportMainActivity,
		// MedicineReDeptActivity, MedicalReportLabListActivity or MedicineReportExamListActivity.
		// These ids match the ones given this listener in initView, so no other view reaches here.
		switch(v.getId()){
			case R.id.medicine_report_detail_back_home:
				finish();
				break;
			case R.id.medicine_detail_main_reprot_re:
				Intent intent = new Intent(MedicalReportDetailActivity.this,MedicineReportMainActivity.class);
				Bundle bundle = new Bundle();
				// Each target gets the PeVisitBean this screen was opened with, not covert, so it
				// works from the same ids.
				bundle.putSerializable("peVisitBean", peVisitBean);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.medicine_detail_depart_reprot_re:
				Intent intent_d = new Intent(MedicalReportDetailActivity.this,MedicineReDeptActivity.class);
				Bundle bundle_d = new Bundle();
				bundle_d.putSerializable("peVisitBean", peVisitBean);
				intent_d.putExtras(bundle_d);
				startActivity(intent_d);
				break;
			case R.id.medicine_detail_lab_reprot_re:
				Intent intent_lab = new Intent(MedicalReportDetailActivity.this,MedicalReportLabListActivity.class);
				Bundle bundle_lab = new Bundle();
				bundle_lab.putSerializable("peVisitBean", peVisitBean);
				intent_lab.putExtras(bundle_lab);
				startActivity(intent_lab);
				break;
			case R.id.medicine_detail_exam_reprot_re:
				Intent intent_exam = new Intent(MedicalReportDetailActivity.this,MedicineReportExamListActivity.class);
				Bundle bundle_exam = new Bundle();
				bundle_exam.putSerializable("peVisitBean", peVisitBean);
				intent_exam.putExtras(bundle_exam);
				startActivity(intent_exam);
				break;
		}
		
	}
}
