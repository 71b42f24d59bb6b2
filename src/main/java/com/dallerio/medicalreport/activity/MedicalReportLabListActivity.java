/*
 * Shows the lab test results of one examination visit as a list, and opens a detail page for the
 * tapped result. onCreate reads the PeVisitBean passed in and binds the adapter to the shared list
 * field. It then calls initData, which sends the visit's peId and peVisitId through GetDataTask
 * under "findTestReportResult". On a response whose flag is "0", each element of data is parsed
 * into a TestReportResultBean and appended to list, and the handler refreshes the adapter and
 * attaches the empty-text view. A blocking ProgressDialog covers the screen while the request runs
 * and is closed when it returns or the activity is destroyed.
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

/**
 * 类描述：化验检验结果列表
 */
public class MedicalReportLabListActivity extends Activity {
	
	/** 返回首页 */
	private ImageButton medicine_report_lab_list_back_home;
	/** 数据列表 */
	private ListView medicine_report_lab_list;
	/** 空数据显示 */
	private TextView medicine_report_lab_list_show_text;
	
	/** 适配器 */
	private MedicalReportLabAdapter adapter = null;
	/** 实验室检验结果列表　*/
	private List<TestReportResultBean> list = new ArrayList<TestReportResultBean>();
	/** 上个页获取数据 */
	private PeVisitBean peVisitBean = new PeVisitBean();
	/** 遮盖 */
	private ProgressDialog progressDialog;
	
	/**
	 * 函数描述：创建页面
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicine_report_lab_list_activity);
		
		//定义
		medicine_report_lab_list_back_home = (ImageButton) findViewById(R.id.medicine_report_lab_list_back_home);
		medicine_report_lab_list = (ListView) findViewById(R.id.medicine_report_lab_list);
		medicine_report_lab_list_show_text = (TextView) findViewById(R.id.medicine_report_lab_list_show_text);
		
		//返回首页
		medicine_report_lab_list_back_home.setOnClickListener(new View.OnClickListener() {
			/**
			 * 函数描述：单击事件处理
			 * @param v
			 */
			public void onClick(View v) {
				MedicalReportLabListActivity.this.finish();
			}
		});
		
		//取上个页面值
		peVisitBean = (PeVisitBean)getIntent().getExtras().getSerializable("peVisitBean");
		
		//适配器
		adapter = new MedicalReportLabAdapter(getApplicationContext(), list);
		// The adapter wraps the same list object that onPostExecute appends to, so rows appear
		// after notifyDataSetChanged rather than by handing over a new list.
		medicine_report_lab_list.setAdapter(adapter);
		
		//初始数据
		initData();
		
		//行点击事件
		medicine_report_lab_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/**
			 * 函数描述：单击列表行事件
			 * @param arg0
			 * @param arg1
			 * @param arg2
			 * @param arg3
			 */
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(MedicalReportLabListActivity.this, MedicalReportLabDetailActivity.class);
				Bundle bundle = new Bundle();
				// arg2 is the tapped position, which indexes list directly because the adapter is
				// built on this list and no header rows are added. The bean is handed on under
				// "testReportResultBean".
				bundle.putSerializable("testReportResultBean", (Serializable) list.get(arg2));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog's window from outliving the activity if it is closed
		// while the request is still running.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 函数描述：获取数据
	 */
	private void initData() {
		JSONObject jo = new JSONObject();
		try {
			// Both ids come from the PeVisitBean received in onCreate. If put throws, the stack
			// trace is printed and the request is still sent with whatever keys were added.
			jo.put("peId", peVisitBean.getPeId());
			jo.put("peVisitId", peVisitBean.getPeVisitId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//异步获取数据
		new GetDataTask(jo.toString(), "findTestReportResult", "attr") {
			
			/**
			 * 函数描述：开始请求时触发
			 */
			@Override
			protected void onPreExecute() {
				// The last two arguments make it indeterminate and not cancelable, so the user
				// cannot dismiss it; only onPostExecute or onDestroy closes it.
				progressDialog = ProgressDialog.show(MedicalReportLabListActivity.this, "正在加载", "正在加载，请稍后...", true, false);
			}
			
			/**
			 * 函数描述：请求后页面展示
			 */
			@Override
			protected void onPostExecute(String result) {
				progressDialog.dismiss();
				// An empty result is treated as a network failure and leaves the list untouched,
				// and the empty-text view is never attached in that case.
				if(StringUtil.empty(result)){
					Utils.show(getApplicationContext(), "网络连接失败！");
					return;
				}
				Log.e("体检报告检验结果: ", result);
				try {
					JSONObject jreturn = new JSONObject(result);
					String flag = jreturn.getString("flag");
					// The expected shape is an object with a string flag and a data array. Any
					// flag other than "0" shows a generic error, and a missing flag or data key
					// throws JSONException and lands in the catch below.
					if("0".equals(flag)){
						JSONArray ja = jreturn.getJSONArray("data");
						if(ja != null && ja.length() > 0){
							// Example: data holding three objects appends three beans, so the list
							// shows three rows; an empty data array appends nothing but still
							// sends message 1. Rows are appended, not replaced, and initData runs
							// once from onCreate.
							for (int i = 0; i < ja.length(); i++) {
								TestReportResultBean bean = JsonUtils.fromJson(ja.getJSONObject(i).toString(), TestReportResultBean.class);
								list.add(bean);
							}
						}
						handle.sendEmptyMessage(1);
					}else{
						Utils.show(getApplicationContext(), "程序出现异常！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Utils.show(getApplicationContext(), "程序出现异常！");
				}
			}
		}.execute();
	}
	
	/**
	 *      类描述：数据加载完成后刷新列表
	 */
	private Handler handle = new Handler(){
		// The Handler is built in a field initializer on the main thread, so this runs on the UI
		// thread where adapter and view calls are allowed.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				// The empty view is attached only here, after a successful response, so the "no
				// data" text appears only when the server answered with flag "0" and an empty
				// list.
				medicine_report_lab_list.setEmptyView(medicine_report_lab_list_show_text);
				break;
			default:
				break;
			}
		}
	};
}
