/*
 * Lists one person's medical service records for a given title: extras from the starting intent
 * become a JSON request, a GetDataTask fetches the records, and its result replaces the contents
 * of myList. A Handler message then tells the adapter to refresh. Tapping a row opens
 * HealthRecordDetailsActivity with that record's event name and title.
 */
package com.dallerio.health.activity;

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
import com.dallerio.health.adapter.MedicalRecordAdapter;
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

public class HealthRecordMedicalRecordActivity extends Activity{
	
	private TextView record_title;
	private ImageButton back_img;
	public ListView listView = null;
	public MedicalRecordAdapter medicalRecordAdapter = null;
	/**
	 * The item click reads the tapped row's record from this list by position.
	 */
	public List<HealthRecordNavBean> myList = new ArrayList<HealthRecordNavBean>();
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_medical_record_list);
		record_title = (TextView) findViewById(R.id.record_title);
		back_img = (ImageButton) findViewById(R.id.back_parent);
		back_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.medical_record);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {
				String eventName = myList.get(postion).getEventName();
				// The record's title is what the details screen shows as the date.
				String dateStr = myList.get(postion).getTitle();
				Bundle bundle = new Bundle();
				bundle.putString("eventName", eventName);
				bundle.putString("dateStr", dateStr);
				Intent intent = new Intent(HealthRecordMedicalRecordActivity.this,HealthRecordDetailsActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		medicalRecordAdapter = new MedicalRecordAdapter(getApplicationContext(), myList);
		listView.setAdapter(medicalRecordAdapter);
		// Message 1 is the only code handled; it is sent after myList has been refilled.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					medicalRecordAdapter.notifyDataSetChanged();
					break;
				}
			}
		};
		// Runs last so the adapter and handler exist before any result arrives.
		initNavList();
	}
	private void initNavList() {
		Bundle bundle = this.getIntent().getExtras();
		String hspName = bundle.getString("hspName");
		JSONObject jo = new JSONObject();
		try {
			// The request carries the user id and title taken straight from the extras.
			jo.put("securityUserBaseinfoId", bundle.getString("securityUserBaseinfoId"));
			jo.put("title",bundle.getString("title"));
			// Set inside the try, so the header stays unset if building the request throws.
			record_title.setText(bundle.getString("title")+"-"+hspName);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		GetDataTask getDataTask = new GetDataTask(jo.toString(),
				"getMedicineServiceRecord", "attr") {
			@Override
			protected void onPreExecute() {

			}

			@Override
			protected void onPostExecute(String result) {
				Log.e("医疗服务按事件", result);
				if (StringUtil.notEmpty(result)) {
					try {
						JSONObject jo = new JSONObject(result);
						String flag = jo.getString("flag");
						// Only flag "0" counts as success; any other flag leaves the list and
						// screen as they were, with no message.
						if ("0".equals(flag)) {

							// Cleared first so a result replaces, rather than appends to, the
							// shown records.
							myList.clear();
							JSONArray data = jo.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								HealthRecordNavBean dnbean = JsonUtils.fromJson(data
										.opt(i).toString(),
										HealthRecordNavBean.class);

								myList.add(dnbean);
							}

							handler.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						// A malformed reply is only logged, and no refresh message is sent.
						e.printStackTrace();
					}
				} else {
					// An empty reply shows a short toast instead.
					Utils.show(getApplicationContext(), "获取公共卫生按事件失败!");
				}
			}
		};
		getDataTask.execute();
	}
}
