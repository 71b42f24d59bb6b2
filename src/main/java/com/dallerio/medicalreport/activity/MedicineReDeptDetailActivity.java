/*
 * Shows the check items of one department within one visit. onCreate reads the
 * PeResultDictQueryNormalBean handed over by the department list, sets the title from its
 * department name, binds the adapter to the list field and calls initData. initData sends peId,
 * peVisitId, peDeptName and itemAssemName through GetDataTask under "findDeptCheckResult". A flag
 * of "0" in the response fills list with DeptCheckResultBeans, then the handler refreshes the
 * adapter and attaches the empty-text view. The page has no row clicks and only closes back to the
 * previous screen.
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
import android.widget.ListView;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.medicalreport.adapter.MedicalReportDeptDetailAdapter;
import com.dallerio.medicalreport.bean.DeptCheckResultBean;
import com.dallerio.medicalreport.bean.PeResultDictQueryNormalBean;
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
 * 类描述：各科室检查明细
 */
public class MedicineReDeptDetailActivity extends Activity {
	/** 返回首页 */
	private ImageButton medicine_report_dept_detail_back_home;
	/** 标题 */
	private TextView medicine_report_dept_detail_title;
	/** 数据列表 */
	private ListView medicine_report_dept_detail_list;
	/** 空数据显示 */
	private TextView medicine_report_department_detail_show_text;
	
	/** 上个页面获取的参数 */
	private PeResultDictQueryNormalBean bean = new PeResultDictQueryNormalBean();
	/** 适配器 */
	private MedicalReportDeptDetailAdapter adapter = null;
	/** 各科室检查明细 */
	private List<DeptCheckResultBean> list = new ArrayList<DeptCheckResultBean>();
	/** 加载 */
	private ProgressDialog progressDialog;
	
	/**
	 * 函数描述：创建页面
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicine_report_department_result_detail_activity);
		
		//定义
		bean = (PeResultDictQueryNormalBean)getIntent().getExtras().getSerializable("peResultDictQueryNormalBean");
		medicine_report_dept_detail_back_home = (ImageButton) findViewById(R.id.medicine_report_dept_detail_back_home);
		medicine_report_dept_detail_title = (TextView) findViewById(R.id.medicine_report_dept_detail_title);
		medicine_report_dept_detail_list = (ListView) findViewById(R.id.medicine_report_dept_detail_list);
		medicine_report_department_detail_show_text = (TextView) findViewById(R.id.medicine_report_department_detail_show_text);
		
		//返回首页
		medicine_report_dept_detail_back_home.setOnClickListener(new View.OnClickListener() {
			/**
			 * 函数描述：单击事件处理
			 * @param v
			 */
			public void onClick(View v) {
				finish();
			}
		});		
		
		//取上个页面值
		if(null != bean.getPeDeptName() && bean.getPeDeptName().trim().length() > 0){
			medicine_report_dept_detail_title.setText(bean.getPeDeptName());
		}else{
			medicine_report_dept_detail_title.setText("");
		}
		
		
		//适配器
		adapter = new MedicalReportDeptDetailAdapter(getApplicationContext(), list);
		// list is the adapter's backing data and is filled in place by onPostExecute.
		medicine_report_dept_detail_list.setAdapter(adapter);
		
		//初始数据
		initData();
	}

	@Override
	protected void onDestroy() {
		// Closing the dialog before the activity goes away prevents its window from outliving the
		// page.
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
			jo.put("peId", bean.getPeId());
			jo.put("peVisitId", bean.getPeVisitId());
			// The department and item-group names narrow the query to the one department the user
			// tapped.
			jo.put("peDeptName", bean.getPeDeptName());
			jo.put("itemAssemName", bean.getItemAssemName());
		} catch (JSONException e) {
			// Unlike the sibling pages, a failure to build the query stops here with a message,
			// and no request is sent.
			e.printStackTrace();
			Utils.show(getApplicationContext(), "程序出现异常");
			return;
		}
		//异步获取数据
		new GetDataTask(jo.toString(), "findDeptCheckResult", "attr") {
			
			/**
			 * 函数描述：开始请求时触发
			 */
			@Override
			protected void onPreExecute() {
				// The dialog is non-cancelable and indeterminate, so it stays up until
				// onPostExecute or onDestroy closes it.
				progressDialog = ProgressDialog.show(MedicineReDeptDetailActivity.this, "正在加载", "正在加载，请稍后...", true, false);
			}
			
			/**
			 * 函数描述：请求后页面展示
			 */
			@Override
			protected void onPostExecute(String result) {
				progressDialog.dismiss();
				// An empty result is shown as a network failure; the list gets no rows and no
				// empty view.
				if(StringUtil.empty(result)){
					Utils.show(getApplicationContext(), "网络连接失败！");
					return;
				}
				Log.e("科室检查结果: ", result);
				try {
					JSONObject jreturn = new JSONObject(result);
					String flag = jreturn.getString("flag");
					// Success requires flag "0". Other flags, or a body missing flag or data, show
					// the same generic error.
					if("0".equals(flag)){
						JSONArray ja = jreturn.getJSONArray("data");
						if(ja != null && ja.length() > 0){
							for (int i = 0; i < ja.length(); i++) {
								// This local bean shadows the field of the same name inside the
								// loop only. The field read from the intent is left unchanged, and
								// each parsed row is appended to list.
								DeptCheckResultBean bean = JsonUtils.fromJson(ja.getJSONObject(i).toString(), DeptCheckResultBean.class);
								list.add(bean);
							}
						}
						// This is sent even for an empty data array, so that case ends with the
						// empty-text view shown.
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
				// The empty view is attached only after a successful load, which keeps the "no
				// data" text away during loading and after errors.
				medicine_report_dept_detail_list.setEmptyView(medicine_report_department_detail_show_text);
				break;
			default:
				break;
			}
		}
	};
}
