/*
 * Shows the master report for one visit: peId and peVisitId from the "peVisitBean" extra are
 * posted to "findMasterReport". Every record's recContent and guideContent are appended to a
 * shared StringBuilder, and the first record's auditDoctorName becomes the doctor. The handler
 * then writes the text and the doctor label into their views.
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
import com.dallerio.medicalreport.bean.PeVisitBean;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicineReportMainActivity extends Activity {
	private ImageButton medicine_detail_back_home;
	private TextView medicine_report_main_rcp_tx;
	private ProgressDialog progressDialog;
	private PeVisitBean peVisitBean = new PeVisitBean();
	/**
	 * Filled in onPostExecute and read in the handler; it is never cleared, and initData runs once
	 * per onCreate.
	 */
	private StringBuilder sb = new StringBuilder();
	/**
	 * Stays empty when data has no records, and the label then shows no name.
	 */
	private String doctor = "";
	private TextView medicine_report_main_doctor_tx;

	private Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				medicine_report_main_rcp_tx.setText(sb.toString());
				// A null or whitespace-only name leaves just the label, so the text null never
				// follows it.
				if (doctor != null && doctor.trim().length() > 0) {
					medicine_report_main_doctor_tx.setText("主检医生 ："
							+ doctor);
				} else {
					medicine_report_main_doctor_tx.setText("主检医生 ：");
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicine_report_main_activity);
		medicine_detail_back_home = (ImageButton) findViewById(R.id.medicine_detail_back_home);
		medicine_report_main_rcp_tx = (TextView) findViewById(R.id.medicine_report_main_rcp_tx);
		medicine_report_main_doctor_tx = (TextView) findViewById(R.id.medicine_report_main_doctor_tx);
		// This requires extras under "peVisitBean", the same key MedicineReportExamListActivity
		// reads.
		peVisitBean = (PeVisitBean) getIntent().getExtras().getSerializable(
				"peVisitBean");
		initData();
		medicine_detail_back_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	private void initData() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("peId", peVisitBean.getPeId());
			jo.put("peVisitId", peVisitBean.getPeVisitId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new GetDataTask(jo.toString(), "findMasterReport", "attr") {
			@Override
			protected void onPreExecute() {
				progressDialog = ProgressDialog.show(
						MedicineReportMainActivity.this, "正在加载", "正在加载，请稍后...",
						true, false);
			}

			@Override
			protected void onPostExecute(String result) {
				progressDialog.dismiss();
				if (StringUtil.empty(result)) {
					Utils.show(getApplicationContext(), "网络连接失败！");
				} else {

					Log.e("主检报告查询结果：", result);
					try {

						JSONObject jreturn = new JSONObject(result);
						String flag = jreturn.getString("flag");
						if ("0".equals(flag)) {
							JSONArray ja = jreturn.getJSONArray("data");
							if (ja != null && ja.length() > 0) {
								// Only the first record supplies the doctor; JSON null leaves it
								// null and any other value is taken as its text.
								Object auditDoctor = ja.getJSONObject(0).get(
										"auditDoctorName");
								doctor = JSONObject.NULL.equals(auditDoctor) ? null
										: String.valueOf(auditDoctor);
								// Each record adds two lines, recContent and then guideContent
								// indented by two tabs; records A/B and C/D give
								// "A\n\t\tB\nC\n\t\tD\n".
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jobj = ja.getJSONObject(i);

									// get throws JSONException when the key is absent, which the
									// catch below turns into an error toast; a JSON null value is
									// appended as the text null.
									sb.append(jobj.get("recContent"));
									sb.append("\n");
									sb.append("\t\t" + jobj.get("guideContent"));
									sb.append("\n");

								}
							}
							// This is sent on flag "0" even with no records, which then shows
							// empty text and the bare label.
							handle.sendEmptyMessage(1);
						} else {
							Utils.show(getApplicationContext(), "程序出现异常！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Utils.show(getApplicationContext(), "程序出现异常！");
					}
				}
			}
		}.execute();
	}
}
