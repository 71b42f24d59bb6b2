/*
 * Shows one examination report: the list screen hands over a TestReportResultBean under the "bean"
 * extra, and its ID, visit ID, department and item-set name are posted as JSON to the
 * "getPeResultCheckReport" service. The first record of the reply is mapped onto a
 * PeResultCheckReportBean. A loading dialog covers the request, and the handler then copies that
 * bean's fields into the text views.
 */
package com.dallerio.medicalreport.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.medicalreport.bean.PeResultCheckReportBean;
import com.dallerio.medicalreport.bean.TestReportResultBean;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查明细
 */
public class MedicineReportExamDetailActivity extends Activity {
	private ProgressDialog progressDialog;
	private TestReportResultBean bean = new TestReportResultBean();
	/**
	 * Starts as an empty bean and is replaced only when the reply has flag "0" and a non-empty
	 * data array; otherwise the handler shows this empty bean's values.
	 */
	private PeResultCheckReportBean checkReport = new PeResultCheckReportBean();
	private ImageButton medicine_report_exam_detail_back_home;
	private TextView medicine_report_exam_detail_id;
	private TextView medicine_report_exam_detail_application_doctor;
	private TextView medicine_report_exam_detail_application_examParts;
	private TextView medicine_report_exam_detail_application_result;
	private TextView medicine_report_exam_detail_application_advice;
	private TextView medicine_report_exam_detail_reportDate;
	private TextView medicine_report_exam_detail_doctor;
	private TextView medicine_report_exam_detail_text;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Message 1 is the only case handled; it is sent after any reply whose flag could be
			// read, and it copies whatever checkReport holds at that moment into seven detail
			// views.
			case 1:
				medicine_report_exam_detail_id.setText(checkReport
						.getPatientLocalId());
				medicine_report_exam_detail_application_doctor
						.setText(checkReport.getReqPhysician());
				medicine_report_exam_detail_application_examParts
						.setText(checkReport.getItemName());
				medicine_report_exam_detail_application_result
						.setText(checkReport.getDescription());
				medicine_report_exam_detail_application_advice
						.setText(checkReport.getImpression());
				medicine_report_exam_detail_reportDate.setText(checkReport
						.getRegisterDate());
				medicine_report_exam_detail_doctor.setText(checkReport
						.getDoctorName());
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicine_report_exam_detail_activity);
		// Views must be looked up first, because the title line below writes into
		// medicine_report_exam_detail_text.
		initView();
		// The key matches the one MedicineReportExamListActivity uses when a row is tapped, and
		// getExtras() is used directly, so the starting intent must carry extras.
		bean = (TestReportResultBean) getIntent().getExtras().getSerializable(
				"bean");
		// The title is the item-set name followed by "报告单", e.g. an item-set name "B超" gives
		// "B超报告单".
		medicine_report_exam_detail_text.setText(bean.getItemAssemName()+"报告单");
		initData();
		medicine_report_exam_detail_back_home
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Dismissing a still-showing dialog here keeps its window from outliving the activity when
		// the screen closes before the request returns.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	private void initView() {
		medicine_report_exam_detail_back_home = (ImageButton) findViewById(R.id.medicine_report_exam_detail_back_home);
		medicine_report_exam_detail_text = (TextView) findViewById(R.id.medicine_report_exam_detail_text);
		medicine_report_exam_detail_id = (TextView) findViewById(R.id.medicine_report_exam_detail_id);
		medicine_report_exam_detail_application_doctor = (TextView) findViewById(R.id.medicine_report_exam_detail_application_doctor);
		medicine_report_exam_detail_application_examParts = (TextView) findViewById(R.id.medicine_report_exam_detail_application_examParts);
		medicine_report_exam_detail_application_result = (TextView) findViewById(R.id.medicine_report_exam_detail_application_result);
		medicine_report_exam_detail_application_advice = (TextView) findViewById(R.id.medicine_report_exam_detail_application_advice);
		medicine_report_exam_detail_reportDate = (TextView) findViewById(R.id.medicine_report_exam_detail_reportDate);
		medicine_report_exam_detail_doctor = (TextView) findViewById(R.id.medicine_report_exam_detail_doctor);
	}

	private void initData() {
		JSONObject jo = new JSONObject();
		// A failed put is only printed, and the request is still sent with whatever keys were
		// added.
		try {
			jo.put("peId", bean.getPeId());
			jo.put("peVisitId", bean.getPeVisitId());
			jo.put("peDeptName", bean.getPeDeptName());
			jo.put("itemAssemName", bean.getItemAssemName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// onPreExecute opens the dialog before the request starts, and onPostExecute receives the
		// raw reply text.
		new GetDataTask(jo.toString(), "getPeResultCheckReport","jsonString") {
			@Override
			protected void onPreExecute() {
				// The dialog is indeterminate and not cancelable, so only onPostExecute or
				// onDestroy closes it.
				progressDialog = ProgressDialog.show(
						MedicineReportExamDetailActivity.this, "正在加载",
						"正在加载，请稍后...", true, false);
			}

			@Override
			protected void onPostExecute(String result) {
				progressDialog.dismiss();
				// An empty reply is reported as a network failure and no view is updated.
				if (StringUtil.empty(result)) {
					Utils.show(getApplicationContext(), "网络连接失败");
				} else {
					Log.e("检查明细", result);
					try {
						JSONObject jresult = new JSONObject(result);
						String flag = jresult.getString("flag");
						if ("0".equals(flag)) {
							JSONArray ja = jresult.getJSONArray("data");
							// Only the first record is used; any further entries in data are
							// ignored.
							if (ja != null && ja.length() > 0) {
								checkReport = JsonUtils.fromJson(ja
										.getJSONObject(0).toString(),
										PeResultCheckReportBean.class);
							}
						}
						// This is sent whether or not flag was "0", so a non-"0" flag still fills
						// the views, from the empty starting bean.
						handler.sendEmptyMessage(1);
					} catch (JSONException e) {
						e.printStackTrace();
						Utils.show(getApplicationContext(), "网络连接失败");
					}
				}
			}
		}.execute();
	}
}
