/*
 * Lists the lab test reports of one inpatient stay, with a progress bar shown while the request
 * runs. initData sends a getLabRecord request built from the stay's ids. On flag "0", each data
 * element (a master object paired with an array of sub-items) becomes one list row per sub-item.
 * The handler's message 1 then refreshes the adapter and attaches the empty view. A tap opens
 * LabTestMasterDetailsActivity with that row's bean.
 */
package com.dallerio.inpatient.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.inpatient.bean.InpatientRecordBean;
import com.dallerio.outp.activity.LabTestMasterDetailsActivity;
import com.dallerio.outp.adapter.LabTestMasterAdapter;
import com.dallerio.outp.bean.LabSubItemBean;
import com.dallerio.outp.bean.LabTestMasterBean;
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
 * 住院检验报告
 * 
 */
public class InpatientLabFragment extends Fragment {

	private ListView inpatient_lab_list;
	private TextView inp_lab_show_text;

	private LabTestMasterAdapter adapter;
	/**
	 * The adapter holds this same instance; the reply code clears and refills it in place.
	 */
	private List<LabTestMasterBean> list = new ArrayList<LabTestMasterBean>();

	private Handler handle;
	private ProgressBar progressBar;
	private ProgressDialog progressDialog;	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.inpatient_lab_report, null);

		progressBar = (ProgressBar) v.findViewById(R.id.out_detail_progress);
		inpatient_lab_list = (ListView) v.findViewById(R.id.inpatient_lab_list);
		inp_lab_show_text = (TextView) v.findViewById(R.id.inp_lab_show_text);

		adapter = new LabTestMasterAdapter(getActivity(), list);
		inpatient_lab_list.setAdapter(adapter);

		initData();

		// Assigned after initData has started the request; the reply callback posts message 1 to
		// it.
		handle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					progressBar.setVisibility(View.GONE);
					if (list != null) {
						adapter.notifyDataSetChanged();
					}
					inpatient_lab_list.setEmptyView(inp_lab_show_text);
					break;
				}
			}
		};

		inpatient_lab_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						LabTestMasterDetailsActivity.class);
				Bundle bundle = new Bundle();
				// The position indexes the flattened list, so the detail screen gets a single
				// sub-item row under "labTestMaster".
				bundle.putSerializable("labTestMaster", (Serializable) list.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		return v;
	}

	// 查询本次住院的检验报告
	private void initData() {
		Bundle bundle = new Bundle();

		InpatientRecordBean recordBean = (InpatientRecordBean) getArguments()
				.getSerializable("inpatientRecordBean");

		String inpclinicId = recordBean.getInpClinicId();

		JSONObject jo = new JSONObject();
		try {
			// Blank strings leave the other filters unset; only inpClinicId, authorityId and pid
			// carry values.
			jo.put("securityUserBaseinfoId", "");
			jo.put("inpClinicId", inpclinicId);
			jo.put("outpClinicId", "");
			jo.put("labDateStart", "");
			jo.put("labDateEnd", "");
			jo.put("labTypeName", "");
			jo.put("labId", "");
			jo.put("authorityId", recordBean.getAuthorityId());
			jo.put("pid", recordBean.getPid());			

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.e("住院检验报告查询条件 : ", jo.toString());

		new GetDataTask(jo.toString(), "getLabRecord", "attr") {
			@Override
			protected void onPreExecute() {
				// Shown for the whole request and hidden again at the start of every reply.
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			protected void onPostExecute(String result) {
				progressBar.setVisibility(View.GONE);
				Log.e("住院检验报告结果 : ", result);
				if (StringUtil.notEmpty(result)) {

					try {
						JSONObject jo = new JSONObject(result);
						String flag = jo.getString("flag");
						if ("0".equals(flag)) {
							list.clear();

							JSONArray ja = jo.getJSONArray("data");
							for (int i = 0; i < ja.length(); i++) {
								// Each data element must itself be an array, with the master
								// object at index 0 and the sub-item array at index 1; any other
								// shape throws JSONException into the catch below.
								JSONArray newArray = ja.getJSONArray(i);
								JSONArray jItem = newArray.getJSONArray(1);

								// The master is kept as text, so each sub-item parses a fresh
								// bean; setting the item name then never overwrites an earlier
								// row.
								String masterJson = newArray.getJSONObject(0).toString();

								for (int j = 0; j < jItem.length(); j++) {

									// 每个子项单独生成一条主记录
									LabTestMasterBean master = JsonUtils.fromJson(
											masterJson,
											LabTestMasterBean.class);

									LabSubItemBean sub = JsonUtils.fromJson(
											jItem.getJSONObject(j).toString(),
											LabSubItemBean.class);

									// For example, a master with sub-items A (no 1) and B (no 2)
									// gives two rows that share the master fields but show A/1 and
									// B/2.
									master.setDlabItemName(sub.getItemName());// 项目名称
									master.setDlabItemSeq(sub.getItemNo()); // 序号
									list.add(master);
								}

							}
							// Skipped when the flag is not "0", leaving the
							// previous list and no empty view set.
							handle.sendEmptyMessage(1);

						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Unlike the flag path, this updates the adapter and empty view directly
						// instead of posting message 1.
						list.clear();
						adapter.notifyDataSetChanged();
						inpatient_lab_list.setEmptyView(inp_lab_show_text);
						Utils.show(getActivity(), "获取患者住院检验报告失败!");
					}
				} else {
					progressBar.setVisibility(View.GONE);
					Utils.show(getActivity(), "获取患者住院检验报告失败!");
				}
			}
		}.execute();
	}
}
