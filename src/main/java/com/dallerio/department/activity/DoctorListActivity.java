/*
 * Lists the doctors of one department, using the deptName, deptCode and authorityId extras that
 * DepartmentListActivity puts on the intent. onCreate reads these extras, then initView sets up
 * the title, back button and list, and initData requests doctors for deptCode under authorityId
 * through GetDataTask. When the response has flag "0", the parsed doctors fill the list shared
 * with DoctorAdapter. Message 1 then goes to handleMessage, which refreshes the list and attaches
 * the empty view. Tapping a doctor opens DoctorDetailInfoActivity with that doctor's employee
 * number and the department and authority values.
 */
package com.dallerio.department.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.appointment.activity.DoctorDetailInfoActivity;
import com.dallerio.department.adapter.DoctorAdapter;
import com.dallerio.department.bean.DoctorSimpleBean;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;
import com.dallerio.view.CustomProgressDialog;
import com.dallerio.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生列表
 */
public class DoctorListActivity extends Activity implements Handler.Callback {
	private TextView titile;
	private ImageButton back;
	private ListViewForScrollView listView;
	/**
	 * Backing list shared with DoctorAdapter. The item click listener indexes it by position, so
	 * both stay aligned.
	 */
	private List<DoctorSimpleBean> list = new ArrayList<DoctorSimpleBean>();
	private DoctorAdapter adapter;
	private TextView fail;
	private TextView empty;
	private String deptCode;
	private String deptName;
	private CustomProgressDialog progressDialog = null;
	private Handler mHandler = null;
	private String authorityId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_list_activity);
		// The handler takes this activity as its callback, so message 1 is handled by
		// handleMessage on the thread that created it, the main thread.
		mHandler = new Handler(this);
		Intent intent = getIntent();
		// The starting intent must carry extras holding deptName, deptCode and authorityId. A
		// missing key gives a null value.
		Bundle bundle = intent.getExtras();
		deptName = bundle.getString("deptName");
		deptCode = bundle.getString("deptCode");
		authorityId = bundle.getString("authorityId");
		// initView runs before initData because the request callback uses the adapter, the list
		// view and the fail view.
		initView();
		initData();
	}
	
	private void initView() {
		fail = (TextView) findViewById(R.id.fail_context);
		/* 空界面 */
		empty = (TextView) findViewById(R.id.empty_doctor_list);

		/* 返回 */
		back = (ImageButton) findViewById(R.id.backImg);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/* 科室名 */
		titile = (TextView) findViewById(R.id.title);
		titile.setText(deptName);
		/* 加载列表 */
		listView = (ListViewForScrollView) findViewById(R.id.doctor_list);
		adapter = new DoctorAdapter(this, list);
		listView.setAdapter(adapter);
		/* 设置点击事件 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent ent = new Intent(DoctorListActivity.this,
						DoctorDetailInfoActivity.class);
				Bundle dle = new Bundle();
				// The doctor's employee number is passed under the key "doctorCode".
				dle.putSerializable("doctorCode", list.get(position).getEmpNo());
				dle.putSerializable("authorityId", authorityId);
				dle.putSerializable("deptCode", deptCode);
				dle.putSerializable("deptName", deptName);
				ent.putExtras(dle);
				startActivity(ent);
			}
		});
	}

	private void initData() {
		// The list is cleared before the request, but the adapter is only notified once a
		// successful result arrives.
		list.clear();
		JSONObject jo = new JSONObject();
		try {
			jo.put("deptCode", deptCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new GetDataTask(jo.toString(), "findDoctorBydept", "attr",authorityId) {

			@Override
			protected void onPreExecute() {
				startProgressDialog();
			}

			@Override
			protected void onPostExecute(String result) {
				stopProgressDialog();
				Log.e("医生信息: ", result);
				if (StringUtil.notEmpty(result)) {
					try {
						JSONObject jreturn = new JSONObject(result);
						String flag = jreturn.getString("flag");
						// Flag "0" with an empty data array still sends message 1, so the empty
						// view appears. Any other flag shows the fail text instead.
						if ("0".equals(flag)) {
							JSONArray jarray = jreturn.getJSONArray("data");
							if (jarray != null && jarray.length() > 0) {
								for (int i = 0; i < jarray.length(); i++) {
									DoctorSimpleBean staff = JsonUtils.fromJson(jarray.getJSONObject(i).toString(),
											DoctorSimpleBean.class);
									list.add(staff);
								}
							}
							mHandler.sendEmptyMessage(1);
						} else {
							fail.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						fail.setVisibility(View.VISIBLE);
					}
				} else {
					fail.setVisibility(View.VISIBLE);
				}
			}

		}.execute();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			adapter.notifyDataSetChanged();
			// The empty view is attached only after a successful response, so the empty text does
			// not appear while loading or after a failure.
			listView.setEmptyView(empty);
			break;

		}
		// Returning false lets the Handler's own handleMessage run as well, and for a plain
		// Handler that does nothing.
		return false;
	}
	
	private void startProgressDialog() {
		// Created lazily and set back to null on stop, so each load builds a fresh dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
