/*
 * Shows two lists for one outpatient visit: lab test items and examination records. On view
 * creation it reads the visit JSON from the "searchOutpDetailArg" argument, builds one request
 * body per list from it and starts one background request for each. A response whose flag is "0"
 * replaces the matching backing list, and a message to the shared handler (1 for lab items, 2 for
 * exams) makes that adapter redraw. Tapping a row opens a details activity that receives the row's
 * bean.
 */
package com.dallerio.outp.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norvaVo.R;
import com.dallerio.basic.fragment.BaseFragment;
import com.dallerio.outp.activity.LabExamMasterDetailsActivity;
import com.dallerio.outp.activity.LabTestMasterDetailsActivity;
import com.dallerio.outp.activity.OutpMrDetailsFragmentActivity;
import com.dallerio.outp.adapter.LabExamMasterAdapter;
import com.dallerio.outp.adapter.LabTestMasterAdapter;
import com.dallerio.outp.bean.LabExamMasterBean;
import com.dallerio.outp.bean.LabSubItemBean;
import com.dallerio.outp.bean.LabTestMasterBean;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutpLabListFragment extends BaseFragment{
	
	public ListView list = null;
	private LabTestMasterAdapter adapter;
	/**
	 * Backing list for the lab adapter; it is cleared and refilled in place and never reassigned.
	 */
	public List<LabTestMasterBean> myList = new ArrayList<LabTestMasterBean>();
	    
	// 检查
	public ListView list_view_exam = null;
	private LabExamMasterAdapter examadapter;
	/**
	 * Backing list for the exam adapter; like myList, it is only refilled in place by the exam
	 * response.
	 */
	public List<LabExamMasterBean> list_exam = new ArrayList<LabExamMasterBean>();
	
	private Handler handler;
	
	/**
	 * ll1 is made visible by the lab response and ll2 by the exam response, whether or not that
	 * response succeeded.
	 */
	private LinearLayout ll1;
	private LinearLayout ll2;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.lab_test_master, null);
		ll1 = (LinearLayout)v.findViewById(R.id.context1_bgd);
		ll2 = (LinearLayout)v.findViewById(R.id.context2_bgd);
		// 报告
		list = (ListView) v.findViewById(R.id.lab_test_master_list);
		adapter = new LabTestMasterAdapter(getActivity(), myList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(getActivity(),
						LabTestMasterDetailsActivity.class);
				Bundle bundle = new Bundle();
				// The row position indexes myList directly; the bean is passed under the key
				// "labTestMaster".
				bundle.putSerializable("labTestMaster", myList.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// 检查
		list_view_exam = (ListView) v
				.findViewById(R.id.lab_exam_master_list);
		examadapter = new LabExamMasterAdapter(getActivity(),
				list_exam);
		list_view_exam.setAdapter(examadapter);
		list_view_exam.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),LabExamMasterDetailsActivity.class);
				Bundle bundle = new Bundle();
				// Same pattern for exams, with the bean under the key "labExamMaster".
				bundle.putSerializable("labExamMaster", list_exam.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// The handler is assigned just after this call, still inside onCreateView; the responses
		// only use it from onPostExecute.
		initLabTestMaster();
		
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// Any other what value is ignored.
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();

					break;
				case 2:
					examadapter.notifyDataSetChanged();

					break;
				}
			}
		};
		return v;
	}
	
	@SuppressLint("SimpleDateFormat")
	private void initLabTestMaster(){
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		JSONObject jo = new JSONObject();
		Bundle b = new Bundle();
		String jsonString = getArguments().getString("searchOutpDetailArg");
		String outpClinicId = "";
		String authorityId = "";
		String pid = "";
		String securityId = "";
		Calendar c = Calendar.getInstance();
		// A 7-day window (labDateStart); it is not sent: the lab query below is scoped to this
		// visit by outpClinicId, like the exam query.
		c.add(Calendar.DATE, -7);
		String labDateStart = sf.format(c.getTime());
		
		// If the argument JSON fails to parse or lacks a key, the fields read before the failure
		// keep their values, the rest stay empty strings, and both requests are still sent.
		try {
			JSONObject jsonstr = new JSONObject(jsonString);
			outpClinicId = jsonstr.getString("outpClinicId");
			authorityId = jsonstr.getString("authorityId");	
			pid = jsonstr.getString("pid");	
			securityId = jsonstr.getString("securityId");	
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		try {
			// The lab query sends the visit's securityId under the securityUserBaseinfoId key.
			jo.put("securityUserBaseinfoId", securityId);
			jo.put("outpClinicId", outpClinicId);
			jo.put("authorityId", authorityId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Sends the body as the "attr" parameter of getLabRecord; the progress dialog call casts
		// the host to OutpMrDetailsFragmentActivity, so this fragment needs that activity.
		new GetDataTask(jo.toString(), "getLabRecord", "attr", authorityId) {
			@Override
			protected void onPreExecute() {
				startProgressDialog((OutpMrDetailsFragmentActivity) getActivity());
			}

			@Override
			protected void onPostExecute(String result) {
				Log.e("检验记录：", result);
				stopProgressDialog();
				ll1.setVisibility(View.VISIBLE);
				// An empty result shows an error toast and keeps the previous list; a flag other
				// than "0" or malformed JSON also keeps it, without a toast.
				if (StringUtil.notEmpty(result)) {
					try {
						JSONObject jo = new JSONObject(result);
						String flag = jo.getString("flag");
						if ("0".equals(flag)) {
							myList.clear();
							// Each element of data is a pair: index 0 holds the master record and
							// index 1 its array of sub-items.
							JSONArray ja = jo.getJSONArray("data");
							for (int i = 0; i < ja.length(); i++) {
								JSONArray newArray = ja.getJSONArray(i);
								JSONArray jItem = newArray.getJSONArray(1);//获取子项列表
								
								// Each sub-item yields one row: entries with 3 and 1 sub-items
								// give 4 rows, and an entry with an empty sub-item array gives
								// none. Parsing the master inside this loop gives every row its
								// own bean, so setting one row's item fields leaves the others
								// unchanged.
								for(int j = 0 ; j < jItem.length() ; j++){
									// 每个子项各用一份主记录
									LabTestMasterBean master = JsonUtils.fromJson(newArray.getJSONObject(0).toString(), LabTestMasterBean.class);
									LabSubItemBean sub = JsonUtils.fromJson(jItem.getJSONObject(j).toString(), LabSubItemBean.class);
									// The row takes the sub-item's name and number as its item
									// name and sequence.
									master.setDlabItemName(sub.getItemName());
									master.setDlabItemSeq(sub.getItemNo());
									myList.add(master);
								}
							}
							
							// Sent once after the whole list is rebuilt, so the adapter redraws
							// once per response.
							handler.sendEmptyMessage(1);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} else {
					Utils.show(getActivity().getApplicationContext(),
							"获取检验报告列表失败!");
				}
			}
		}.execute();
		
		//检查
		JSONObject jexam = new JSONObject();
		try {
			// The exam query is narrowed by outpClinicId, authorityId and pid; every other filter
			// is sent as an empty string.
			jexam.put("outpClinicId", outpClinicId);
			jexam.put("securityUserBaseinfoId", "");
			jexam.put("inpClinicId", "");
			jexam.put("examinationDateStart", "");
			jexam.put("examinationDateEnd", "");
			jexam.put("examinationTypeName", "");
			jexam.put("examinationId", "");
			jexam.put("authorityId", authorityId);
			jexam.put("pid", pid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Each response touches only its own list, section and message code, so neither task
		// depends on the other.
		new GetDataTask(jexam.toString(),"getExamRecord","attr",authorityId){
			@Override
			protected void onPreExecute() {
				startProgressDialog((OutpMrDetailsFragmentActivity) getActivity());
			}
			@Override
			protected void onPostExecute(String result) {
				Log.e("检查记录：", result);
				stopProgressDialog();
				ll2.setVisibility(View.VISIBLE);
				if (StringUtil.notEmpty(result)) {
					try {
						JSONObject jo = new JSONObject(result);
						String flag = jo.getString("flag");
						if ("0".equals(flag)) {
							list_exam.clear();
							JSONArray ja = jo.getJSONArray("data");
							for (int i = 0; i < ja.length(); i++) {
								// Each element of data is one exam record, parsed directly into a
								// bean.
								LabExamMasterBean lemb = JsonUtils.fromJson(ja.get(i).toString(),
										LabExamMasterBean.class);
								list_exam.add(lemb);
							}
							
							handler.sendEmptyMessage(2);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} else {
					// The exam failure toast reuses the lab failure text.
					Utils.show(getActivity().getApplicationContext(),
							"获取检验报告列表失败!");
				}
			
			}
		}.execute();
	}
	
	
	
	
}
