/*
 * Shows a department's doctor and clinic-label schedule one day at a time. onCreate resolves the
 * hospital id, builds the views, then fetches the tenant settings. Their result builds the date
 * strip of bookable days and selects day 0. Picking a day by tap or with the left and right
 * buttons goes through selectDay, which highlights that day, queries its date and refills the list
 * shared with ClinicAdapter.
 */
package com.dallerio.appointment.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvaVo.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dallerio.appointment.adapter.ClinicAdapter;
import com.dallerio.appointment.adapter.DaysAdapter;
import com.dallerio.appointment.bean.DaysBean;
import com.dallerio.appointment.bean.DoctorAndLabel;
import com.dallerio.basic.activity.ActivitySupport;
import com.dallerio.basic.bean.json.BindingInfo;
import com.dallerio.basic.bean.json.HspBaseinfoBean;
import com.dallerio.config.ConfigParam;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.PropertiesUtil;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约挂号
 * <p/>
 * 科室出诊安排：按日期查看科室的医生及号别排班，选择号源挂号
 */
public class ClinicActivity extends ActivitySupport implements View.OnClickListener {

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to entry 0 and Saturday (7) to
	 * entry 6.
	 */
	private static final String[] WEEKS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private String deptCode, deptName, authorityId;
	/**
	 * Read from properties once per activity instance and sent with the tenant and schedule
	 * queries.
	 */
	private String tenantId = PropertiesUtil.getProperty("TENANT_ID");

	private TextView now_date, clinic_empty;
	private GridView horizon_listview;
	private ListView clinic_list;
	private ProgressBar clinic_progressbar;

