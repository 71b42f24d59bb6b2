/*
 * Lists the clinic visits of the bound patient, fetched from "getMedicalRecords". onCreate reads
 * the user ids from getUserInfo, then initView attaches an adapter that wraps the same list that
 * loadMedicalRecords clears and fills, so the handler only has to notify it. Message 1 shows the
 * filled list and message 2 shows the empty text. A blank reply, a non-zero flag or a parse error
 * shows the fail text instead.
 */
package com.dallerio.medicalevaluation.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.basic.activity.ActivitySupport;
import com.dallerio.basic.activity.MainActivity;
import com.dallerio.basic.bean.json.UserInfo;
import com.dallerio.medicalevaluation.adapter.MedicalEvaluationAdapter;
import com.dallerio.medicalevaluation.bean.NotRemarkClinic;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicalEvaluationActivity extends ActivitySupport implements
		View.OnClickListener {
	private TextView empty;
	private ImageButton back;
	private ListView listView;
	private TextView fail;
	private String userId;
	private String bindingPid;
	private String securityId;
	private SharedPreferences share;
	private UserInfo userInfo;

	private MedicalEvaluationAdapter medicalEvaluationAdapter = null;
	public String hspBaseInfoName = "";
	public String authorityId = "";

	private ArrayList<NotRemarkClinic> list = new ArrayList<NotRemarkClinic>();
	/**
	 * Case 2 still notifies the adapter, so the cleared list is drawn as empty before the list
	 * view is hidden.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				medicalEvaluationAdapter.notifyDataSetChanged();
				listView.setVisibility(View.VISIBLE);
				empty.setVisibility(View.GONE);
				break;
			case 2:
				medicalEvaluationAdapter.notifyDataSetChanged();
				listView.setVisibility(View.GONE);
				empty.setVisibility(View.VISIBLE);
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back starts MainActivity as a new screen instead of finishing this one.
		case R.id.me_backImg:
			startActivity(new Intent(MedicalEvaluationActivity.this,
					MainActivity.class));
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medical_evaluation);
		share = getApplicationContext().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		userInfo = getUserInfo();
		// When userInfo is null the ids stay null, and org.json's put with a null value removes
		// the key, so the request then carries neither id.
		if (userInfo != null) {
			userId = userInfo.getUserId();
			bindingPid = userInfo.getBindingPid();
			securityId = userInfo
					.getSecurityUserBaseinfoId();
		}
		initView();
		loadMedicalRecords();
	}

	private void initView() {
		empty = (TextView) findViewById(R.id.medical_evaluation_null_text);
		back = (ImageButton) findViewById(R.id.me_backImg);
		back.setOnClickListener(this);
		fail = (TextView) findViewById(R.id.fail_context);
		listView = (ListView) findViewById(R.id.medical_evaluation_list);
		medicalEvaluationAdapter = new MedicalEvaluationAdapter(
				MedicalEvaluationActivity.this, list);
		listView.setAdapter(medicalEvaluationAdapter);
	}

	private void loadMedicalRecords() {
		// Clearing first means a repeated load does not append the same visits twice to the
		// adapter's list.
		list.clear();
		JSONObject json = new JSONObject();
		try {
			json.put("patientId", bindingPid);
			json.put("userId", userId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// The progress dialog opened in onPreExecute is closed first in onPostExecute on every
		// path.
		new GetDataTask(json.toString(), "getMedicalRecords", "attr") {
			protected void onPreExecute() {
				startProgressDialog();
			}

			protected void onPostExecute(String result) {
				stopProgressDialog();
				if (StringUtil.empty(result)) {
					fail.setVisibility(View.VISIBLE);
				} else {
					Log.e("就医评价", result);
					JSONObject jo;
					try {
						jo = new JSONObject(result);
						String flag = jo.getString("flag");
						if ("0".equals(flag)) {
							JSONArray jdata = jo.getJSONArray("data");
							// An empty "data" array is a successful reply with no visits, so it
							// takes the empty-text path rather than the fail text.
							if (jdata.length() > 0) {
								for (int i = 0; i < jdata.length(); i++) {
									// Each array element is turned back into its JSON text and
									// parsed into a NotRemarkClinic; any exception while doing so
									// goes to the catch below, which shows the fail text.
									NotRemarkClinic bean = JsonUtils.fromJson(
											jdata.get(i).toString(),
											NotRemarkClinic.class);
									list.add(bean);
								}
								mHandler.sendEmptyMessage(1);
							} else {
								mHandler.sendEmptyMessage(2);
							}
						} else {
							fail.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						fail.setVisibility(View.VISIBLE);
					}
				}
			}
		}.execute();
	}
}
