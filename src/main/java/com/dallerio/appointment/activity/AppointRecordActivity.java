/*
 * Shows a logged-in user's registration records for one hospital and one patient, filtered by tabs
 * for all, unpaid and refunded records, with pull-to-refresh and paging. onCreate restores the
 * user's bindings and hospitals from the "userInfo" SharedPreferences and picks a starting
 * hospital. findCommonPatient then builds the patient list for that hospital and posts message 3
 * to the shared handler. handleMessage selects the first patient and calls initData, whose reply
 * fills list and posts ALLSEARCH to show either the records or the empty view. Choosing a hospital
 * repeats this whole chain, while choosing a patient or a tab only reloads records through
 * initData, using the current statu, bindingPid and authorityId.
 */
package com.dallerio.appointment.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvaVo.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dallerio.appointment.adapter.AppointRecordAdapter;
import com.dallerio.appointment.bean.ClinicBean;
import com.dallerio.basic.activity.ActivitySupport;
import com.dallerio.basic.activity.BindPidActivity;
import com.dallerio.basic.activity.MainActivity;
import com.dallerio.basic.bean.json.BindingInfo;
import com.dallerio.basic.bean.json.HspBaseinfoBean;
import com.dallerio.basic.bean.json.UserInfo;
import com.dallerio.commonpatient.bean.CommonPatientBean;
import com.dallerio.inpatient.adapter.HospitalNameAdapter;
import com.dallerio.inpatient.adapter.InCommonPatientListAdapter;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;
import com.dallerio.view.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 挂号记录列表（全部、未缴费、已退号）
 */
public class AppointRecordActivity extends ActivitySupport implements View.OnClickListener, Handler.Callback {

	private LinearLayout outp_current_all_search, appoint_not_pay_search, appoint_backGh_search, appointRecordcommon_hosptial_li,
			appointRecordcommon_patient_li;
	private TextView all_text, nopay_text, backno_text,appointRecordcommon_patient_name1, appointRecordcommon_patient_name,empty,fail;
	private PullRefreshListView appoint_records;
	/**
	 * Static so it can be reached without an instance; onCreate replaces it with a handler that
	 * calls this activity's handleMessage, and the request callbacks here post messages 3 and
	 * ALLSEARCH through it.
	 */
	public static Handler handler;
	/**
	 * Message code for which handleMessage only notifies the record adapter, unlike ALLSEARCH,
	 * which also switches between the list and the empty view.
	 */
	public static final int REFRESH = 0x00999998; // 刷新
	public static final int ALLSEARCH = 0X00099999;
	/**
	 * Name of the selected hospital shown in the hospital selector; stays empty when no stored
	 * hospital matches.
	 */
	public String hspBaseInfoName = "";
	private ImageView appointRecordcommon_image_common_patient,appointRecordcommon_image_common_patient1;
	/**
	 * 就诊人绑定编号
	 */
	private String bindingPid, selectedPid;
	private String securityId;
	private AppointRecordAdapter appointRecordAdapter;
	private InCommonPatientListAdapter inCommonPatientAdapter;
	private LinearLayout outp_current_search_li;
	private HospitalNameAdapter hospitalNameAdapter;
	private TextView appointRecordcommon_common_patient_bindingPid;

	/**
	 * 用户信息
	 */
	private UserInfo userInfo;
	/**
	 * Hospitals taken from the stored user info; stays null when getUserInfo returns null.
	 */
	private List<HspBaseinfoBean> hspBaseInfoList;

	/**
	 * 绑定就诊人列表
	 */
	private List<BindingInfo> bindingInfoList;
	/**
	 * authorityId of the selected hospital; sent with every request and matched against each
	 * binding's and each hospital's authorityId.
	 */
	public String authorityId = "";
	/**
	 * 预约记录列表
	 */
	private List<ClinicBean> list = new ArrayList<ClinicBean>();
	/**
	 * 常用就诊人列表
	 */
	private List<CommonPatientBean> commonPatialList = new ArrayList<CommonPatientBean>();
	/**
	 * 数据列表是否为空标识符
	 */
	private boolean isEmpty = false;
	private SharedPreferences share;
	private String userId;
	/**
	 * 分页下一页
	 */
	private int currentIndex = 1;
	/**
	 * Record filter sent as "statu": null leaves the key out for all records, "0" asks for unpaid
	 * ones and "2" for refunded ones, as set by the tab handlers in onClick.
	 */
	private String statu = null;

