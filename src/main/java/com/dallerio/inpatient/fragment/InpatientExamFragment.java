/*
 * Lists the examination reports of one inpatient stay and opens a detail screen for a tapped row.
 * The adapter is bound to the shared list field, and initDatas then sends a getExamRecord request
 * built from the stay's ids. When the reply has flag "0", the list is refilled in place with one
 * bean per data element. Message 1 then makes the handler refresh the adapter and attach the empty
 * view. A tap passes the bean at that position to LabExamMasterDetailsActivity.
 */
package com.dallerio.inpatient.fragment;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.inpatient.bean.InpatientRecordBean;
import com.dallerio.outp.activity.LabExamMasterDetailsActivity;
import com.dallerio.outp.adapter.LabExamMasterAdapter;
import com.dallerio.outp.bean.LabExamMasterBean;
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
 * 住院检查报告
 * 
 */
public class InpatientExamFragment extends Fragment {

	private ListView inpatient_exam_list;
	private TextView inp_exam_show_text;

	private LabExamMasterAdapter adapter;
	/**
	 * The adapter holds this same instance, so it is cleared and refilled in place rather than
	 * replaced; a new list would not reach the adapter.
	 */
	private List<LabExamMasterBean> list = new ArrayList<LabExamMasterBean>();

	private Handler handle;

	@SuppressLint("HandlerLeak")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.exam_lab_report, null);
		inpatient_exam_list = (ListView) v.findViewById(R.id.inpatient_exam_list);
		inp_exam_show_text = (TextView) v.findViewById(R.id.inp_exam_show_text);

		adapter = new LabExamMasterAdapter(getActivity(), list);
		inpatient_exam_list.setAdapter(adapter);

		initDatas();

		// Assigned after initDatas has started the request; the reply callback posts to it once
		// the result arrives.
		handle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (list != null) {
						adapter.notifyDataSetChanged();
					}
					// The empty-view text is attached only after a reply, so it does not appear
					// while the request is still running.
					inpatient_exam_list.setEmptyView(inp_exam_show_text);
					break;
				}
			}
		};

		inpatient_exam_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						LabExamMasterDetailsActivity.class);
				Bundle bundle = new Bundle();
				// The position indexes the same list the adapter shows; the bean travels under the
				// key "labExamMaster".
				bundle.putSerializable("labExamMaster", (Serializable) list.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		return v;
	}

	private void initDatas() {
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
			jo.put("examinationDateStart", "");
			jo.put("examinationDateEnd", "");
			jo.put("examinationTypeName", "");
			jo.put("examinationId", "");
			jo.put("authorityId", recordBean.getAuthorityId());
			jo.put("pid", recordBean.getPid());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.e("住院检查报告查询条件 : ", jo.toString());

		new GetDataTask(jo.toString(), "getExamRecord", "attr") {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(String result) {
				Log.e("检查报告结果: ", result);

				if (StringUtil.notEmpty(result)) {

					try {
						JSONObject jo = new JSONObject(result);
						String flag = jo.getString("flag");
						// With any other flag nothing changes: the list keeps its old rows and no
						// message is posted.
						if ("0".equals(flag)) {
							list.clear();

							JSONArray ja = jo.getJSONArray("data");
							for (int i = 0; i < ja.length(); i++) {
								// Each data element is turned back into text and parsed by
								// JsonUtils.fromJson into a LabExamMasterBean.
								LabExamMasterBean lemb = JsonUtils.fromJson(
										ja.get(i).toString(),
										LabExamMasterBean.class);
								list.add(lemb);
							}
							handle.sendEmptyMessage(1);

						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A parse failure empties the list and still posts message 1, so the empty
						// view shows next to the toast.
						list.clear();
						handle.sendEmptyMessage(1);
						Utils.show(getActivity(), "获取患者住院检查报告失败!");
					}
				} else {
					Utils.show(getActivity(), "获取患者住院检查报告失败!");
				}
			}
		}.execute();
	}
}