	/**
	 * Both lists are owned here and shared with their adapters. They are cleared and refilled in
	 * place, never reassigned.
	 */
	private List<DaysBean> days = new ArrayList<DaysBean>();
	private DaysAdapter daysAdapter;
	private List<DoctorAndLabel> list = new ArrayList<DoctorAndLabel>();
	private ClinicAdapter clinicAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clinic_activity);
		Bundle bundle = getIntent().getExtras();
		deptCode = (String) bundle.getSerializable("deptCode");
		deptName = (String) bundle.getSerializable("deptName");
		authorityId = (String) bundle.getSerializable("authorityId");
		// 网页进入时可能未带医院：取第一个绑定卡的医院，否则取第一个医院
		if (StringUtil.isEmpty(authorityId)) {
			// Resolved before initView, so ClinicAdapter receives the fallback id too.
			authorityId = defaultAuthorityId();
		}
		initView();
		loadTenantConfig();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText(deptName == null ? "" : deptName);
		backImg = (ImageButton) findViewById(R.id.backImg);
		backImg.setOnClickListener(this);
		now_date = (TextView) findViewById(R.id.now_date);
		clinic_empty = (TextView) findViewById(R.id.clinic_empty);
		clinic_progressbar = (ProgressBar) findViewById(R.id.clinic_progressbar);
		findViewById(R.id.left_btn).setOnClickListener(this);
		findViewById(R.id.right_btn).setOnClickListener(this);

		horizon_listview = (GridView) findViewById(R.id.horizon_listview);
		daysAdapter = new DaysAdapter(days, this);
		horizon_listview.setAdapter(daysAdapter);
		horizon_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectDay(position);
			}
		});

		clinic_list = (ListView) findViewById(R.id.clinic_list);
		clinicAdapter = new ClinicAdapter(list, this, authorityId);
		clinicAdapter.setDeptCode(deptCode);
		clinicAdapter.setDeptName(deptName);
		clinic_list.setAdapter(clinicAdapter);
	}

	/**
	 * 加载租户配置（可挂号天数 REGISTER_DAYS 等），保存为 tenantConfig 后生成日期条
	 */
	private void loadTenantConfig() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("tenantId", tenantId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new GetDataTask(jo.toString(), "getTenantConfig", "attr", authorityId) {
			@Override
			protected void onPreExecute() {
				// Stays visible until loadClinic's result hides it, because initDays goes on to
				// load day 0.
				clinic_progressbar.setVisibility(View.VISIBLE);
			}

			@Override
			protected void onPostExecute(String result) {
				Log.e("租户配置", result);
				try {
					JSONObject json = new JSONObject(result);
					if ("0".equals(json.getString("flag"))) {
						// Stored under the TENANT_CONFIG group, so initDays can read REGISTER_DAYS
						// back through getConfig.
						saveConfig(json.getJSONObject("data").toString(), ConfigParam.TENANT_CONFIG);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even when the flag is not "0" or parsing fails, so the strip is still built
				// from whatever REGISTER_DAYS getConfig returns, or from 3.
				initDays();
			}
		}.execute();
	}

	/**
	 * 从今天起可挂号天数内的日期
	 */
	private void initDays() {
		String count = getConfig(ConfigParam.REGISTER_DAYS, ConfigParam.TENANT_CONFIG);
		// A missing count defaults to 3 days; a value that is present must be a decimal integer
		// for Integer.parseInt.
		int n = StringUtil.notEmpty(count) ? Integer.parseInt(count) : 3;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd");
		Calendar c = Calendar.getInstance();
		days.clear();
		// Builds n consecutive days starting today. Index 0 is labelled today and the rest by
		// weekday; for example, starting on a Friday with n = 3 gives today, Saturday, Sunday.
		for (int i = 0; i < n; i++) {
			days.add(new DaysBean(dateFormat.format(c.getTime()), dayFormat.format(c.getTime()),
					i == 0 ? "今天" : WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1]));
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		// One column per day keeps the strip on a single row.
		horizon_listview.setNumColumns(n);
		selectDay(0);
	}

	private void selectDay(int position) {
		// Out-of-range positions are ignored, which makes the left button on the first day and the
		// right button on the last day no-ops.
		if (position < 0 || position >= days.size()) {
			return;
		}
		daysAdapter.setSelect(position);
		daysAdapter.notifyDataSetChanged();
		now_date.setText(days.get(position).getDate());
		// Queries by the yyyy-MM-dd form, and now_date shows the same string.
		loadClinic(days.get(position).getDate());
	}

	/**
	 * 查询科室某天的出诊安排（医生及号别）
	 */
	private void loadClinic(String clinicDate) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("deptCode", deptCode);
			jo.put("clinicDate", clinicDate);
			jo.put("tenantId", tenantId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new GetDataTask(jo.toString(), "findClinicByDept", "attr", authorityId) {
			@Override
			protected void onPreExecute() {
				clinic_progressbar.setVisibility(View.VISIBLE);
				clinic_empty.setVisibility(View.GONE);
			}

			@Override
			protected void onPostExecute(String result) {
				Log.e("出诊安排", result);
				clinic_progressbar.setVisibility(View.GONE);
				// Cleared before parsing, so a failed load shows the empty notice rather than the
				// previous day's doctors.
				list.clear();
				if (StringUtil.empty(result)) {
					Utils.show(getApplicationContext(), "网络连接失败");
				} else {
					try {
						JSONObject json = new JSONObject(result);
						// A non-"0" flag shows the server's err text; otherwise each data element
						// is mapped to a DoctorAndLabel.
						if ("0".equals(json.getString("flag"))) {
							JSONArray jdata = json.getJSONArray("data");
							for (int i = 0; i < jdata.length(); i++) {
								list.add(JsonUtils.fromJson(jdata.get(i).toString(), DoctorAndLabel.class));
							}
						} else {
							Utils.show(getApplicationContext(), json.getString("err"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Utils.show(getApplicationContext(), "获取出诊安排失败");
					}
				}
				clinicAdapter.notifyDataSetChanged();
				// The list and the empty notice are toggled so that only one of them is visible.
				if (list.size() > 0) {
					clinic_list.setVisibility(View.VISIBLE);
				} else {
					clinic_list.setVisibility(View.GONE);
					clinic_empty.setText("当天无出诊安排");
					clinic_empty.setVisibility(View.VISIBLE);
				}
			}
		}.execute();
	}

	/**
	 * Picks a fallback hospital: the first saved binding's authority id, otherwise the first saved
	 * hospital's, otherwise an empty string.
	 */
	private String defaultAuthorityId() {
		SharedPreferences share = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		Gson gson = new Gson();
		String bindingInfo = share.getString("bindingInfo", null);
		if (StringUtil.notEmpty(bindingInfo)) {
			List<BindingInfo> bindings = gson.fromJson(bindingInfo, new TypeToken<List<BindingInfo>>() {
			}.getType());
			if (bindings != null && bindings.size() > 0) {
				return bindings.get(0).getAuthorityId();
			}
		}
		String hspBaseInfo = share.getString("hspBaseinfo", null);
		if (StringUtil.notEmpty(hspBaseInfo)) {
			List<HspBaseinfoBean> hsps = gson.fromJson(hspBaseInfo, new TypeToken<List<HspBaseinfoBean>>() {
			}.getType());
			if (hsps != null && hsps.size() > 0) {
				return hsps.get(0).getAuthorityId();
			}
		}
		return "";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImg:
			finish();
			break;
		case R.id.left_btn:
			// Steps from the adapter's current selection; selectDay rejects steps past either end.
			selectDay(daysAdapter.getSelect() - 1);
			break;
		case R.id.right_btn:
			selectDay(daysAdapter.getSelect() + 1);
			break;
		default:
			break;
		}
	}
}
