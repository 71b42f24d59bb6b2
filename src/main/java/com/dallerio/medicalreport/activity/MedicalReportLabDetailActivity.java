/*
 * Lists the result lines of one lab report and opens a value screen for a tapped line. onCreate
 * reads a TestReportResultBean from "testReportResultBean", sets the title from its item name and
 * attaches an adapter over the shared list. initData then posts peId, peVisitId and itemAssemName
 * with "peResultDictDeatilTest". Each element of the reply's "data" array is parsed into a
 * DeptCheckResultBean and appended to the list, and message 1 on the handler refreshes the adapter
 * and sets the no-data view.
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
import com.dallerio.medicalreport.adapter.MedicalReportLabDetailAdapter;
import com.dallerio.medicalreport.bean.DeptCheckResultBean;
import com.dallerio.medicalreport.bean.TestReportResultBean;
import com.dallerio.outp.activity.LabDetailValueActivity;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title: MedicalReportLabDetailActivity
 * Description: 化验报告详情
 */

public class MedicalReportLabDetailActivity extends Activity {
	
	/** 进度条*/
	private ProgressDialog progressDialog;
	
	/** 返回主页 */
	private ImageButton medicine_report_lab_detail_back_home;
	
	/** 项目名称 */
	private TextView medicine_report_lab_detail_title;
	
	/** 列表项 */
	private ListView medicine_report_lab_detail_list;
	
	/** 无数据显示提示语*/
	private TextView medicine_report_lab_detail_show_text;
	
	/** TestReportResultBean*/
	private TestReportResultBean bean = new TestReportResultBean();
	
	/** MedicalReportLabDetailAdapter*/
	private MedicalReportLabDetailAdapter adapter = null;
	
	/** List<DeptCheckResultBean> */
	private List<DeptCheckResultBean> list = new ArrayList<DeptCheckResultBean>();
	
	/**
	 * Function: 回调handler
	 */
	private Handler handle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				// The adapter was built on this same list, so notifying it is enough to show the
				// appended rows; the empty view is attached only after a successful reply, so the
				// list starts swapping in the no-data text from that point.
				adapter.notifyDataSetChanged();
				medicine_report_lab_detail_list.setEmptyView(medicine_report_lab_detail_show_text);
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicine_report_lab_detail_activity);
		medicine_report_lab_detail_back_home = (ImageButton)findViewById(R.id.medicine_report_lab_detail_back_home);
		medicine_report_lab_detail_title = (TextView)findViewById(R.id.medicine_report_lab_detail_title);
		medicine_report_lab_detail_list = (ListView)findViewById(R.id.medicine_report_lab_detail_list);
		medicine_report_lab_detail_show_text = (TextView)findViewById(R.id.medicine_report_lab_detail_show_text);
		bean = (TestReportResultBean)getIntent().getExtras().getSerializable("testReportResultBean");
		medicine_report_lab_detail_back_home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		// A name "X" becomes the title "X报告单"; a null or all-blank name leaves the title empty.
		if(bean.getItemAssemName() != null && bean.getItemAssemName().trim().length() > 0){
			medicine_report_lab_detail_title.setText(new StringBuilder(bean.getItemAssemName()).append("报告单").toString());
		}else{
			medicine_report_lab_detail_title.setText("");
		}
		// The adapter must exist before initData, because the handler calls notifyDataSetChanged
		// on it when the reply arrives.
		adapter = new MedicalReportLabDetailAdapter(getApplicationContext(),list);
		medicine_report_lab_detail_list.setAdapter(adapter);
		initData();
		medicine_report_lab_detail_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(MedicalReportLabDetailActivity.this,LabDetailValueActivity.class);
				Bundle bundle = new Bundle();
				// arg2 is the tapped position and indexes the same list the adapter shows; only
				// that line's peItemName is passed on, under "dlabSubItemName".
				bundle.putString("dlabSubItemName", list.get(arg2).getPeItemName());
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

	/**
	 * Function: initData
	 * Description: 初始化数据
	 */
	private void initData(){
		JSONObject jo = new JSONObject();
		try {
			jo.put("peId", bean.getPeId());
			jo.put("peVisitId", bean.getPeVisitId());
			jo.put("itemAssemName", bean.getItemAssemName());
		} catch (JSONException e) {
			// If building the JSON fails, no request is sent and a toast is shown instead.
			e.printStackTrace();
			Utils.show(getApplicationContext(), "程序出现异常！");
			return;
		}
		GetDataTask getMyEnquiry = new GetDataTask(jo.toString(),"peResultDictDeatilTest","jsonString"){
			@Override
			protected void onPreExecute() {
				progressDialog = ProgressDialog.show(MedicalReportLabDetailActivity.this, "正在加载",
						"正在加载，请稍后...", true, false);
			}

			@Override
			protected void onPostExecute(String result) {
				progressDialog.dismiss();
				if (StringUtil.empty(result)) {
					Utils.show(getApplicationContext(),"网络连接失败！");
				} else{
					Log.e("检验报告: ", result);
					try {
						JSONObject jreturn = new JSONObject(result);
						String flag = jreturn.getString("flag");
						if ("0".equals(flag)) {
							JSONArray ja = jreturn.getJSONArray("data");
							// Rows are appended, not swapped in; initData is called only from
							// onCreate and the list field starts empty, so each screen holds one
							// reply's rows.
							if(ja != null && ja.length() > 0){
								for(int i = 0; i < ja.length(); i++){
									// This local bean shadows the activity's bean field only
									// inside the loop; the field keeps the report passed in.
									DeptCheckResultBean bean = JsonUtils.fromJson(ja.getJSONObject(i).toString(),DeptCheckResultBean.class);
									list.add(bean);
								}
							}
							handle.sendEmptyMessage(1);
						} else {
							// A flag other than "0" shows the same generic error as a parse
							// failure, so the two cases look alike to the user.
							Utils.show(getApplicationContext(),"程序出现异常！");
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						Utils.show(getApplicationContext(),"程序出现异常！");
					}
				}
			}
		};
		getMyEnquiry.execute();
	}
}
