/*
 * Shows the floors of one building. onCreate reads buildingName and authorityId from the launching
 * Intent's extras, binds the shared list to a BuildFloorAdapter, and calls initData. initData
 * sends a "floorNavigation" request that carries the building name and refills the list from the
 * reply. Successful results reach the screen through the handler's message 1. Row taps update a
 * "position;flag" string in clickStr and hand it to the adapter before each redraw.
 */
package com.dallerio.guide.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.dallerio.guide.adapter.BuildFloorAdapter;
import com.dallerio.guide.bean.FloorNoBean;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuildingDetailActivity extends Activity{
	
	private ImageButton building_back_home;
	private TextView building_name,guide_show_text;
	private ListView floor_list;
	private String buildingName = "";
	private String authorityId = "";
	private List<FloorNoBean> list = new ArrayList<FloorNoBean>();
	private BuildFloorAdapter adapter = null;
	/**
	 * Empty until the first row tap, then always "position;flag" with flag 0 or 1; the adapter
	 * receives it through setClickNum.
	 */
	private String clickStr = "";
	
	/**
	 * Message 1 is sent only after a successful parse, so the empty view guide_show_text is
	 * attached only once a load has succeeded.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				floor_list.setEmptyView(guide_show_text);	
				break;

			default:
				break;
			}
		}
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.building_floor);
		
		building_back_home = (ImageButton) findViewById(R.id.building_back_home);
		floor_list = (ListView) findViewById(R.id.floor_list); 
		building_name = (TextView) findViewById(R.id.building_name); 
		guide_show_text = (TextView) findViewById(R.id.guide_show_text);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Both keys must be present in the extras; each launch in BuildingGuideActivity puts
		// buildingName and authorityId.
		buildingName = bundle.getString("buildingName");
		authorityId = bundle.getString("authorityId");
		
		building_back_home.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				BuildingDetailActivity.this.finish();
			}
			
		});
		
		building_name.setText(buildingName);
		
		// The adapter is built over list while it is still empty; initData fills it later.
		adapter = new BuildFloorAdapter(getApplicationContext(), list,buildingName);
		floor_list.setAdapter(adapter);
		
		/**
		 * ListView的点击事件
		 */
		floor_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// Example: a first tap on row 2 gives "2;0", a second tap on row 2 gives "2;1",
				// and a third gives "2;0" again; a tap on row 5 then resets it to "5;0".
				if("".equals(clickStr)){
					clickStr = arg2+";"+0;
				}else{
					int num = Integer.valueOf(clickStr.split(";")[0]);
					int xy = Integer.valueOf(clickStr.split(";")[1]);
					if(arg2 == num){
						if(xy == 0){
							xy = 1;
						}else{
							xy = 0;
						}
						clickStr = arg2+";"+xy;
					}else{
						clickStr = arg2+";"+0;
					}
				}
				
				adapter.setClickNum(clickStr);
				adapter.notifyDataSetChanged();
			}
			
		});
		
		initData();
	}
	
	private void initData(){
		
		JSONObject jo = new JSONObject();
		try {
			// The request body is a single-field object such as {"buildingName": "..."}.
			jo.put("buildingName", buildingName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("楼层查询条件: ", jo.toString());
		new GetDataTask(jo.toString(), "floorNavigation", "jsonString", authorityId) {

			@Override
			protected void onPreExecute() {
				
			}

			@Override
			protected void onPostExecute(String result) {
				// The list is cleared before the result is checked, so any failed request leaves
				// it empty.
				list.clear();
				
				Log.e("楼层查询结果: ", result);
				// An empty or null reply is reported as a network failure rather than as a query
				// failure.
				if(StringUtil.notEmpty(result)){
					try {
						JSONObject jreturn = new JSONObject(result);
						String flag = jreturn.getString("flag");
						// A flag of "0" means success; any other flag or a JSON error shows a
						// toast, leaving the list empty.
						if("0".equals(flag)){
							JSONArray ja = jreturn.getJSONArray("data");
							for(int i=0;i<ja.length();i++){
								// Each element of the "data" array is mapped to a FloorNoBean
								// through JsonUtils, keeping the server's order.
								FloorNoBean bean = JsonUtils.fromJson(ja.getJSONObject(i).toString(), FloorNoBean.class);
								list.add(bean);
							}
							handler.sendEmptyMessage(1);
						}else{
							Utils.show(getApplicationContext(), "查询失败!");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Utils.show(getApplicationContext(), "查询失败!");
					}
				}else{
					Utils.show(getApplicationContext(), "网络连接失败!");
				}
				
			}
			
		}.execute();
	}
}
