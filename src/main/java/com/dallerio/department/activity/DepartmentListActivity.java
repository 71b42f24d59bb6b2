/*
 * Shows the department list for one tenant, lets the user switch tenant, and opens the doctor list
 * for a tapped department. onCreate reads cached hospital and binding JSON from the "userInfo"
 * preferences and uses it to choose authorityId and the header name. It then wires the views, the
 * letter sidebar and the handler, and finally calls initData, which fetches departments for that
 * authorityId through GetDataTask. Parsed results fill the list field shared with
 * DepartmentAdapter, and Handler message 1 reveals the content area and refreshes the adapter.
 * Picking a hospital in the popup replaces authorityId and reruns initData.
 */
package com.dallerio.department.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvaVo.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dallerio.basic.activity.MainActivity;
import com.dallerio.basic.bean.json.BindingInfo;
import com.dallerio.basic.bean.json.HspBaseinfoBean;
import com.dallerio.basic.view.ListSideBar;
import com.dallerio.department.adapter.DepartmentAdapter;
import com.dallerio.department.bean.HspDeptBaseinfoBean;
import com.dallerio.inpatient.adapter.HospitalNameAdapter;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;
import com.dallerio.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 科室列表
 */
public class DepartmentListActivity extends Activity {

	private ImageButton department_back_home;
	private ListView department_list;
	private TextView fail;
	private DepartmentAdapter adapter;
	/**
	 * Backing list shared with DepartmentAdapter. initData clears and refills it in place, and the
	 * item click listener indexes it by position.
	 */
	private List<HspDeptBaseinfoBean> list = new ArrayList<HspDeptBaseinfoBean>();
	private int currentPage = 1;
	/**
	 * The query sends page 1 with an Integer.MAX_VALUE page size, so all departments are requested
	 * in a single page.
	 */
	private int pageSize = Integer.MAX_VALUE;
	/* 读取缓存数据 */
	private SharedPreferences share;
	private String bindingPid;
	private CustomProgressDialog progressDialog = null;
	private String securityId;
	private Handler handle;
	private Toast toast;
	private RelativeLayout rl;
	private ListSideBar listSideBar;
	public String hspBaseInfoName = "";
	private String userId;
	/**
	 * Starts empty and is set in onCreate, then replaced by a popup selection. Every department
	 * query and the extras passed to DoctorListActivity use its value at that moment.
	 */
	public String authorityId = "";
	private List<HspBaseinfoBean> hspBaseInfoList;
	private HospitalNameAdapter hospitalNameAdapter;
	private TextView appointRecordcommon_patient_name1;
	private String selectedPid;
	private ImageView appointRecordcommon_image_common_patient1;
	private RelativeLayout select_hos_view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.department_list_activity);
		select_hos_view = (RelativeLayout) findViewById(R.id.select_hos_view);
		rl = (RelativeLayout) findViewById(R.id.department_content);
		listSideBar = (ListSideBar) findViewById(R.id.department_sidebar);
		share = getApplicationContext().getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		Gson gson = new Gson();

		//读取医院名称
		String hspBaseInfo = share.getString("hspBaseinfo", null);
		//读取租户关系表
		String bindingInfo = share.getString("bindingInfo", null);
		// Stays null when no binding info is cached, which sends control to the else-if branch
		// below.
		List<BindingInfo> bindingInfoList = null;
		if(StringUtil.notEmpty(bindingInfo)){
			bindingInfoList = gson.fromJson(bindingInfo,new TypeToken<List<BindingInfo>>(){}.getType());
		}
		if(StringUtil.notEmpty(hspBaseInfo)) {
			hspBaseInfoList = gson.fromJson(hspBaseInfo,new TypeToken<List<HspBaseinfoBean>>(){}.getType());
		}
		securityId = share.getString("securityUserBaseinfoId", null);
		userId = share.getString("userId", null);
		// A binding takes priority. The first binding's authorityId is used, and the header name
		// comes from the cached hospital whose authorityId matches it. For example, binding "A2"
		// with hospitals [A1, A2] picks A2's name. With no match the name stays "" while
		// authorityId still holds the binding's value.
		if(bindingInfoList != null && bindingInfoList.size() > 0){//判断我的租户关系
			authorityId = bindingInfoList.get(0).getAuthorityId();
			if(hspBaseInfoList != null && hspBaseInfoList.size() > 0){
				for (int i = 0; i < hspBaseInfoList.size(); i++) {
					if(authorityId != null && authorityId.equals(hspBaseInfoList.get(i).getAuthorityId())){
						hspBaseInfoName = hspBaseInfoList.get(i).getHspBaseinfoName();
						break;
					}
				}
			}
		}else if(hspBaseInfoList != null && hspBaseInfoList.size() > 0){//没有租户关系的情况下显示列表第一个租户
			// With no bindings, the first cached hospital supplies both the name and the id. If
			// neither cache holds data, authorityId stays "" and the query still runs with it.
			hspBaseInfoName = hspBaseInfoList.get(0).getHspBaseinfoName();
			authorityId = hspBaseInfoList.get(0).getAuthorityId();
		}
		// initViews must run first because the header text, hospitalList and the listeners below
		// all use the views it looks up.
		initViews();
		appointRecordcommon_patient_name1.setText(hspBaseInfoName);

		hospitalList();

		department_back_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back starts MainActivity explicitly and finishes this activity, rather than only
				// popping back.
				startActivity(new Intent(DepartmentListActivity.this,MainActivity.class));
				finish();
			}
		});
		department_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(DepartmentListActivity.this,
						DoctorListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("deptCode", list.get(position)
						.getDeptcode());
				bundle.putSerializable("deptName", list.get(position)
						.getDeptname());
				// The value passed is authorityId as it stands at tap time, so a hospital chosen
				// in the popup carries through to the doctor list.
				bundle.putSerializable("authorityId", authorityId);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		adapter = new DepartmentAdapter(getApplicationContext(),list);
		department_list.setAdapter(adapter);
		// Created on the main thread. Only message 1 is handled: it makes the content layout
		// visible and refreshes the adapter. Other values are ignored.
		handle = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					rl.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
					break;

				default:
					break;
				}
			}
			
		};
		
		listSideBar.setOnTouchingLetterChangedListener(new ListSideBar.OnTouchingLetterChangedListener() {
			
			@SuppressLint("DefaultLocale")
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (toast == null) {
					// The toast is built once from toast_layout and then reused. Later letters
					// only replace its text, so fast sliding updates one toast instead of queuing
					// new ones.
					View layout = getLayoutInflater().inflate(R.layout.toast_layout, null);  
					TextView tv = (TextView) layout.findViewById(R.id.toast_text);
					tv.setText(s.toUpperCase());
					toast = new Toast(getApplicationContext());  
					toast.setGravity(Gravity.CENTER, 0, 0);//居中显示
					toast.setView(layout);
				} else {
					TextView tv = (TextView) toast.getView().findViewById(R.id.toast_text);
					tv.setText(s.toUpperCase());
				}
				toast.show();
				if(adapter!=null){
					// Linear scan for the first item whose head character, from
					// StringUtil.getPinYinHeadChar on the department name, equals the touched
					// letter, ignoring case. The list jumps there. With no match, the scroll
					// position stays as it was.
					for (int i = 0; i < adapter.getList().size(); i++) {
						String firstLetter = StringUtil.getPinYinHeadChar(adapter.getList().get(i).getDeptname());
						if(firstLetter.trim().toUpperCase().equals(s.toUpperCase())){
							department_list.setSelection(i);
							break;
						}
					}
					
				}
			}
			
		});
		// initData is called last because its callback uses the adapter, the handler and the fail
		// view, which are all set up above.
		initData();
	}

	private void initViews() {
		department_back_home = (ImageButton) findViewById(R.id.department_back_home);
		department_list = (ListView) findViewById(R.id.department_list);
		fail = (TextView) findViewById(R.id.fail_context);
		appointRecordcommon_patient_name1 = (TextView)findViewById(R.id.appointRecordcommon_patient_name1);
		appointRecordcommon_image_common_patient1 = (ImageView)findViewById(R.id.appointRecordcommon_image_common_patient1);
	}

	private void initData() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("pageSize", pageSize);
			jo.put("currentPage", currentPage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("科室查询条件: ", jo.toString());
		// The authorityId in effect when the task is created goes with this request. A later
		// hospital selection starts a separate request.
		new GetDataTask(jo.toString(), "deptQuery", "jsonString",authorityId) {

			@Override
			protected void onPreExecute() {
				startProgressDialog();
			}

			@Override
			protected void onPostExecute(String result) {
				stopProgressDialog();
				// The list is cleared and the adapter refreshed before parsing, so the previous
				// tenant's departments never stay on screen, even when the new request fails.
				list.clear();
				adapter.notifyDataSetChanged();
				Log.e("科室查询结果:  ", result);
				if (StringUtil.notEmpty(result)) {
					try {
						JSONObject jreturn = new JSONObject(result);
						String flag = jreturn.getString("flag");
						// Only flag "0" adds rows. Any other flag skips parsing but still reaches
						// message 1, which shows the content area with an empty list.
						if ("0".equals(flag)) {
							JSONArray ja = jreturn.getJSONArray("data");
							if (ja != null && ja.length() > 0) {
								for (int i = 0; i < ja.length(); i++) {
									HspDeptBaseinfoBean bean = JsonUtils.fromJson(ja.getJSONObject(i).toString(), HspDeptBaseinfoBean.class);
									list.add(bean);
								}
							}
						} 
					} catch (JSONException e) {
						// A parse failure shows the fail text and returns before message 1, so the
						// content area is not revealed.
						fail.setVisibility(View.VISIBLE);
						return;
					}
					handle.sendEmptyMessage(1);
				} else {
					fail.setVisibility(View.VISIBLE);
				}
			}

		}.execute();
	}
	
	private void startProgressDialog() {
		// The dialog is created lazily. stopProgressDialog sets it back to null, so each load
		// builds a fresh dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	private void hospitalList() {
		// Only the header name is made clickable here. The popup is built anew on every click, and
		// the arrow icon switches to its expanded state.
		appointRecordcommon_patient_name1.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				showHospitalPopup(v);
				appointRecordcommon_image_common_patient1.setImageResource(R.drawable.chat_arrow_expanded);
			}
		});
		
		
	}
	/**
	 * 弹出租户集合页面
	 * @param v
	 */
	private void showHospitalPopup(View v) {
		final RelativeLayout select_hos_view = this.select_hos_view;
		View hospitalPopupView = LayoutInflater.from(this).inflate(R.layout.hospitalname_list, null);
		ListView hospitalListView = (ListView)hospitalPopupView.findViewById(R.id.hospital_name);
		final PopupWindow commonPopupwindow = new PopupWindow();
		// A new adapter is built over the cached hospital list on each open and is given the
		// current authorityId.
		hospitalNameAdapter = new HospitalNameAdapter(this,hspBaseInfoList);
		hospitalNameAdapter.setBindAuthorityId(authorityId);
		hospitalListView.setAdapter(hospitalNameAdapter);
		commonPopupwindow.setContentView(hospitalPopupView);
		commonPopupwindow.setWidth(LayoutParams.MATCH_PARENT);
		commonPopupwindow.setHeight(LayoutParams.MATCH_PARENT);
		commonPopupwindow.setFocusable(true);
		commonPopupwindow.setTouchable(true);
		commonPopupwindow.setOutsideTouchable(true);
		commonPopupwindow.setAnimationStyle(R.style.AnimBottom1);

		// A background drawable is set so the focusable, outside-touchable popup can be dismissed
		// by tapping outside it or pressing back.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		commonPopupwindow.setBackgroundDrawable(dw);

		commonPopupwindow.showAsDropDown(select_hos_view, 0, 0);
		//监听popwind的消失事件
		commonPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				appointRecordcommon_image_common_patient1.setImageResource(R.drawable.chat_arrow_normal);
			}
		});
		hospitalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HspBaseinfoBean hospitalname = (HspBaseinfoBean) hospitalNameAdapter.getItem(position);
				appointRecordcommon_patient_name1.setText(hospitalname.getHspBaseinfoName());
				appointRecordcommon_image_common_patient1.setImageResource(R.drawable.chat_arrow_normal);
				// authorityId is replaced before initData, so the reload queries the newly chosen
				// tenant's departments and the header shows its name.
				authorityId = hospitalname.getAuthorityId();
				initData();
				commonPopupwindow.dismiss();
			}
		});
	}

}