	/**
	 * Looks up the views, binds the record adapter to list and installs the listeners; it must run
	 * after setContentView and before any call to initData, which uses appointRecordAdapter and
	 * appoint_records.
	 */
	private void initView() {
		((TextView) findViewById(R.id.title)).setText("我的挂号单");
		empty = (TextView) this.findViewById(R.id.empty_appoint);
		ImageButton ib_back = (ImageButton) this.findViewById(R.id.backImg);
		ib_back.setOnClickListener(this);
		fail = (TextView) findViewById(R.id.fail_context);
		all_text = (TextView) this.findViewById(R.id.all_text);
		nopay_text = (TextView) this.findViewById(R.id.nopay_text);
		backno_text = (TextView) this.findViewById(R.id.backno_text);
		outp_current_all_search = (LinearLayout) this.findViewById(R.id.outp_current_all_search);
		appoint_not_pay_search = (LinearLayout) this.findViewById(R.id.appoint_not_pay_search);
		appoint_backGh_search = (LinearLayout) this.findViewById(R.id.appoint_backGh_search);
		appointRecordcommon_patient_name = (TextView) this.findViewById(R.id.appointRecordcommon_patient_name);
		appointRecordcommon_patient_name1 = (TextView) this.findViewById(R.id.appointRecordcommon_patient_name1);
		appointRecordcommon_common_patient_bindingPid = (TextView) this.findViewById(R.id.appointRecordcommon_common_patient_bindingPid);
		appointRecordcommon_image_common_patient = (ImageView) this.findViewById(R.id.appointRecordcommon_image_common_patient);
		appointRecordcommon_image_common_patient1 = (ImageView) this.findViewById(R.id.appointRecordcommon_image_common_patient1);
		appoint_records = (PullRefreshListView) this.findViewById(R.id.appoint_records);
		outp_current_search_li = (LinearLayout) this.findViewById(R.id.outp_current_search_li);
		appointRecordcommon_hosptial_li = (LinearLayout) this.findViewById(R.id.appointRecordcommon_hosptial_li);
		appointRecordcommon_patient_li = (LinearLayout) this.findViewById(R.id.appointRecordcommon_patient_li);
		appointRecordAdapter = new AppointRecordAdapter(list, this);
		appoint_records.setAdapter(appointRecordAdapter);
		appoint_not_pay_search.setOnClickListener(this);
		appoint_backGh_search.setOnClickListener(this);
		outp_current_all_search.setOnClickListener(this);
		appoint_records.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull-down reload requests page 0 with isDropDown "0", which clears list first;
				// currentIndex is reset to 1 so the next load-more asks for page 2.
				initData("0", 0);
				currentIndex = 1;
			}
		});

		appoint_records.setOnLoadListener(new PullRefreshListView.OnLoadListener() {

			@Override
			public void onLoad() {
				// Load-more increments before requesting and passes "2", so initData appends to
				// list instead of clearing it; after a refresh currentIndex goes from 1 to 2 and
				// currentPage 2 is requested.
				currentIndex++;
				initData("2", currentIndex);

			}
		});
		appoint_records.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The clicked position is mapped to list by subtracting one, so position 1 opens
			// list.get(0); the record and the hospital id are passed to the detail screen in a
			// Bundle.
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// 打开挂号记录详情
				ClinicBean bean = list.get(arg2 - 1);
				Bundle bundle = new Bundle();
				bundle.putSerializable("clinicBean", bean);
				bundle.putSerializable("authorityId", authorityId);
				Intent intent = null;

				// 1为已缴费/0为未缴费/其他为退号

					if("1".equals(bean.getPaymentstatus())) {
						intent = new Intent(AppointRecordActivity.this,
								RegistrationRecordDetailActivity.class);
					}else if("0".equals(bean.getPaymentstatus())) {
						intent = new Intent(AppointRecordActivity.this,
								RegistrationRecordDetailNoPayActivity.class);
					}else{
						// Any payment status other than "1" or "0", including null, opens the
						// refunded-record detail screen.
						intent = new Intent(AppointRecordActivity.this,
								RegistrationRecordDetailBackNo.class);
					}

				// intent is non-null here because each of the three branches assigns it.
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// 选择医院
		appointRecordcommon_hosptial_li.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The arrow is switched to expanded once the popup is shown; the popup's dismiss
				// listener switches it back.
				showHospitalPopup(v);
				appointRecordcommon_image_common_patient1.setImageResource(R.drawable.chat_arrow_expanded);
			}
		});

		// 选择常用就诊人
		appointRecordcommon_patient_li.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no common patients for the current hospital, a dialog is shown in place of
				// the popup.
				if (commonPatialList != null && commonPatialList.size() > 0) {
					showPatientPopup(v);
					appointRecordcommon_image_common_patient.setImageResource(R.drawable.chat_arrow_expanded);
				} else {
					alertDialog();
				}

			}
		});

	}

	/**
	 * 创建时调用 初始化视图
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appoint_records);
		handler = new Handler(this);
		// Mode 0 is MODE_PRIVATE; this one preference file supplies the bindings, user id and
		// security id, and the profile fields used in findCommonPatient.
		share = getApplicationContext().getSharedPreferences("userInfo", 0);
		Gson gson = new Gson();
		String bindingInfo = share.getString("bindingInfo", null);
		// bindingInfo is stored as a JSON array and parsed with Gson into BindingInfo objects;
		// bindingInfoList stays null when nothing is stored.
		if (StringUtil.notEmpty(bindingInfo)) {
			bindingInfoList = gson.fromJson(bindingInfo, new TypeToken<List<BindingInfo>>() {
			}.getType());
		}
		bindingPid = share.getString("bindingPid", null);
		userId = share.getString("userId", null);
		securityId = share.getString("securityUserBaseinfoId", null);
		userInfo = getUserInfo();
		if (userInfo != null) {
			hspBaseInfoList = userInfo.getHspBaseinfo();
		}
		// With at least one binding, the first binding decides the patient and the hospital, and
		// the name comes from the first hospital with the same authorityId; without bindings the
		// first listed hospital is used and bindingPid keeps its stored value.
		if (bindingInfoList != null && bindingInfoList.size() > 0) {
			bindingPid = bindingInfoList.get(0).getPid();
			authorityId = bindingInfoList.get(0).getAuthorityId();
			if (hspBaseInfoList != null && hspBaseInfoList.size() > 0) {
				for (int i = 0; i < hspBaseInfoList.size(); i++) {
					if (authorityId != null && authorityId.equals(hspBaseInfoList.get(i).getAuthorityId())) {
						hspBaseInfoName = hspBaseInfoList.get(i).getHspBaseinfoName();
						break;
					}
				}
			}
		} else {
			if (hspBaseInfoList != null && hspBaseInfoList.size() > 0) {
				hspBaseInfoName = hspBaseInfoList.get(0).getHspBaseinfoName();
				authorityId = hspBaseInfoList.get(0).getAuthorityId();
			}
		}
		// The adapter wraps commonPatialList itself, so refilling that list and calling
		// notifyDataSetChanged updates the patient popup without rebuilding the adapter.
		inCommonPatientAdapter = new InCommonPatientListAdapter(this, commonPatialList);

		initView();
		appointRecordcommon_patient_name1.setText(hspBaseInfoName);
		// Starts the chain of patient lookup, then message 3, then the first record load.
		findCommonPatient();
		
		// statu starts null so the first load shows all records.
		statu = null;

	}

	/**
	 * Shows the hospitals as a full-size dropdown below v, marking the one whose authorityId is
	 * current; a new adapter and popup are built on every call.
	 */
	private void showHospitalPopup(View v) {
		View hospitalPopupView = LayoutInflater.from(this).inflate(R.layout.hospitalname_list, null);
		ListView hospitalListView = (ListView) hospitalPopupView.findViewById(R.id.hospital_name);
		final PopupWindow commonPopupwindow = new PopupWindow();
		hospitalNameAdapter = new HospitalNameAdapter(this, hspBaseInfoList);
		hospitalNameAdapter.setBindAuthorityId(authorityId);
		hospitalListView.setAdapter(hospitalNameAdapter);
		commonPopupwindow.setContentView(hospitalPopupView); // 设置View
		commonPopupwindow.setWidth(LayoutParams.MATCH_PARENT);
		commonPopupwindow.setHeight(LayoutParams.MATCH_PARENT);
		// ListView需要设置此属性，PopupWindow会拦截事件，需要点击两次ListView才能获得事件
		commonPopupwindow.setFocusable(true);
		// 设置ListView item点击外部是否响应点击事件
		commonPopupwindow.setTouchable(true);
		// 点击外部是否消失
		commonPopupwindow.setOutsideTouchable(true);
		// 设置动画
		commonPopupwindow.setAnimationStyle(R.style.AnimBottom1);
		// 设置透明背景，让即使是PopupWindow本身无背景的情况在4.0版本下点击外部能消失
		ColorDrawable dw = new ColorDrawable(0x00000000);
		commonPopupwindow.setBackgroundDrawable(dw);
		commonPopupwindow.showAsDropDown(v, 0, 20);
		// 当popupWindow消失的时候，下拉图标恢复成原来的形状
		commonPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				appointRecordcommon_image_common_patient1.setImageResource(R.drawable.chat_arrow_normal);
			}
		});
		// ListView添加Item点击事件
		hospitalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Picking a hospital changes authorityId and reloads the patients; the records
				// reload only once message 3 arrives.
				HspBaseinfoBean hospitalname = (HspBaseinfoBean) hospitalNameAdapter.getItem(arg2);
				appointRecordcommon_patient_name1.setText(hospitalname.getHspBaseinfoName());
				appointRecordcommon_image_common_patient1.setImageResource(R.drawable.chat_arrow_normal);
				authorityId = hospitalname.getAuthorityId();
				commonPopupwindow.dismiss();
				findCommonPatient();

			}
		});
	}

	/**
	 * Shows the common patients for the current hospital; picking one loads that patient's records
	 * with the filter reset to all.
	 */
	private void showPatientPopup(View v) {
		View popupView = LayoutInflater.from(this).inflate(R.layout.inout_common_patient_list, null);
		ListView commonPatientListView = (ListView) popupView.findViewById(R.id.inout_common_patient);
		final PopupWindow commonPopupwindow = new PopupWindow();
		// The bindingPid currently on screen is read back from its TextView so the adapter can
		// mark the selected patient.
		selectedPid = (String) appointRecordcommon_common_patient_bindingPid.getText();
		inCommonPatientAdapter.setBindingPid(selectedPid);
		commonPatientListView.setAdapter(inCommonPatientAdapter);
		commonPopupwindow.setContentView(popupView); // 设置View
		commonPopupwindow.setWidth(LayoutParams.MATCH_PARENT);
		commonPopupwindow.setHeight(LayoutParams.MATCH_PARENT);
		// ListView需要设置此属性，PopupWindow会拦截事件，需要点击两次ListView才能获得事件
		commonPopupwindow.setFocusable(true);
		// 设置ListView item点击外部是否响应点击事件
		commonPopupwindow.setTouchable(true);
		// 点击外部是否消失
		commonPopupwindow.setOutsideTouchable(true);
		// 设置动画
		commonPopupwindow.setAnimationStyle(R.style.AnimBottom1);
		// 设置透明背景，让即使是PopupWindow本身无背景的情况在4.0版本下点击外部能消失
		ColorDrawable dw = new ColorDrawable(0x00000000);
		commonPopupwindow.setBackgroundDrawable(dw);
		commonPopupwindow.showAsDropDown(v, 0, 20);
		// 当popupWindow消失的时候，下拉图标恢复成原来的形状
		commonPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				appointRecordcommon_image_common_patient.setImageResource(R.drawable.chat_arrow_normal);
			}
		});
		// ListView添加Item点击事件
		commonPatientListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				CommonPatientBean commonPatientBean = (CommonPatientBean) inCommonPatientAdapter.getItem(arg2);
				appointRecordcommon_patient_name.setText(commonPatientBean.getName());
				appointRecordcommon_common_patient_bindingPid.setText(commonPatientBean.getBindingPid());
				appointRecordcommon_image_common_patient.setImageResource(R.drawable.chat_arrow_normal);
				bindingPid = commonPatientBean.getBindingPid();
				// Resets the filter to all records and paging to the first page before reloading
				// for the chosen patient.
				statu = null;
				currentIndex = 1;
				initData("0", 0);
				commonPopupwindow.dismiss();

			}
		});
	}

	/**
	 * 查询常用就诊人信息
	 */
	private void findCommonPatient() {
		// Rebuilds commonPatialList: the user's own entry comes first when a binding matches the
		// current hospital, then the server's common patients are appended; message 3 is posted
		// only when the reply's flag is "0".
		commonPatialList.clear();
		if (bindingInfoList != null && bindingInfoList.size() > 0) {
			for (int i = 0; i < bindingInfoList.size(); i++) {
				// Only the first binding for this hospital is used; its pid becomes bindingPid,
				// and the user's own profile fields from preferences fill an entry with
				// relationship "本人".
				if (authorityId.equals(bindingInfoList.get(i).getAuthorityId())) {
					bindingPid = bindingInfoList.get(i).getPid();
					CommonPatientBean ship = new CommonPatientBean();
					ship.setUserId(userId);
					ship.setSecurityUserBaseinfoId(securityId);
					ship.setName(share.getString("name", null));
					ship.setIdNo(share.getString("idNo", null));
					ship.setMobelPhone(share.getString("mobileTel", null));
					ship.setSexName(share.getString("connConfigSexName", null));
					ship.setBindingPid(bindingPid);
					ship.setRelationshipName("本人");
					commonPatialList.add(ship);
					break;
				}
			}
		}
		JSONObject jo = new JSONObject();
		try {
			jo.put("phone_user_id", userId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Sends the phone user id to the "findCommonPatient" service along with the current
		// authorityId.
		new GetDataTask(jo.toString(), "findCommonPatient", "attr", authorityId) {

			@Override
			protected void onPreExecute() {
				startProgressDialog();
			}

			@Override
			protected void onPostExecute(String result) {
				// An empty reply, a flag other than "0" or malformed JSON leaves only the user's
				// own entry in the list and posts no message, so no records are loaded.
				stopProgressDialog();
				boolean notEmpty = StringUtil.notEmpty(result);
				try {
					if (notEmpty) {
						JSONObject jObj = new JSONObject(result);
						String flag = jObj.getString("flag");
						if ("0".equals(flag)) {
							JSONArray ja = jObj.getJSONArray("data");
							if (ja != null && ja.length() > 0) {
								for (int i = 0; i < ja.length(); i++) {
									CommonPatientBean bean = JsonUtils.fromJson(ja.getJSONObject(i).toString(), CommonPatientBean.class);
									commonPatialList.add(bean);
								}
							}
							handler.sendEmptyMessage(3);
						}
					}
				} catch (JSONException e) {
				}
			}
		}.execute();
	}

	/**
	 * isDropDown "0" clears list and shows progress before the request, while any other value
	 * keeps the current records so the reply appends; pageNumber is sent as currentPage with a
	 * fixed pageSize of 10.
	 */
	private void initData(String isDropDown, final int pageNumber) {
		if ("0".equals(isDropDown)) {
			list.clear();
			appointRecordAdapter.notifyDataSetChanged();
			startProgressDialog();
		}
		JSONObject jo = new JSONObject();
		try {
			// Without a statu key the server is asked for every record.
			if (statu != null) {
				jo.put("statu", statu);
			}
			jo.put("patientId", bindingPid);
			jo.put("authorityId", authorityId);
			jo.put("currentPage", pageNumber);
			jo.put("pageSize", 10);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		new GetDataTask(jo.toString(), "MyClinic", "attr", authorityId) {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected void onPostExecute(String result) {
				Log.e("我的挂号列表：",result);
				stopProgressDialog();
				// Both pull states are ended on every reply, success or not, so the list can be
				// pulled again.
				appoint_records.onLoadComplete();
				appoint_records.onRefreshComplete();
				if (StringUtil.notEmpty(result)) {
					JSONObject jo;
					try {
						jo = new JSONObject(result);
						String flag = jo.getString("flag");
						if ("0".equals(flag)) {

							JSONArray dnja = jo.getJSONArray("data");
							// Records are appended, so a load-more reply of 10 items after a first
							// page of 10 gives 20 rows; isEmpty reflects the whole list, not just
							// this page.
							for (int i = 0; i < dnja.length(); i++) {
								ClinicBean bean = JsonUtils.fromJson(dnja.get(i).toString(), ClinicBean.class);
								list.add(bean);
							}
							if (list != null && list.size() > 0) {
								isEmpty = false;
								handler.sendEmptyMessage(ALLSEARCH);
							} else {
								isEmpty = true;
								handler.sendEmptyMessage(ALLSEARCH);
							}

						} else {
							// A flag other than "0", an empty reply or bad JSON shows the failure
							// text but leaves the list and its visibility as they were.
							fail.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e1) {
						fail.setVisibility(View.VISIBLE);
					}
				} else {
					fail.setVisibility(View.VISIBLE);
				}

			}

		}.execute();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			// Patients were found: the first one becomes the current patient and its records load
			// from page 0 with no filter.
			if (commonPatialList != null && commonPatialList.size() > 0) {
				outp_current_search_li.setVisibility(View.VISIBLE);
				bindingPid = commonPatialList.get(0).getBindingPid();
				inCommonPatientAdapter.notifyDataSetChanged();
				appointRecordcommon_common_patient_bindingPid.setText(bindingPid);
				appointRecordcommon_patient_name.setText(commonPatialList.get(0).getName());
				statu = null;
				currentIndex = 1;
				initData("0", 0);
			} else {
				// No patients: the records and the patient selector are cleared and hidden, and a
				// user with no bindings at all is asked to bind one.
				inCommonPatientAdapter.notifyDataSetChanged();
				appointRecordcommon_patient_name.setText("");
				list.clear();
				appointRecordAdapter.notifyDataSetChanged();
				empty.setVisibility(View.VISIBLE);
				outp_current_search_li.setVisibility(View.GONE);
				if (bindingInfoList == null || bindingInfoList.size() == 0) {// 用户没有绑定就诊号时提示弹窗
					doAlertDialog();
				}

			}
			break;
		case ALLSEARCH:
			// isEmpty was set by initData just before posting; the list view and the empty view
			// are toggled so that exactly one of them shows.
			if (isEmpty) {
				appointRecordAdapter.notifyDataSetChanged();
				appoint_records.setVisibility(View.GONE);
				empty.setVisibility(View.VISIBLE);
				stopProgressDialog();
			} else {
				appointRecordAdapter.notifyDataSetChanged();
				appoint_records.setVisibility(View.VISIBLE);
				empty.setVisibility(View.GONE);
				stopProgressDialog();
			}
			break;
		case REFRESH:
			appointRecordAdapter.notifyDataSetChanged();
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Each tab sets statu, resets paging, recolors the three tabs, hides the list, empty and
		// failure views, and reloads from page 0.
		switch (v.getId()) {
		case R.id.outp_current_all_search: // 全部
			statu = null;
			currentIndex = 1;
			all_text.setTextColor(getBaseContext().getResources().getColor(R.color.white));
			backno_text.setTextColor(getBaseContext().getResources().getColor(R.color.black));
			nopay_text.setTextColor(getBaseContext().getResources().getColor(R.color.black));
			outp_current_all_search.setBackgroundResource(R.drawable.border_zhaojb_left);
			appoint_not_pay_search.setBackgroundResource(R.drawable.border_zhaojb_quanbai);
			appoint_backGh_search.setBackgroundResource(R.drawable.border_zhaojb_right_bai);
			fail.setVisibility(View.GONE);
			appoint_records.setVisibility(View.GONE);
			empty.setVisibility(View.GONE);
			startProgressDialog();
			appointRecordAdapter.setList(list);
			initData("0", 0);

			break;
		case R.id.appoint_not_pay_search: // 未缴费
			statu = "0";
			currentIndex = 1;
			backno_text.setTextColor(getBaseContext().getResources().getColor(R.color.black));
			nopay_text.setTextColor(getBaseContext().getResources().getColor(R.color.white));
			all_text.setTextColor(getBaseContext().getResources().getColor(R.color.black));
			outp_current_all_search.setBackgroundResource(R.drawable.border_zhaojb_left_bai);
			appoint_not_pay_search.setBackgroundResource(R.drawable.border_zhaojb);
			appoint_backGh_search.setBackgroundResource(R.drawable.border_zhaojb_right_bai);
			fail.setVisibility(View.GONE);
			appoint_records.setVisibility(View.GONE);
			empty.setVisibility(View.GONE);
			// No explicit progress call is needed here because initData with "0" starts the
			// progress dialog itself.
			initData("0", 0);
			break;
		case R.id.appoint_backGh_search: // 退号
			statu = "2";
			currentIndex = 1;
			backno_text.setTextColor(getBaseContext().getResources().getColor(R.color.white));
			nopay_text.setTextColor(getBaseContext().getResources().getColor(R.color.black));
			all_text.setTextColor(getBaseContext().getResources().getColor(R.color.black));
			outp_current_all_search.setBackgroundResource(R.drawable.border_zhaojb_left_bai);
			appoint_not_pay_search.setBackgroundResource(R.drawable.border_zhaojb_quanbai);
			appoint_backGh_search.setBackgroundResource(R.drawable.border_zhaojb_right);
			fail.setVisibility(View.GONE);
			appoint_records.setVisibility(View.GONE);
			empty.setVisibility(View.GONE);
			startProgressDialog();
			initData("0", 0);

			break;
		case R.id.backImg:
			// Back opens MainActivity and finishes this screen rather than only leaving it.
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Tells the user that the selected hospital has no common patients; the patient selector shows
	 * it when commonPatialList is empty.
	 */
	private void alertDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("选择常用就诊人提示");
		dialog.setMessage("该分院暂无就诊人");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		dialog.create().show();
	}

	/**
	 * 提示用户进行绑定角色并显示对话框
	 */
	private void doAlertDialog() {
		// Both choices finish this activity: binding opens BindPidActivity, and declining returns
		// to MainActivity.
		AlertDialog.Builder builder = new AlertDialog.Builder(AppointRecordActivity.this);
		builder.setTitle("提示");
		builder.setMessage("您还没有绑定就诊号,是否立即绑定?");
		builder.setPositiveButton("立即绑定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 返回一个“确定”按钮
				dialog.dismiss();
				Intent intent = new Intent(AppointRecordActivity.this, BindPidActivity.class);
				startActivity(intent);
				finish();
			}
		});
		builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent main = new Intent(AppointRecordActivity.this, MainActivity.class);
				startActivity(main);
				finish();
			}
		});
		builder.create().show();
	}
}
