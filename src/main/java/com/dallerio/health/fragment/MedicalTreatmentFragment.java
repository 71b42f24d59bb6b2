/*
 * Lists the user's medical-service entries from "getMedicineServiceTime", parsing each returned
 * element whole into a bean. A tap opens HealthRecordMedicalRecordActivity with the user id, the
 * entry's 8-character date and its hospital name. The Handler refreshes the single adapter on
 * message 1, which the load callback posts after refilling ListBytime in place.
 */
package com.dallerio.health.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.norvaVo.R;
import com.dallerio.health.activity.HealthRecordMedicalRecordActivity;
import com.dallerio.health.adapter.MedicalBytimeAdapter;
import com.dallerio.health.bean.HealthRecordNavBean;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicalTreatmentFragment extends Fragment {
	public ListView list_bytime_view = null;
	
	public List<HealthRecordNavBean> ListBytime=new ArrayList<HealthRecordNavBean>();
	
	public MedicalBytimeAdapter medicalBytimeAdapter = null;
	
	private String securityId;
	private Handler handler;
	
	@SuppressLint("HandlerLeak")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.health_medical_list, null);

		list_bytime_view = (ListView) v.findViewById(R.id.list_bytime);
		list_bytime_view.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The date is the part of the title before ";", cut to 8 characters; e.g.
				// "20190312;Dept" sends "20190312" under the key "title".
				String dateStr = ListBytime.get(arg2).getTitle().toString().split(";")[0].substring(0, 8);
				Bundle bundle=new Bundle();
				// securityId is set in initNavList, so taps only carry a non-null id after that
				// method has run and the preference exists.
				bundle.putString("securityUserBaseinfoId", securityId);
				bundle.putString("title", dateStr);
				bundle.putString("hspName", ListBytime.get(arg2).getHspName());
				Intent intent = new Intent(MedicalTreatmentFragment.this.getActivity(),HealthRecordMedicalRecordActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		medicalBytimeAdapter = new MedicalBytimeAdapter(getActivity(),ListBytime);
		list_bytime_view.setAdapter(medicalBytimeAdapter);
		
		// Assigned before initNavList, because the load callback posts message 1 to this handler.
		handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					medicalBytimeAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
			
		};
		
		initNavList();
		
		return v;
	}
	
	/**
	 * 加载医疗服务记录列表
	 */
	private void initNavList() {
		// A null id is stored when "userInfo" lacks the key, and it is sent in the request
		// unchanged.
		securityId=getActivity().getSharedPreferences("userInfo",Context.MODE_PRIVATE).getString("securityUserBaseinfoId", null);
		JSONObject jo=new JSONObject();
		try {
			jo.put("securityUserBaseinfoId", securityId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		new GetDataTask(jo.toString(),"getMedicineServiceTime","attr"){

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(String result) {
				Log.e("健康档案医疗服务按时间", result);
				if(StringUtil.notEmpty(result)){
					JSONObject jo;
					try {
						jo = new JSONObject(result);
						String flag=jo.getString("flag");
						if("0".equals(flag)){
							ListBytime.clear();
							JSONArray data=jo.getJSONArray("data");
							for(int i=0;i<data.length();i++){
								// opt(i) returns the element without throwing, and toString gives
								// its JSON text for JsonUtils to map onto the bean.
								HealthRecordNavBean dnbean=JsonUtils.fromJson(data.opt(i).toString(), HealthRecordNavBean.class);
								ListBytime.add(dnbean);
							}
							// ListBytime was cleared and refilled in place above, so notifying the
							// adapter is enough to show the new rows.
							handler.sendEmptyMessage(1);
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Reached on a non-"0" flag or a parse error; the list keeps its earlier
					// content.
					Utils.show(getActivity(), "获取医疗服务时间失败!");
				} else {
					Utils.show(getActivity(), "获取医疗服务时间失败!");
				}
			}
			
		}.execute();
	}
	
}
