/*
 * Two-level public-health browser: event types come from "getPublicHealthType", and time entries
 * for one event code come from "getPublicHealthTypeTime". Tapping an event marks it checked in its
 * adapter, refreshes it and reloads the time list for that event's code. Tapping a time entry
 * opens HealthRecordDetailsActivity with the event name and full title. The initial load selects
 * the first event with a non-empty name. The Handler maps message 1 to the event adapter and
 * message 2 to the time adapter.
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
import com.dallerio.health.adapter.PublicByeventAdapter;
import com.dallerio.health.adapter.PublicBytimeAdapter;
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

public class PublicHealthFragment extends Fragment {
	public ListView list_bytime_view = null;
	public ListView list_byevent_view = null;
	
	public List<HealthRecordNavBean> ListBytime=new ArrayList<HealthRecordNavBean>();
	public List<HealthRecordNavBean> ListByevent=new ArrayList<HealthRecordNavBean>();
	
	public PublicBytimeAdapter publicBytimeAdapter = null;
	public PublicByeventAdapter publicByeventAdapter = null;
	
	private String securityId;
	private Handler handler;
	
	@SuppressLint("HandlerLeak")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.health_public_list, null);

		// Field names are crossed with layout ids: list_byevent_view is the view with id
		// list_bytime and shows the event types.
		list_byevent_view = (ListView) v.findViewById(R.id.list_bytime);
		list_byevent_view.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The checked position is updated before message 1 is posted, so the refresh draws
				// the new selection.
				publicByeventAdapter.updateCheckedItem(arg2);
				//刷新UI
				handler.sendEmptyMessage(1);
				
				String eventCode = ListByevent.get(arg2).getEventCode();
				// The time list changes only when this request's response arrives, not at tap
				// time.
				getHealthRecordByEvent(eventCode);
			}
		});
		
		publicByeventAdapter = new PublicByeventAdapter(getActivity(), ListByevent);
		list_byevent_view.setAdapter(publicByeventAdapter);
		
		// list_bytime_view is the view with id list_byevent and shows the time entries for the
		// selected event.
		list_bytime_view = (ListView) v.findViewById(R.id.list_byevent);
		list_bytime_view.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				String eventName = ListBytime.get(arg2).getEventName();
				// Unlike the medical fragments, the whole title is passed here without cutting it
				// to 8 characters.
				String dateStr = ListBytime.get(arg2).getTitle();
				Bundle bundle = new Bundle();
				bundle.putString("eventName", eventName);
				bundle.putString("dateStr", dateStr);
				Intent intent = new Intent(getActivity(),HealthRecordDetailsActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		publicBytimeAdapter = new PublicBytimeAdapter(getActivity(),ListBytime);
		list_bytime_view.setAdapter(publicBytimeAdapter);
		handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					publicByeventAdapter.notifyDataSetChanged();
					break;
				case 2:
					publicBytimeAdapter.notifyDataSetChanged();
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
	 * 加载公共卫生事件列表
	 */
	private void initNavList() {
		// The user id is kept in a field so getHealthRecordByEvent sends the same value.
		securityId=getActivity().getSharedPreferences("userInfo",Context.MODE_PRIVATE).getString("securityUserBaseinfoId", null);
		JSONObject jo=new JSONObject();
		try {
			jo.put("securityUserBaseinfoId", securityId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		new GetDataTask(jo.toString(),"getPublicHealthType","attr"){

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(String result) {
				if(StringUtil.notEmpty(result)){
					JSONObject jo;
					try {
						jo = new JSONObject(result);
						String flag=jo.getString("flag");
						if("0".equals(flag)){
							ListByevent.clear();
							JSONArray data=jo.getJSONArray("data");
							
							String eventCode = "";//默认值
							
							// Counts the entries with a non-empty name; only the first of them
							// sets the default eventCode.
							int flagkong=0;
							String[] temp=new String[data.length()];//封装事件名称和编码
							for (int m = 0; m < data.length(); m++) {
								JSONObject datejo = (JSONObject)data.get(m);
								Log.e("公共事件eventName：", datejo.getString("eventName").toString());
								if(!"".equals(datejo.getString("eventName").toString())){
									// Splits on the literal "^^" (escaped for regex) and keeps the
									// first part, e.g. "A01^^x" gives "A01".
									String eventc = datejo.getString("eventCode").split("\\^\\^")[0];
									Log.e("公共事件eventCode：", eventc);
									// Each entry becomes "name;code", e.g. "Vaccination;A01".
									// Entries with no name become "", so the de-duplication below
									// folds them into one "".
									temp[m]=datejo.getString("eventName").toString()+";"+eventc;
									if(flagkong==0){//默认选中第一个展示数据
										eventCode = datejo.getString("eventCode").split("\\^\\^")[0];
									}
									flagkong++;
								}else{
									temp[m]="";
								}
							}
							List<String> list=new LinkedList<String>();
							for(int n=0; n<temp.length;n++){
								// Keeps the first occurrence of each "name;code" pair in order, so
								// repeated events are listed once.
								if (!list.contains(temp[n])) {
									list.add(temp[n]);
								}
							}
							
							//列表
							String[] rowsTemp = list.toArray(new String[list.size()]);
							if(rowsTemp!=null&&rowsTemp.length>0){
								for (int i = 0; i < rowsTemp.length; i++) {
									HealthRecordNavBean dnbean = new HealthRecordNavBean();
									// Skips the "" placeholder, so events without a name never
									// reach the list.
									if(!"".equals(rowsTemp[i])){
										String eventName = rowsTemp[i].split(";")[0];
										// The code is taken as the second ";"-separated part,
										// which relies on the event name itself containing no ";".
										String eventCode1 = rowsTemp[i].split(";")[1];
										dnbean.setEventName(eventName);
										dnbean.setEventCode(eventCode1);
										ListByevent.add(dnbean);
									}
								}
							}
							//通知UI刷新视图-公共事件列表
							handler.sendEmptyMessage(1);
							// If every name was empty, eventCode stays "" and is still requested.
							getHealthRecordByEvent(eventCode);
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// The message appears only on an empty result or a parse error; a non-"0"
						// flag returns silently and leaves ListByevent unchanged.
						Utils.show(getActivity(), "获取公共卫生按事件失败!");
					}
				} else {
					Utils.show(getActivity(), "获取公共卫生按事件失败!");
				}
			}
			
		}.execute();
	}
	
	/**
	 * 通过事件编码获取事件时间列表
	 */
	private void getHealthRecordByEvent(String eventCode) {
		// Sends the user id and the selected event code. On success it replaces ListBytime with
		// one bean per returned element and posts message 2.
		JSONObject jo=new JSONObject();
		try {
			jo.put("securityUserBaseinfoId", securityId);
			jo.put("eventCode", eventCode);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		new GetDataTask(jo.toString(),"getPublicHealthTypeTime","attr"){

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(String result) {
				Log.e("公共卫生时间", result);
				if(StringUtil.notEmpty(result)){
					JSONObject jo;
					try {
						jo = new JSONObject(result);
						String flag=jo.getString("flag");
						if("0".equals(flag)){
							ListBytime.clear();
							JSONArray data=jo.getJSONArray("data");
							for(int i=0;i<data.length();i++){
								// Each element's JSON text is mapped onto a bean by JsonUtils.
								HealthRecordNavBean dnbean=JsonUtils.fromJson(data.get(i).toString(), HealthRecordNavBean.class);
								ListBytime.add(dnbean);
							}
							//刷新通知UI-时间列表
							handler.sendEmptyMessage(2);
							return;
						}
					} catch (JSONException e) {
						// A parse error or a non-"0" flag shows nothing and keeps the previous
						// time list; only an empty result shows a message.
						e.printStackTrace();
					}
				} else {
					Utils.show(getActivity(), "获取公共卫生时间失败!");
				}
			}
			
		}.execute();
	}
}
