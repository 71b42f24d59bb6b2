/*
 * Shows the per-department examination results of one visit and opens the detail page of the
 * tapped department. onCreate takes the PeVisitBean handed over, binds MedicalReportDeptAdapter to
 * the list field and calls initData. initData sends peId and peVisitId through GetDataTask under
 * "peResultDictQueryNormal". When the response flag is "0", each data element becomes a
 * PeResultDictQueryNormalBean appended to list, and the handler refreshes the adapter and attaches
 * the empty-text view. A non-cancelable ProgressDialog blocks input during the request and is
 * closed on return or in onDestroy.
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
import com.dallerio.medicalreport.adapter.MedicalReportDeptAdapter;
import com.dallerio.medicalreport.bean.PeResultDictQueryNormalBean;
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
 * 类描述：各科检查结果
 */
public class MedicineReDeptActivity extends Activity {
	/** 返回首页 */
	private ImageButton medicine_report_list_back_home;
	/** 数据列表 */
	private ListView medicine_report_department_result_list;
	/** 空数据显示 */
	private TextView medicine_report_department_show_text;
	
	/** 适配器 */
	private MedicalReportDeptAdapter adapter = null;
	/** 各科检查结果列表　*/
	private List<PeResultDictQueryNormalBean> list = new ArrayList<PeResultDictQueryNormalBean>();
	/** 上个页获取数据 */
	private PeVisitBean peVisitBean = new PeVisitBean();
	/** 加载 */
	private ProgressDialog progressDialog;
	
	/**
	 * 函数描述：创建页面
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicine_report_department_result_activity);
		
		//定义
		medicine_report_list_back_home = (ImageButton) findViewById(R.id.medicine_report_list_back_home);
		medicine_report_department_result_list = (ListView) findViewById(R.id.medicine_report_department_result_list);
		medicine_report_department_show_text = (TextView) findViewById(R.id.medicine_report_department_show_text);
		
		//返回首页
		medicine_report_list_back_home.setOnClickListener(new View.OnClickListener() {
			/**
			 * 函数描述：单击事件处理
			 * @param v
			 */
			public void onClick(View v) {
				finish();
			}
		});		
		
		//取上个页面值
		peVisitBean = (PeVisitBean)getIntent().getExtras().getSerializable("peVisitBean");
		
		//适配器
		adapter = new MedicalReportDeptAdapter(getApplicationContext(), list);
		// The adapter keeps a reference to list, the same object filled in onPostExecute, which is
		// why notifyDataSetChanged is enough to show the loaded rows.
		medicine_report_department_result_list.setAdapter(adapter);
		
		//初始数据
		initData();
		
		//行点击事件
		medicine_report_department_result_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/**
			 * 函数描述：单击列表行事件
			 * @param arg0
			 * @param arg1
			 * @param arg2
			 * @param arg3
			 */
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(MedicineReDeptActivity.this, MedicineReDeptDetailActivity.class);
				Bundle bundle = new Bundle();
				// The clicked bean is forwarded under "peResultDictQueryNormalBean", the key the
				// department detail page reads. arg2 indexes list because it is the adapter's own
				// data with no header rows.
				bundle.putSerializable("peResultDictQueryNormalBean", (Serializable)list.get(arg2));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Closing the dialog here keeps its window from outliving the page when it is finished
		// while the request is still outstanding.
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
			// A JSONException here is only printed; the request still goes out with the keys added
			// so far.
			jo.put("peId", peVisitBean.getPeId());
			jo.put("peVisitId", peVisitBean.getPeVisitId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//异步获取数据
		new GetDataTask(jo.toString(), "peResultDictQueryNormal", "jsonString") {
			
			/**
			 * 函数描述：开始请求时触发
			 */
			@Override
			protected void onPreExecute() {
				// The last two arguments make the dialog indeterminate and not cancelable, so the
				// back key does not close it while loading.
				progressDialog = ProgressDialog.show(MedicineReDeptActivity.this, "正在加载", "正在加载，请稍后...", true, false);
			}
			
			/**
			 * 函数描述：请求后页面展示
			 */
			@Override
			protected void onPostExecute(String result) {
				progressDialog.dismiss();
				// No response text is reported as a network failure, and the empty-text view stays
				// unattached.
				if(StringUtil.empty(result)){
					Utils.show(getApplicationContext(), "网络连接失败！");
					return;
				}
				Log.e("各科室检查结果: ", result);
				try {
					JSONObject jreturn = new JSONObject(result);
					String flag = jreturn.getString("flag");
					// Only flag "0" is treated as success. Any other flag, a malformed body, or a
					// missing flag or data key all end in the same generic error message.
					if("0".equals(flag)){
						JSONArray ja = jreturn.getJSONArray("data");
						if(ja != null && ja.length() > 0){
							// Each array element is turned back into text and parsed by JsonUtils
							// into a bean; with four elements the list gains four rows in server
							// order.
							for (int i = 0; i < ja.length(); i++) {
								PeResultDictQueryNormalBean bean = JsonUtils.fromJson(ja.getJSONObject(i).toString(), PeResultDictQueryNormalBean.class);
								list.add(bean);
							}
						}
						// This is sent even when data is empty, so the page still switches to the
						// empty-text display in that case.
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
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				// Attaching the empty view only now keeps the "no data" text hidden while loading
				// and after failures.
				medicine_report_department_result_list.setEmptyView(medicine_report_department_show_text);
				break;
			default:
				break;
			}
		}
	};
}
