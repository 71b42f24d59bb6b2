/*
 * Lets the user pick a hospital and open floor pages for its buildings. onCreate reads the stored
 * binding and hospital lists from the "userInfo" preferences and uses them to choose the starting
 * authorityId and hospital name. initData then asks "hospitalFloorName" for that hospital's
 * buildings, fills list, and posts message 1 to handle, which shows the building panel. Fixed
 * building labels and rows of the building list each start BuildingDetailActivity with a building
 * name and the current authorityId. Picking a hospital in the popup replaces authorityId, swaps
 * the visible region layout and reloads; a reply for an earlier selection is dropped by comparing
 * it with the id captured when its request started.
 */
package com.dallerio.guide.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvaVo.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dallerio.basic.bean.json.BindingInfo;
import com.dallerio.basic.bean.json.HspBaseinfoBean;
import com.dallerio.guide.adapter.BuildFloorNameAdapter;
import com.dallerio.guide.bean.FloorName;
import com.dallerio.inpatient.adapter.HospitalNameAdapter;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuildingGuideActivity extends Activity implements View.OnClickListener{
	
	private LinearLayout hsp_department;
	private ListView hsp_department_list;
	private TextView  guide_show_text1,yj_building,kbs_outp_building,kbs_inp_building,outp_building,inp_building,medical_building,office_building,vip_building;
	private RelativeLayout office_building_li,outp_building_li,inp_building_li,vip_building_li,medical_building_li,hospital_region_ds,hospital_region_kbs;
	private List<FloorName> list = new ArrayList<FloorName>();
	private ImageView appointRecordcommon_image_common_patient1,hospital_pingmiantu,guide_back_parent;
	private TextView appointRecordcommon_patient_name1;
	private RelativeLayout select_hos_view;
	private BuildFloorNameAdapter adapter;
	private HospitalNameAdapter hospitalNameAdapter;
	/**
	 * Set at the end of onCreate; it must exist before any initData reply arrives, because
	 * onPostExecute posts to it.
	 */
	private Handler handle;
	/**
	 * Stays null when the "hspBaseinfo" preference is missing or empty.
	 */
	private List<HspBaseinfoBean> hspBaseInfoList;
	/**
	 * authorityId is the current hospital selection, read by onClick, the building list and
	 * initData, and replaced by the popup.
	 */
	public  String hspBaseInfoName = "",authorityId = "";
	private SharedPreferences share;    //声明一个SharedPreferences
	private String securityId;
	private String userId;
	private String bindingPid;
	private String selectedPid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_building_map);
		
		select_hos_view = (RelativeLayout) findViewById(R.id.select_hos_view);
		hospital_region_ds = (RelativeLayout) findViewById(R.id.hospital_region_ds);
		hospital_region_kbs = (RelativeLayout) findViewById(R.id.hospital_region_kbs);
		// Mode 0 is MODE_PRIVATE.
		share = this.getApplicationContext().getSharedPreferences("userInfo",0); 
		Gson gson = new Gson();
		String hspBaseInfo = share.getString("hspBaseinfo",null);
		String bindingInfo = share.getString("bindingInfo",null);
		
		List<BindingInfo> bindingInfoList = null;
		// The stored strings are JSON arrays decoded by Gson through TypeToken; a missing or empty
		// value leaves the list null.
		if(StringUtil.notEmpty(bindingInfo)){
			bindingInfoList = gson.fromJson(bindingInfo, new TypeToken<List<BindingInfo>>() {}.getType());
		}
		
		if(StringUtil.notEmpty(hspBaseInfo)){
			hspBaseInfoList = gson.fromJson(hspBaseInfo,new TypeToken<List<HspBaseinfoBean>>() {}.getType());
		}
		
		securityId = share.getString("securityUserBaseinfoId",null);
		userId = share.getString("userId",null);
		
		// With a binding, the id comes from the first binding and the name from the first hospital
		// with an equal id. For example, binding id "A" with hospitals [B, A] picks the second
		// hospital's name. If no hospital matches, the name stays "". Without a binding, the first
		// hospital supplies both values, and if both lists are empty, both stay "".
		if(bindingInfoList != null && bindingInfoList.size() >0){
			authorityId = bindingInfoList.get(0).getAuthorityId();
			if(hspBaseInfoList != null && hspBaseInfoList.size() >0){
				for (int i = 0; i < hspBaseInfoList.size(); i++) {
					// A first binding with a null authority id matches nothing, so the name stays
					// empty while authorityId is null.
					if(authorityId != null){
						if(authorityId.equals(hspBaseInfoList.get(i).getAuthorityId())){
							hspBaseInfoName = hspBaseInfoList.get(i).getHspBaseinfoName();
							break;
						}
					}
				}
			}
		}else{
			if(hspBaseInfoList != null && hspBaseInfoList.size() >0){
				hspBaseInfoName = hspBaseInfoList.get(0).getHspBaseinfoName();
				authorityId = hspBaseInfoList.get(0).getAuthorityId();
			}
		}
		
		// Must run before the next lines, which use the views it looks up.
		initViews();
		appointRecordcommon_patient_name1.setText(hspBaseInfoName);
		hospitalList();
		initData();	
		
		/**
		 * 楼层listView的点击事件
		 */
		hsp_department_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(BuildingGuideActivity.this,BuildingDetailActivity.class);
				Bundle bundle = new Bundle();
				// The tapped position indexes list directly, so list has to hold exactly what the
				// adapter shows.
				bundle.putString("buildingName", list.get(arg2).getBuildingName());
				bundle.putString("authorityId", authorityId);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			
		});
		
		adapter = new BuildFloorNameAdapter(getApplicationContext(), list);
		hsp_department_list.setAdapter(adapter);
		
		handle = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// The panel becomes visible only after a non-empty reply is processed, whether
					// it parsed or not.
					hsp_department.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
			
		};
	}
	

	/**
	 * Looks up the views used elsewhere and routes the back button and the five building labels to
	 * onClick.
	 */
	private void initViews() {
		hospital_pingmiantu = (ImageView) findViewById(R.id.hospital_pingmiantu);
		appointRecordcommon_patient_name1 = (TextView) findViewById(R.id.appointRecordcommon_patient_name1);
		appointRecordcommon_image_common_patient1 = (ImageView) findViewById(R.id.appointRecordcommon_image_common_patient1);
		hsp_department = (LinearLayout) findViewById(R.id.hsp_department);
		hsp_department_list = (ListView) findViewById(R.id.hsp_department_list);
		
		guide_show_text1 = (TextView) findViewById(R.id.guide_show_text1);
		
		
		outp_building = (TextView) findViewById(R.id.outp_building);
		outp_building.setOnClickListener(this);
		
		inp_building = (TextView) findViewById(R.id.inp_building);
		inp_building.setOnClickListener(this);
		
		yj_building = (TextView) findViewById(R.id.yj_building);
		yj_building.setOnClickListener(this);
		
		kbs_outp_building = (TextView) findViewById(R.id.kbs_outp_building);
		kbs_outp_building.setOnClickListener(this);
		
		kbs_inp_building = (TextView) findViewById(R.id.kbs_inp_building);
		kbs_inp_building.setOnClickListener(this);
		
		guide_back_parent = (ImageView) findViewById(R.id.guide_back_parent);
		guide_back_parent.setOnClickListener(this);
		
	}
	
	
	
	@Override
	public void onClick(View v) {
		// kbs_inp_building sends the same name as inp_building, "住院楼", and kbs_outp_building the
		// same as outp_building, "门诊楼"; the two hospitals are told apart only by authorityId.
		switch(v.getId()){
		case R.id.guide_back_parent:
			finish();
			break;
		case R.id.yj_building:
			Intent intent1 = new Intent(this,BuildingDetailActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putString("buildingName", "医技楼");
			bundle1.putString("authorityId", authorityId);
			intent1.putExtras(bundle1);
			startActivity(intent1);
			break;
		case R.id.outp_building:
			Intent intent = new Intent(this,BuildingDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("buildingName", "门诊楼");
			bundle.putString("authorityId", authorityId);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.inp_building:
			Intent intent2 = new Intent(this,BuildingDetailActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putString("buildingName", "住院楼");
			bundle2.putString("authorityId", authorityId);
			intent2.putExtras(bundle2);
			startActivity(intent2);
			break;
		case R.id.kbs_inp_building:
			Intent intent4 = new Intent(this,BuildingDetailActivity.class);
			Bundle bundle4 = new Bundle();
			bundle4.putString("buildingName", "住院楼");
			bundle4.putString("authorityId", authorityId);
			intent4.putExtras(bundle4);
			startActivity(intent4);
			break;
		case R.id.kbs_outp_building:
			Intent intent3 = new Intent(this,BuildingDetailActivity.class);
			Bundle bundle3 = new Bundle();
			bundle3.putString("buildingName", "门诊楼");
			bundle3.putString("authorityId", authorityId);
			intent3.putExtras(bundle3);
			startActivity(intent3);
			break;
		}
	}
	
	private void initData(){
		// Captured so the reply can be matched against the selection that was current when the
		// request started.
		final String requestAuthorityId = authorityId;
		// The request has an empty body; the hospital is identified only by authorityId.
		new GetDataTask("", "hospitalFloorName", "attr", authorityId) {

			@Override
			protected void onPreExecute() {
				
			}

			@Override
			protected void onPostExecute(String result) {
				// A result for a hospital that is no longer selected is ignored.
				if(requestAuthorityId == null ? authorityId != null : !requestAuthorityId.equals(authorityId)){
					// Example: a request for A starts, the user picks B, and A's reply then
					// arrives. "A" differs from "B", so list is left alone until B's own reply
					// clears and refills it.
					return;
				}
				// Cleared before parsing, so failed or empty data leaves no rows from the previous
				// hospital.
				list.clear();
				
				Log.e("楼层查询结果: ", result);
				if(StringUtil.notEmpty(result)){
					try {
						JSONObject jreturn = new JSONObject(result);
						String flag = jreturn.getString("flag");
						// Message 1 is also sent when the flag is not "0". It shows the panel with
						// whatever the list holds, which is empty after the clear. A JSON error
						// shows a toast and also refreshes.
						if("0".equals(flag)){
							JSONArray ja = jreturn.getJSONArray("data");
							for(int i=0;i<ja.length();i++){
								FloorName bean = JsonUtils.fromJson(ja.getJSONObject(i).toString(), FloorName.class);
								list.add(bean);
							}
						}else{
							Utils.show(getApplicationContext(), "查询失败!");
						}
					} catch (JSONException e) {
						// The parse error is reported with a toast.
						Utils.show(getApplicationContext(), "查询失败!");
					}
					
					handle.sendEmptyMessage(1);
				}else{
					// No message is sent here, so the panel keeps whatever visibility and rows it
					// had.
					Utils.show(getApplicationContext(), "网络连接失败!");
				}
				
			}
			
		}.execute();
	}
	
	/**
	 * 医院名称切换
	 */
	private void hospitalList() {
		// The arrow shows as expanded while the popup is open; it is set back to normal on dismiss
		// and when a hospital is picked.
		appointRecordcommon_patient_name1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showHospitalPopup(v);// 自定义下拉列表框
				appointRecordcommon_image_common_patient1.setImageResource(R.drawable.chat_arrow_expanded);
			}
		});
	}
	
	/**
	 * 变更医院名称
	 * @param v
	 */
	private void showHospitalPopup(View v) {
		
		RelativeLayout select_hos_view = this.select_hos_view; 
		View hospitalPopupView = LayoutInflater.from(BuildingGuideActivity.this).inflate(R.layout.hospitalname_list,null);
		ListView hospitalListView = (ListView) hospitalPopupView.findViewById(R.id.hospital_name);
		
		final PopupWindow commonPopupwindow = new PopupWindow();
		// A new adapter is built on each opening over hspBaseInfoList and given the current
		// authorityId.
		hospitalNameAdapter = new HospitalNameAdapter(this,hspBaseInfoList);
		hospitalNameAdapter.setBindAuthorityId(authorityId);
		hospitalListView.setAdapter(hospitalNameAdapter);
		commonPopupwindow.setContentView(hospitalPopupView);
		// The popup fills the screen; it is focusable and closes when touched outside its content.
		commonPopupwindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		commonPopupwindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		commonPopupwindow.setFocusable(true);
		commonPopupwindow.setTouchable(true);
		commonPopupwindow.setOutsideTouchable(true);// 点击弹出框外面时弹出框消失
		commonPopupwindow.setAnimationStyle(R.style.AnimBottom1);
		// PopupWindow needs a background drawable to close on outside touches and back presses on
		// older platform versions; alpha 0 keeps it invisible.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		commonPopupwindow.setBackgroundDrawable(dw);
		// Anchored directly below select_hos_view, with no offset.
		commonPopupwindow.showAsDropDown(select_hos_view, 0, 0);
		commonPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				appointRecordcommon_image_common_patient1.setImageResource(R.drawable.chat_arrow_normal);// 恢复箭头朝下
			}
		});

		hospitalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				HspBaseinfoBean hospitalname = (HspBaseinfoBean) hospitalNameAdapter.getItem(arg2); // 点击到的item
				appointRecordcommon_patient_name1.setText(hospitalname.getHspBaseinfoName());
				appointRecordcommon_image_common_patient1.setImageResource(R.drawable.chat_arrow_normal);
				authorityId = hospitalname.getAuthorityId();
				// Only this id literal shows the ds region layout; every other id, null included,
				// shows the kbs layout.
				if("2.3.6.1.4.1.4610832081.2015.1".equals(authorityId)){
					hospital_region_ds.setVisibility(View.VISIBLE);
					hospital_region_kbs.setVisibility(View.GONE);
				}else{
					hospital_region_kbs.setVisibility(View.VISIBLE);
					hospital_region_ds.setVisibility(View.GONE);
				}
				// Reloads the buildings for the new authorityId; a reply still pending for the old
				// id is discarded by the check in onPostExecute.
				initData();
				// Dismissing also triggers the dismiss listener, which sets the arrow to normal a
				// second time.
				commonPopupwindow.dismiss(); // popupWindow消失
			} 
				
		});
		
	}

}
