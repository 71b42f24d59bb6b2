/*
 * Shows the signed-in user's frequent patients in a list. The first entry is always the user
 * themself, built from the "userInfo" shared preferences, and the rest come from an asynchronous
 * "getCommonPatient" request keyed by the user id. Both are appended to one list that backs the
 * adapter, and Handler message 1 refreshes the view and hides the add button once the list reaches
 * the maximum count. Returning from the add screen with RESULT_OK clears the list and reloads it
 * through message 3.
 */
package com.dallerio.commonpatient.activity;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.dallerio.basic.activity.ActivitySupport;
import com.dallerio.basic.bean.json.BindingInfo;
import com.dallerio.basic.bean.json.UserInfo;
import com.dallerio.commonpatient.adapter.CommonPatientListAdapter;
import com.dallerio.commonpatient.bean.CommonPatientBean;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.NaNN;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常用联系人页面
 */

public class CommonPatientListActivty extends ActivitySupport {

	private ImageButton common_patient_back_home;

	private ListView common_patient_list;

	private TextView add_common_patient, common_patient_show_text;

	/**
	 * Shared with the adapter by reference, so it is changed in place and then announced with
	 * notifyDataSetChanged rather than replaced.
	 */
	private List<CommonPatientBean> list = new ArrayList<CommonPatientBean>();

	private CommonPatientListAdapter adapter = null;

	private UserInfo userInfo = null;

	private String bindingPid;

	private String userId, securityId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_patient_list);

		common_patient_back_home = (ImageButton) findViewById(R.id.common_patient_back_home);
		add_common_patient = (TextView) findViewById(R.id.add_common_patient);
		common_patient_list = (ListView) findViewById(R.id.common_patient_list);
		common_patient_show_text = (TextView) findViewById(R.id.common_patient_show_text);

		adapter = new CommonPatientListAdapter(getApplicationContext(), list);
		common_patient_list.setAdapter(adapter);

		common_patient_back_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		add_common_patient.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommonPatientListActivty.this,
						CommonPatientAddActivity.class);
				// Request code 1 is the one onActivityResult checks before reloading.
				startActivityForResult(intent, 1);
			}
		});
		initData();
		common_patient_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// 传入修改页面
						Intent intent = new Intent(CommonPatientListActivty.this,
								CommonPatientModifyActivity.class);
						Bundle bundle = new Bundle();
						// Row positions match list indexes, so position 0 is always the user's own
						// entry built from preferences, not a server record.
						bundle.putSerializable("relationshipBean", (Serializable) list.get(arg2));
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
	}

	/**
	 * Adds the own entry synchronously, then appends server entries when the task finishes, so the
	 * list must be empty before each call or the own entry appears twice.
	 */
	private void initData() {
		CommonPatientBean ship = new CommonPatientBean();
		SharedPreferences share = getApplicationContext().getSharedPreferences("userInfo", MODE_PRIVATE);
		userInfo = this.getUserInfo();
		List<BindingInfo> bindList = new ArrayList<BindingInfo>();
		if(null != userInfo){
			bindList = userInfo.getBindingInfo();
		}
		// Missing keys become null, so the own entry and the request may carry a null user id.
		userId = share.getString("userId", null);
		securityId = share.getString("securityUserBaseinfoId", null);
		ship.setId(userId);
		ship.setUserId(userId);
		ship.setSecurityUserBaseinfoId(securityId);
		ship.setName(share.getString("name", null));
		ship.setIdNo(share.getString("idNo", null));
		ship.setMobelPhone(share.getString("mobileTel", null));
		ship.setSexName(share.getString("connConfigSexName", null));
		ship.setRelationshipName("本人");
		ship.setBindingInfoList(bindList);
		list.add(ship);
		
		JSONObject jo = new JSONObject();
		try {
			jo.put("phone_user_id", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("常用就诊人: ", jo.toString());
		// Runs on a background task; onPreExecute and onPostExecute run on the UI thread, so list
		// and adapter changes there need no extra locking.
		new GetDataTask(jo.toString(), "getCommonPatient","attr") {
			@Override
			protected void onPreExecute() {
				startProgressDialog();
			}
			
			@Override
			protected void onPostExecute(String result) {
				Log.e("常用联系人结果: ", result);
				stopProgressDialog();
				if (StringUtil.notEmpty(result)) {
					try {
						JSONObject jObj = new JSONObject(result);
						String flag = jObj.getString("flag");
						// Only flag "0" appends rows; any other flag still sends message 1,
						// leaving just the own entry.
						if ("0".equals(flag)) {
							JSONArray ja = jObj.getJSONArray("data");
							if (ja != null && ja.length() > 0) {
								for (int i = 0; i < ja.length(); i++) {
									CommonPatientBean bean = JsonUtils.fromJson(ja.getJSONObject(i).toString(), CommonPatientBean.class);
									list.add(bean);
								}
							}
						}
						// Sent after all rows are added, so message 1 always sees a list holding
						// at least the own entry.
						handle.sendEmptyMessage(1);
					} catch (JSONException e) {
						Utils.show(getApplicationContext(), "查询常用联系人结果失败！");
						handle.sendEmptyMessage(1);
					}
				} else {
					stopProgressDialog();
					Utils.show(getApplicationContext(), "查询常用联系人结果失败！");
				}
			}
		}.execute();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes or a cancelled add screen leave the list as it is.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			list.clear();
			adapter.notifyDataSetChanged();
			handle.sendEmptyMessage(3);
		}
	}
	
	private Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				common_patient_list.setEmptyView(common_patient_show_text);
				if (null != list && list.size()>=0) {
					// The limit is read from the last entry, which is a server row when any were
					// returned, otherwise the own entry.
					CommonPatientBean cpb = list.get(list.size()-1);
					if (null != cpb) {
						String value = cpb.getParamValue(); //获取最大就诊人个数
						if (NaNN.isNull(value)) {
							value = "5";
						}
						// Example: with no limit value the default 5 applies, so the own entry
						// plus four server rows gives 5 >= 5 and the add button is hidden; the own
						// entry counts toward the limit.
						if (list.size()>=Integer.parseInt(value)) {
							add_common_patient.setVisibility(View.GONE);
						}
					}
				}
				break;
			case 3:
				// Reloads the data after an add; the list is cleared first because the reload adds
				// the own entry again.
				initData();
				break;
			default:
				break;

			}
		}

	};

}
