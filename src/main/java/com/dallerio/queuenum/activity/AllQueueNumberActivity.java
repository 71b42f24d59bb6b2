/*
 * Lists all registration departments and opens a detail screen for the one tapped. onCreate wires
 * the views, the row click listener, a Handler and a letter side bar, and calls initOutpDetailList
 * last. That method posts a request through GetDataTask; on a "0" flag it refills aqnbList from
 * the JSON "data" array and messages the Handler to refresh the adapter. aqnbList is the list
 * handed to ClinicDeptListAdapter, so the refresh and row clicks work on that same list. Touching
 * a letter shows it in a reused toast and scrolls to the first department whose pinyin initial
 * matches.
 */
package com.dallerio.queuenum.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norvaVo.R;
import com.dallerio.basic.view.ListSideBar;
import com.dallerio.queuenum.adapter.ClinicDeptListAdapter;
import com.dallerio.queuenum.bean.DeptBean;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全院挂号科室
 */
public class AllQueueNumberActivity extends Activity {
	//挂号字母过渡提示框
	private Toast toast;
	private Handler handler;
	private ProgressBar progressBar ;
	
	public ListView deptList = null;
	public List<DeptBean> aqnbList = new ArrayList<DeptBean>();
	public ClinicDeptListAdapter clinicDeptListAdapter = null;
	
	private ListSideBar listSideBar;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clinic_dept_list);
		
		progressBar = (ProgressBar) findViewById(R.id.guahaoxiangdao_progress);
		TextView title = (TextView)findViewById(R.id.title);
		title.setText("挂号向导");
		
		ImageButton ib_back = (ImageButton)findViewById(R.id.backImg);
		
		deptList = (ListView) findViewById(R.id.deptList);
		clinicDeptListAdapter = new ClinicDeptListAdapter(this,
				aqnbList);
		deptList.setAdapter(clinicDeptListAdapter);
		
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		deptList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// The clicked position indexes aqnbList directly, which relies on the adapter
				// showing rows in the same order as that list.
				Intent intent = new Intent(
						AllQueueNumberActivity.this,
						ClinicQueueDetailActivity.class);
				// 封装数据到bundle中
				Bundle bundle = new Bundle();
				bundle.putString("deptName", aqnbList.get(position).getDeptName());
				bundle.putString("deptCode", aqnbList.get(position).getDeptCode());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		// The Handler is created before initOutpDetailList runs at the end of onCreate, so it
		// already exists when onPostExecute sends message 1. Any other message code is ignored.
		handler = new Handler() {

			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 1:
					clinicDeptListAdapter.notifyDataSetChanged();
					break;
				}
			}
		};
		
		listSideBar = (ListSideBar)findViewById(R.id.sidebar);
		listSideBar.setOnTouchingLetterChangedListener(new ListSideBar.OnTouchingLetterChangedListener() {
			
			@SuppressLint("DefaultLocale")
			@Override
			public void onTouchingLetterChanged(String s) {
				// The toast and its layout are built only on the first letter touched; later
				// touches just change its text, so one toast is reused.
				if(null==toast){
					LayoutInflater inflater = getLayoutInflater();
					View layout = inflater.inflate(R.layout.toast_layout,null);
					TextView tv = (TextView) layout.findViewById(R.id.toast_text);
					tv.setText(s.toUpperCase());
					toast = new Toast(getApplicationContext());
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.setView(layout);
				}
				else{
					TextView tv = (TextView) toast.getView().findViewById(R.id.toast_text);
					tv.setText(s.toUpperCase());
				}
				toast.show();
				if (clinicDeptListAdapter != null) {
					// The scan runs from the top, so when several departments share an initial the
					// first in list order is selected. For example, with N departments at
					// positions 2 and 5, touching "N" selects 2. If nothing matches, the list does
					// not move.
					for (int i = 0; i < clinicDeptListAdapter.getList().size(); i++) 
					{
						String firstLetter = StringUtil.getPinYinHeadChar(clinicDeptListAdapter.getList().get(i).getDeptName());
						// Both sides are upper-cased, so a lower-case "n" from the bar matches
						// "N".
						if (firstLetter.trim().toUpperCase()
								.equals(s.toUpperCase())) 
						{
							deptList.setSelection(i);
							return;
						}
					}
				}
			}
		});
		initOutpDetailList();
	}
	
	// 初始化挂号科室列表
		private void initOutpDetailList() {
			JSONObject jo = new JSONObject();
			try {
				// pageNo 0 with pageSize Integer.MAX_VALUE requests the whole department list in a
				// single page.
				jo.put("pageNo", 0);
				jo.put("pageSize", Integer.MAX_VALUE);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			new GetDataTask(jo.toString(),"allQueuingDept","jsonString"){
				protected void onPreExecute() {
					progressBar.setVisibility(View.VISIBLE);
				};
				@Override
				protected void onPostExecute(String result) {
					// String.valueOf makes a null result log as "null" instead of failing.
					Log.e("全院挂号科室：", String.valueOf(result));
					progressBar.setVisibility(View.GONE);
					if (StringUtil.notEmpty(result)) {
						try 
						{
							JSONObject jo = new JSONObject(result);
							String flag = jo.getString("flag");
							// Only flag "0" refreshes the list. Any other flag keeps the old rows
							// and shows nothing. A missing "flag" key throws a JSONException,
							// which is caught below, while a null or empty result shows the
							// failure toast instead.
							if ("0".equals(flag)) 
							{
								JSONArray dnja = jo.getJSONArray("data");
								// The list is cleared and refilled in place, not replaced, so the
								// adapter keeps pointing at the same list object it was given.
								aqnbList.clear();
								for (int i = 0; i < dnja.length(); i++) 
								{
									DeptBean dnbean = JsonUtils.fromJson(
											dnja.get(i).toString(),
											DeptBean.class);
									aqnbList.add(dnbean);
								}
								// The refresh goes through message 1, whose handler calls
								// notifyDataSetChanged.
								handler.sendEmptyMessage(1);
							}
						} catch (JSONException e) 
						{
							e.printStackTrace();
						}
					} 
					else 
					{
						Utils.show(getApplicationContext(), "获取全院候诊排队失败!");
					}
				}
			}.execute();
		}

}
