/*
 * Shows two lists for the user's medical services: distinct visit dates from
 * "getMedicineServiceTime", and the records for one date from "getMedicineServiceRecord".
 * onCreateView binds each ListView to an adapter over one of the fragment's lists and creates a
 * Handler that refreshes one adapter per message code. It then starts the date load. When the
 * dates arrive, the records for the first date are requested. Tapping a record opens
 * HealthRecordDetailsActivity with that record's event name and 8-character date.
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
import com.dallerio.health.activity.HealthRecordDetailsActivity;
import com.dallerio.health.adapter.MedicalByeventAdapter;
import com.dallerio.health.adapter.MedicalBytimeAdapter;
import com.dallerio.health.bean.HealthRecordNavBean;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicalListFragment extends Fragment {
	public ListView list_bytime_view = null;
	public ListView list_byevent_view = null;
	
	/**
	 * The adapters hold these same list objects, so the callbacks clear and refill them in place
	 * rather than replacing them, and then post a refresh message.
	 */
	public List<HealthRecordNavBean> ListBytime=new ArrayList<HealthRecordNavBean>();
	public List<HealthRecordNavBean> ListByevent=new ArrayList<HealthRecordNavBean>();
	
	public MedicalBytimeAdapter medicalBytimeAdapter = null;
	public MedicalByeventAdapter medicalByeventAdapter = null;
	
	private String securityId;
	private Handler handler;
	
	@SuppressLint("HandlerLeak")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.health_medical_list, null);

		list_bytime_view = (ListView) v.findViewById(R.id.list_bytime);
		// Taps on the date list are ignored; only the first date is ever loaded into the record
		// list.
		list_bytime_view.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
			}
		});

		medicalBytimeAdapter = new MedicalBytimeAdapter(getActivity(),ListBytime);
		list_bytime_view.setAdapter(medicalBytimeAdapter);
		
		list_byevent_view = (ListView) v.findViewById(R.id.list_byevent);
		list_byevent_view.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				String eventName = ListByevent.get(arg2).getEventName();
				// Only the first 8 characters of the title's part before ";" are passed, e.g.
				// "20190312;Dept" gives "20190312".
				String dateStr = ListByevent.get(arg2).getTitle().split(";")[0].substring(0, 8);
				Bundle bundle = new Bundle();
				bundle.putString("eventName", eventName);
				bundle.putString("dateStr", dateStr);
				Intent intent = new Intent(getActivity(),HealthRecordDetailsActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		medicalByeventAdapter = new MedicalByeventAdapter(getActivity(), ListByevent);
		list_byevent_view.setAdapter(medicalByeventAdapter);
		
		// Message 1 refreshes the date adapter and message 2 the record adapter. The handler must
		// exist before initNavList runs, because both network callbacks post to it.
		handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					medicalBytimeAdapter.notifyDataSetChanged();
					break;
				case 2:
					medicalByeventAdapter.notifyDataSetChanged();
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
	 * 加载医疗服务日期列表
	 */
	private void initNavList() {
		// The user id comes from the "userInfo" preferences and is null when the key is absent. It
		// is kept in a field so that getHealthRecordByEvent sends the same id.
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
						// Only a flag of "0" is treated as success; any other flag falls through
						// to the failure message below.
						if("0".equals(flag)){
							ListBytime.clear();
							JSONArray data=jo.getJSONArray("data");
							
							String dateStr= "";
							
							// Each entry's title is cut to its first 8 characters before ";", so
							// "20190312;A" and "20190312;B" both become "20190312".
							String[] temp=new String[data.length()];//封装年月日
							for (int m = 0; m < data.length(); m++) {
								temp[m]=((JSONObject)data.get(m)).getString("title").split(";")[0].substring(0, 8);
							}
							List<String> list=new LinkedList<String>();
							// Removes duplicate dates while keeping first-seen order. contains
							// scans the list, so the cost grows with the square of the entry
							// count.
							for(int n=0; n<temp.length;n++){
								if (!list.contains(temp[n])) {
									list.add(temp[n]);
								}
							}
							
							//列表
							String[] rowsTemp = list.toArray(new String[list.size()]);
							// toArray never returns null here. With no data the loop is skipped
							// and dateStr stays "".
							if(rowsTemp!=null&&rowsTemp.length>0){
								for (int i = 0; i < rowsTemp.length; i++) {
									HealthRecordNavBean dnbean = new HealthRecordNavBean();
									dnbean.setTitle(rowsTemp[i]);
									ListBytime.add(dnbean);
									if(i==0){//默认获取第一个日期
										dateStr = rowsTemp[i];
									}
								}
							}
							handler.sendEmptyMessage(1);
							// Records are requested even when dateStr is "", which happens when
							// the date list is empty.
							getHealthRecordByEvent(dateStr);
							// Returning skips the failure message on success; when flag is not "0"
							// or parsing fails, a message is shown and the lists keep their old content.
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Utils.show(getActivity(), "获取医疗服务时间失败!");
				} else {
					Utils.show(getActivity(), "获取医疗服务时间失败!");
				}
			}
			
		}.execute();
	}
	
	/**
	 * Asks "getMedicineServiceRecord" for one date, sent under the key "title" with the stored
	 * user id. On success it replaces ListByevent with one bean per data element and posts message
	 * 2.
	 */
	private void getHealthRecordByEvent(String dateStr) {
		JSONObject jo=new JSONObject();
		try {
			jo.put("securityUserBaseinfoId", securityId);
			jo.put("title", dateStr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		new GetDataTask(jo.toString(),"getMedicineServiceRecord","attr"){

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(String result) {
				Log.e("健康档案医疗服务按事件", result);
				if(StringUtil.notEmpty(result)){
					JSONObject jo;
					try {
						jo = new JSONObject(result);
						String flag=jo.getString("flag");
						if("0".equals(flag)){
							ListByevent.clear();
							JSONArray data=jo.getJSONArray("data");
							for(int i=0;i<data.length();i++){
								// data.get(i).toString() yields the element's JSON text, which
								// JsonUtils maps onto the bean's fields.
								HealthRecordNavBean dnbean=JsonUtils.fromJson(data.get(i).toString(), HealthRecordNavBean.class);
								ListByevent.add(dnbean);
							}
							handler.sendEmptyMessage(2);
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// On a non-"0" flag or a parse error the user sees this message and
					// ListByevent keeps its previous content.
					Utils.show(getActivity(), "获取医疗服务事件记录失败!");
				} else {
					Utils.show(getActivity(), "获取医疗服务事件记录失败!");
				}
			}
			
		}.execute();
	}
	
}
