/*
 * Lists the examination visits of one person and opens a report page for the tapped visit.
 * onCreate binds the views, reads peId from the intent, attaches the adapter to the list field and
 * calls initData, which sends peId through GetDataTask under "peVisitQuery". A flag of "0" in the
 * response makes each data element a PeVisitBean appended to list. The handler then refreshes the
 * adapter and attaches the empty-text view. Loading is shown with an inline ProgressBar rather
 * than a dialog.
 */
package com.dallerio.medicalreport.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.medicalreport.adapter.MedicalReportAdapter;
import com.dallerio.medicalreport.bean.PeVisitBean;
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
 * 类描述：体检报告列表页面
 */
public class MedicalReportListActivity extends Activity {
	
	/** 返回首页 */
	private ImageButton medicine_report_list_back_home;
	/** 数据列表 */
	private ListView medicine_report_list;
	/** 空数据显示 */
	private TextView medicine_report_list_show_text;
	/** 加载 */
	private ProgressBar progressBar;
	
	/** 个人唯一标识 */
	private String peId = "";
	/** 适配器 */
	private MedicalReportAdapter adapter = null;
	/** 个人体检报告列表 */
	private List<PeVisitBean> list = new ArrayList<PeVisitBean>();

	/**
	 * 函数描述：创建页面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicine_report_list_activity);
		
		//定义
		initView();
		// The starting intent must carry extras with a "peId" string. It is read before initData,
		// which sends it as the only query field.
		peId = getIntent().getExtras().getString("peId");
		
		//返回首页
		medicine_report_list_back_home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MedicalReportListActivity.this.finish();
			}
		});
		
		//适配器
		adapter = new MedicalReportAdapter(getApplicationContext(), list);
		// list is shared by the adapter and onPostExecute, so new rows appear only after the
		// handler calls notifyDataSetChanged.
		medicine_report_list.setAdapter(adapter);
		
		//初始数据
		initData();
		
		//行点击事件
		medicine_report_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/**
			 * 函数描述：单击列表行事件
			 * @param arg0
			 * @param arg1
			 * @param arg2
			 * @param arg3
			 */
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(MedicalReportListActivity.this, MedicalReportDetailActivity.class);
				Bundle bundle = new Bundle();
				// The tapped visit is passed under "peVisitBean", the same key the lab-result and
				// department-result pages read their PeVisitBean from; arg2 indexes list directly
				// since no header rows are added.
				bundle.putSerializable("peVisitBean", (Serializable)list.get(arg2));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
	}

	/**
	 *   定义功能组件
	 */
	private void initView() {
		// This must run right after setContentView and before any listener or adapter is attached,
		// since those calls use these fields.
		progressBar = (ProgressBar) findViewById(R.id.medicine_progress);
		medicine_report_list_back_home = (ImageButton) findViewById(R.id.medicine_report_list_back_home);
		medicine_report_list = (ListView) findViewById(R.id.medicine_report_list);
		medicine_report_list_show_text = (TextView) findViewById(R.id.medicine_report_list_show_text);
	}

	/**
	 * 函数描述：获取数据
	 */
	private void initData() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("peId", peId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//异步获取数据
		new GetDataTask(jo.toString(), "peVisitQuery", "jsonString") {

			/**
			 * 函数描述：开始请求时触发
			 */
			@Override
			protected void onPreExecute() {
				// The bar is hidden again at the start of onPostExecute whatever the outcome,
				// including an empty result.
				progressBar.setVisibility(ProgressBar.VISIBLE);
			}
			
			/**
			 * 函数描述：请求后页面展示
			 */
			@Override
			protected void onPostExecute(String result) {
				progressBar.setVisibility(ProgressBar.GONE);
				// An empty result is reported as a network failure. The list stays empty and no
				// empty-text view is attached.
				if(StringUtil.empty(result)){
					Utils.show(getApplicationContext(), "网络连接失败！");
					return;
				}
				Log.e("体检报告列表: ", result);
				try {
					JSONObject jreturn = new JSONObject(result);
					String flag = jreturn.getString("flag");
					// Only flag "0" counts as success; other flags give a query-failed message,
					// and a missing key or malformed JSON ends in the catch with a generic error.
					if("0".equals(flag)){
						JSONArray ja = jreturn.getJSONArray("data");
						if(ja != null && ja.length() > 0){
							// Example: data with two visit objects adds two PeVisitBeans at
							// positions 0 and 1, which the click listener later reads by index. An
							// empty array adds none but still sends message 1.
							for (int i = 0; i < ja.length(); i++) {
								PeVisitBean bean = JsonUtils.fromJson(ja.getJSONObject(i).toString(), PeVisitBean.class);
								list.add(bean);
							}
						}
						handle.sendEmptyMessage(1);
					}else{
						Utils.show(getApplicationContext(), "查询体检报告列表失败!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Utils.show(getApplicationContext(), "程序异常!");
				}
			}
		}.execute();
	}
	
	/**
	 *      类描述：数据加载完成后刷新列表
	 */
	private Handler handle = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				// This is attached only after a successful response, so the empty text shows only
				// when flag "0" came back with no visits.
				medicine_report_list.setEmptyView(medicine_report_list_show_text);
				break;
			default:
				break;
			}
		}
	};
}
