/*
 * Lists the examination reports for one physical-exam visit: the PeVisitBean passed under
 * "peVisitBean" supplies peId and peVisitId, which are posted to the "peResultDictQueryCheck"
 * service. Every record in the reply's data array becomes a TestReportResultBean appended to the
 * shared list. The adapter reads that same list, so the handler only has to signal a data change.
 * Tapping a row opens MedicineReportExamDetailActivity with that row's bean.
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
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.medicalreport.adapter.MedicalReportLabAdapter;
import com.dallerio.medicalreport.bean.PeVisitBean;
import com.dallerio.medicalreport.bean.TestReportResultBean;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicineReportExamListActivity extends Activity {
	private ImageButton medicine_report_exam_list_back_home;
	private ListView medicine_report_exam_list;
	private TextView medicine_report_lab_list_show_text;
	// 适配器
	private MedicalReportLabAdapter adapter;
	// 显示列表的集合
	private List<TestReportResultBean> list = new ArrayList<TestReportResultBean>();
	// 进度条
	private ProgressDialog progressDialog;
	// 外面传过来的体检记录
	private PeVisitBean bean = new PeVisitBean();
	// 数据获取完备后刷新列表
	private Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				// The empty view is attached only once a load has finished, and from then on the
				// list view manages that text's visibility.
				medicine_report_exam_list
						.setEmptyView(medicine_report_lab_list_show_text);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicine_report_exam_list_activity);
		medicine_report_exam_list_back_home = (ImageButton) findViewById(R.id.medicine_report_exam_list_back_home);
		medicine_report_exam_list = (ListView) findViewById(R.id.medicine_report_exam_list);
		medicine_report_lab_list_show_text = (TextView) findViewById(R.id.medicine_report_lab_list_show_text);
		medicine_report_exam_list_back_home
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// 初始化adapter
		adapter = new MedicalReportLabAdapter(getApplicationContext(), list);
		medicine_report_exam_list.setAdapter(adapter);
		bean = (PeVisitBean) getIntent().getExtras().getSerializable(
				"peVisitBean");
		initData();
		medicine_report_exam_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(MedicineReportExamListActivity.this,MedicineReportExamDetailActivity.class);
				Bundle bundle = new Bundle();
				// arg2 is the clicked position, which indexes list directly, and "bean" is the key
				// the detail screen reads.
				bundle.putSerializable("bean", (Serializable) list.get(arg2));
				intent.putExtras(bundle);
				startActivity(intent);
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
			jo.put("peId", bean.getPeId());
			jo.put("peVisitId", bean.getPeVisitId());
		} catch (JSONException e) {
			e.printStackTrace();
			// Here, unlike the other report screens, a failed put aborts the load with an error
			// toast and no request is sent.
			Utils.show(getApplicationContext(), "程序出现异常！");
			return;
		}
		new GetDataTask(jo.toString(), "peResultDictQueryCheck", "jsonString") {
			@Override
			protected void onPreExecute() {
				progressDialog = ProgressDialog.show(
						MedicineReportExamListActivity.this, "正在加载",
						"正在加载，请稍后...", true, false);
			}

			@Override
			protected void onPostExecute(String result) {
				progressDialog.dismiss();
				if (StringUtil.empty(result)) {
					Utils.show(getApplicationContext(), "网络连接失败！");
				} else {
					Log.e("检查报告: ", result);
					try {
						JSONObject jreturn = new JSONObject(result);
						String flag = jreturn.getString("flag");
						if ("0".equals(flag)) {
							JSONArray ja = jreturn.getJSONArray("data");
							if (ja != null && ja.length() > 0) {
								// Each element is mapped separately, so two records yield two rows
								// in reply order.
								for (int i = 0; i < ja.length(); i++) {
									TestReportResultBean testBean = JsonUtils
											.fromJson(ja.getJSONObject(i)
													.toString(),
													TestReportResultBean.class);
									list.add(testBean);
								}
							}
							// This is sent on flag "0" even when data is empty, so the empty view
							// is attached in that case too.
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
