/*
 * Shows a two-page screen of exam and lab report lists in a ViewPager, with a TabWidget and a
 * sliding cursor, and lets the user pick a hospital and then a patient whose reports the pages
 * load. onCreate reads the stored binding and hospital lists from the "userInfo" preferences and
 * picks a starting hospital. findCommonPatient then builds the patient list, partly from
 * preferences and partly from a server reply, and the reply reaches the handler as message 1. The
 * current security user id and authority id live in static fields. Each page is told to reload by
 * sending REFRESH to its fragment's static handler, and only while that fragment's static show
 * flag is set.
 */
package com.dallerio.checkreport.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TabWidget;
import android.widget.TextView;

import com.norvaVo.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dallerio.basic.activity.BindPidActivity;
import com.dallerio.basic.activity.FragmentActivitySupport;
import com.dallerio.basic.activity.MainActivity;
import com.dallerio.basic.bean.json.BindingInfo;
import com.dallerio.basic.bean.json.HspBaseinfoBean;
import com.dallerio.checkreport.fragment.ExamReportMasterFragment;
import com.dallerio.checkreport.fragment.LabReportMasterFragment;
import com.dallerio.commonpatient.bean.CommonPatientBean;
import com.dallerio.inpatient.adapter.HospitalNameAdapter;
import com.dallerio.inpatient.adapter.InCommonPatientListAdapter;
import com.dallerio.outp.adapter.MyPagerAdapter;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckReportActivity extends FragmentActivitySupport {
	/**
	 * Static, so it outlives this activity instance and is read through the static getter; every
	 * patient selection and the securityId extra overwrite it.
	 */
	public static String securityUserBaseInfoId="";//当前就诊人安全用户id
	/**
	 * Static like the field above; set in onCreate and on each hospital choice, before the patient
	 * list for that hospital is requested.
	 */
	public static String BindingauthorityId="";//当前授权机构id
	private TextView appointRecordcommon_patient_name1;
	private ImageView appointRecordcommon_image_common_patient1;

	private ViewPager mViewPager;
	private MyPagerAdapter mPagerAdapter;
	private TextView tv;
	private TabWidget mTabWidget;
	/**
	 * Position matters: index 0 holds the exam fragment and index 1 the lab fragment, and the tab
	 * TextViews carry the same numbers as their view ids.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	/**
	 * Index of the highlighted tab; it also decides which fragment gets the REFRESH message after
	 * a patient or hospital change.
	 */
	private int current_index = 0;
	/**
	 * Pixel offset the cursor was last animated to; tabScrollBorder compares it with nextX to skip
	 * repeat moves.
	 */
	private float curX = 0;
	private float nextX = 0;
	private ExamReportMasterFragment ermf;
	private LabReportMasterFragment lrmf;
	private LinearLayout exam_lab_li;
	private String selectedPid;
	/**
	 * This same list object is handed to inCommonPatientAdapter in onCreate; it is cleared and
	 * refilled in place and never replaced.
	 */
	private List<CommonPatientBean> commonPatialList = new ArrayList<CommonPatientBean>();// 常用就诊人列表
	private ImageView reportcommon_image_common_patient;
	private InCommonPatientListAdapter inCommonPatientAdapter;// 常用就诊人
	private TextView reportcommon_common_patient_bindingPid;
	private TextView reportcommon_patient_name;// 常用就诊人
	public String hspBaseInfoName = "";// 医院名称
	public String authorityId = "";// 授权机构id
	public String bindingPid = "";//就诊人主索引id
	private List<BindingInfo> bindingInfoList; // 绑定就诊人
	private List<HspBaseinfoBean> hspBaseInfoList; // 医院列表
	private SharedPreferences share;
	private HospitalNameAdapter hospitalNameAdapter;// 绑定医院
	private String securityId;// 用户安全id
	private String userId;// 手机用户
	private ImageButton lab_back_home;
	private Bundle bundle;
	private boolean hospitalChanged = false;// 切换医院后，新就诊人列表加载完再刷新报告

	/**
	 * Receives message 1 only after a server reply with flag "0", and chooses the patient to show.
	 * With a "pid" extra, the matching entry is chosen. Without one, the first entry is chosen,
	 * e.g. with the list [self, A], self.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (commonPatialList != null && commonPatialList.size() > 0) {
					exam_lab_li.setVisibility(View.VISIBLE);
					// receivePatientId is never cleared, so it applies again after every hospital
					// change. If no entry matches, bindingPid, the name label and securityId keep
					// their earlier values.
					if (StringUtil.notEmpty(receivePatientId)) {
						for (int i = 0; i < commonPatialList.size(); i++) {
							if (receivePatientId.equals(commonPatialList.get(i).getBindingPid())) {
								bindingPid = receivePatientId;
								reportcommon_patient_name.setText(commonPatialList.get(i).getName());
								securityId = commonPatialList.get(i).getSecurityUserBaseinfoId();
								setSecurityUserBaseInfoId(securityId);
								break;
							}
						}
					} else {
						// When a local binding matched the hospital, entry 0 is the self entry
						// that findCommonPatient adds before the server rows.
						bindingPid = commonPatialList.get(0).getBindingPid();
						reportcommon_patient_name.setText(commonPatialList.get(0).getName());
						securityId = commonPatialList.get(0).getSecurityUserBaseinfoId();
						setSecurityUserBaseInfoId(securityId);
					}
					inCommonPatientAdapter.setBindingPid(bindingPid);
					inCommonPatientAdapter.notifyDataSetChanged();
					// The hidden bindingPid TextView also stores the selection; showPatientPopup reads
					// it back later to highlight the chosen row.
					reportcommon_common_patient_bindingPid
							.setText(CheckReportActivity.this.bindingPid);
					// 通知当前页的报告列表刷新: only after a hospital change, not on the first load.
					if (hospitalChanged) {
						hospitalChanged = false;
						if (current_index == 0) {
							if (ExamReportMasterFragment.show) {
								ExamReportMasterFragment.handler
										.sendEmptyMessage(ExamReportMasterFragment.REFRESH);
							}
						} else if (current_index == 1) {
							if (LabReportMasterFragment.show) {
								LabReportMasterFragment.handler
										.sendEmptyMessage(LabReportMasterFragment.REFRESH);
							}
						}
					}
				} else {
					// The list is empty: the report area is hidden and the name is blanked. The
					// bind prompt appears only when the user has no bindings at all; with bindings
					// for other hospitals, only the hidden area remains.
					inCommonPatientAdapter.notifyDataSetChanged();
					reportcommon_patient_name.setText("");
					exam_lab_li.setVisibility(View.GONE);
					if(bindingInfoList==null||bindingInfoList.size()==0){
						doAlertDialog();
					}
				}
				break;
			}
		};
	};


	public static String getSecurityUserBaseInfoId() {
		return securityUserBaseInfoId;
	}

	public static void setSecurityUserBaseInfoId(String securityUserBaseInfoId) {
		CheckReportActivity.securityUserBaseInfoId = securityUserBaseInfoId;
	}

	public static String getBindingauthorityId() {
		return BindingauthorityId;
	}

	public static void setBindingauthorityId(String bindingauthorityId) {
		BindingauthorityId = bindingauthorityId;
	}

	/**
	 * Extras from the launching intent; each stays null when the intent has no extras or lacks
	 * that key.
	 */
	private String receiveCurrentTab;
	private String receiveAuthorityId;
	private String receivePatientId;
	private String receiveSecurityId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lab_exam_frame);

		Intent intent = getIntent();
		bundle = intent.getExtras();
		if (bundle != null) {
			receiveCurrentTab = bundle.getString("currentTab");
			receiveAuthorityId = bundle.getString("authorityId");
			receivePatientId = bundle.getString("pid");
			receiveSecurityId = bundle.getString("securityId");
		}
		
		// The cursor is sized first, before any page selection can animate it.
		initTabScrollBorder();
		reportcommon_patient_name = (TextView) findViewById(R.id.reportcommon_patient_name);
		exam_lab_li = (LinearLayout) findViewById(R.id.exam_lab_li);
		lab_exam_hosptial_li = (LinearLayout) findViewById(R.id.lab_exam_hosptial_li);
		lab_exam_patient_li = (LinearLayout) findViewById(R.id.lab_exam_patient_li);
		// With an empty patient list the row shows the "no patients" dialog instead of a popup.
		lab_exam_patient_li.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (commonPatialList != null && commonPatialList.size() > 0) {
					showPatientPopup(view);
					reportcommon_image_common_patient
							.setImageResource(R.drawable.chat_arrow_expanded);
				} else {
					alertDialog();
				}
			}
		});
		// The adapter must exist before findCommonPatient runs, because the handler calls it on
		// every reply.
		inCommonPatientAdapter = new InCommonPatientListAdapter(this,
				commonPatialList);
		reportcommon_common_patient_bindingPid = (TextView) findViewById(R.id.reportcommon_common_patient_bindingPid);
		reportcommon_image_common_patient = (ImageView) findViewById(R.id.reportcommon_image_common_patient);
		appointRecordcommon_patient_name1 = (TextView) findViewById(R.id.appointRecordcommon_patient_name1);
		// The listener reads appointRecordcommon_image_common_patient1 only when clicked, so the
		// field can be assigned below it.
		lab_exam_hosptial_li.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				showHospitalPopup(view);
				appointRecordcommon_image_common_patient1
						.setImageResource(R.drawable.chat_arrow_expanded);
			}
		});
		appointRecordcommon_image_common_patient1 = (ImageView) findViewById(R.id.appointRecordcommon_image_common_patient1);
		share = getApplicationContext().getSharedPreferences("userInfo", MODE_PRIVATE);
		String bindingInfo = share.getString("bindingInfo", null);
		String hspBaseInfo = share.getString("hspBaseinfo", null);
		Gson gson = new Gson();
		// Both lists are stored as JSON arrays and parsed with Gson through a TypeToken. A missing
		// or empty string leaves the list null, and later code checks for that.
		if (StringUtil.notEmpty(bindingInfo)) {
			bindingInfoList = gson.fromJson(bindingInfo,
					new TypeToken<List<BindingInfo>>() {
					}.getType());
		}
		if (StringUtil.notEmpty(hspBaseInfo)) {
			hspBaseInfoList = gson.fromJson(hspBaseInfo,
					new TypeToken<List<HspBaseinfoBean>>() {
					}.getType());
		}
		securityId = share.getString("securityUserBaseinfoId", null);
		CheckReportActivity.setSecurityUserBaseInfoId(securityId);
		userId = share.getString("userId", null);// 手机用户
		// The first binding decides the hospital, and its name is looked up by authority id. If no
		// hospital entry matches, hspBaseInfoName stays "".
		if (bindingInfoList != null && bindingInfoList.size() > 0) {
			authorityId = bindingInfoList.get(0).getAuthorityId();
			bindingPid = bindingInfoList.get(0).getPid();
			if (hspBaseInfoList != null && hspBaseInfoList.size() > 0) {
				for (int i = 0; i < hspBaseInfoList.size(); i++) {
					if (authorityId != null&&authorityId.equals(hspBaseInfoList.get(i).getAuthorityId())) {
						hspBaseInfoName = hspBaseInfoList.get(i).getHspBaseinfoName(); 
						break;
					}
				}
			}
		} else {
			// With no bindings, the first listed hospital is used and bindingPid keeps its initial
			// "".
			if (hspBaseInfoList != null && hspBaseInfoList.size() > 0) {
				hspBaseInfoName = hspBaseInfoList.get(0).getHspBaseinfoName(); 
				authorityId = hspBaseInfoList.get(0)
						.getAuthorityId();
			}			
		}
		
		// An authorityId extra overrides the choice above only when it appears in hspBaseInfoList;
		// unknown ids are ignored.
		if(StringUtil.notEmpty(receiveAuthorityId) && (hspBaseInfoList != null && hspBaseInfoList.size() > 0)){
			for (int i = 0; i < hspBaseInfoList.size(); i++) { 
				if(receiveAuthorityId.equals(hspBaseInfoList.get(i).getAuthorityId())) {
					authorityId = receiveAuthorityId;
					hspBaseInfoName = hspBaseInfoList.get(i).getHspBaseinfoName();
					break;
				}
			}
		}
		
		// The static authority is set before the fragments are created and before the patient
		// request starts.
		CheckReportActivity.setBindingauthorityId(authorityId);
		appointRecordcommon_patient_name1.setText(hspBaseInfoName);// 医院名称
		findCommonPatient();// 根据机构编号查询就诊人

		lab_back_home = (ImageButton) findViewById(R.id.lab_back_home);
		lab_back_home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(CheckReportActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		// Both fragments are created here and added in page order: exam first, then lab.
		ermf = new ExamReportMasterFragment();
		fragmentList.add(ermf);
		lrmf = new LabReportMasterFragment();
		// When the reminder passed a securityId, it replaces the value read from preferences and
		// the bundle is handed to the lab fragment as its arguments (a menu launch's extras are not).
		if(bundle != null && receiveSecurityId != null) {
			CheckReportActivity.setSecurityUserBaseInfoId(receiveSecurityId);
			lrmf.setArguments(bundle);
		}
		fragmentList.add(lrmf);

		mTabWidget = (TabWidget) findViewById(R.id.exam_lab_tabWidget1);

		// Its id 0 is the page index that mTabClickListener passes to setCurrentItem. It starts
		// with the selected colour because page 0 is shown first.
		TextView tv1 = new TextView(getApplicationContext());
		tv1.setText("检查报告单");
		tv1.setTextSize(16);
		tv1.setId(0);
		tv1.setHeight(50);
		// CENTER_HORIZONTAL plus CENTER_VERTICAL are distinct bit flags, so the sum equals
		// Gravity.CENTER.
		tv1.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
		Resources resource = getApplication().getBaseContext()
				.getResources();
		ColorStateList cs1 = resource.getColorStateList(R.color.class_title_color_sel);
		tv1.setTextColor(cs1);
		mTabWidget.addView(tv1);
		tv1.setOnClickListener(mTabClickListener);

		TextView tv11 = new TextView(getApplicationContext());
		tv11.setText("检验报告单");
		tv11.setTextSize(16);
		tv11.setId(1);
		tv11.setHeight(50);
		tv11.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
		// The second tab (id 1) starts with the unselected colour.
		cs1 = resource.getColorStateList(R.color.class_title_color);
		tv11.setTextColor(cs1);
		mTabWidget.addView(tv11);
		tv11.setOnClickListener(mTabClickListener);

		mViewPager = (ViewPager) findViewById(R.id.exam_lab_viewPager1);
		mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(),
				fragmentList);

		mViewPager.setAdapter(mPagerAdapter);

		mViewPager.setOnPageChangeListener(mPageChangeListener);
		mTabWidget.setCurrentTab(0);
		
		// The currentTab extra must be a page number, 0 or 1; Integer.valueOf throws
		// NumberFormatException on other text.
		if (StringUtil.notEmpty(receiveCurrentTab)) {
			mViewPager.setCurrentItem(Integer.valueOf(receiveCurrentTab));
		}

	}
	
	// 初始游标
	public void initTabScrollBorder() {
		// Two tabs share the screen, so the cursor is half the display width.
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();

		tv = (TextView) findViewById(R.id.exam_lab_tab_scroll_border);
		tv.setWidth(width / 2);
	}

	// 滚动游標跟隨
	public void tabScrollBorder(int index) {
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();

		// The offset is half the width times the tab index; e.g. on a 1080 px display, index 1
		// gives 540 and index 0 gives 0.
		nextX = (width / 2) * index;
		// Already at this position: keep any running slide instead of replacing it.
		if (nextX == curX) {
			return;
		}
		// The animation runs from the last offset to the new one, e.g. 0 to 540 over 200 ms.
		// setFillAfter keeps the cursor drawn at the end point, because the view's layout position
		// stays at 0.
		TranslateAnimation anim = new TranslateAnimation(curX, nextX, 0, 0);
		curX = nextX;
		anim.setDuration(200);
		anim.setFillAfter(true);

		tv.startAnimation(anim);
	}

	/**
	 * Switches the page, then recolours the tab at current_index as unselected and the clicked tab
	 * as selected. It finds both tabs by their ids 0 and 1.
	 */
	private View.OnClickListener mTabClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int index = v.getId();
			mViewPager.setCurrentItem(index);

			TextView beforeCheckedTextView = (TextView) mTabWidget
					.findViewById(current_index);
			Resources resource = getApplication()
					.getBaseContext().getResources();
			ColorStateList cs2 = resource.getColorStateList(R.color.class_title_color);
			beforeCheckedTextView.setTextColor(cs2);

			TextView nowCheckedTextView = (TextView) mTabWidget
					.findViewById(index);
			ColorStateList csl = resource.getColorStateList(R.color.class_title_color_sel);
			nowCheckedTextView.setTextColor(csl);
			current_index = index;

			tabScrollBorder(index);

		}

	};

	private OnPageChangeListener mPageChangeListener = new OnPageChangeListener() {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		// A tab click also reaches this method through setCurrentItem, so colours and the cursor
		// move are applied a second time with the same index. Because curX already equals nextX,
		// tabScrollBorder then returns and the running slide goes on.
		public void onPageSelected(int index) {
			// Runs for swipes as well as tab clicks and keeps the TabWidget, the colours,
			// current_index and the cursor in step with the page.
			mTabWidget.setCurrentTab(index);

			TextView beforeCheckedTextView = (TextView) mTabWidget
					.findViewById(current_index);
			Resources resource = getApplication()
					.getBaseContext().getResources();
			ColorStateList cs2 = resource.getColorStateList(R.color.class_title_color);
			beforeCheckedTextView.setTextColor(cs2);

			TextView nowCheckedTextView = (TextView) mTabWidget
					.findViewById(index);
			ColorStateList cs1 = resource.getColorStateList(R.color.class_title_color_sel);
			nowCheckedTextView.setTextColor(cs1);

			current_index = index;

			tabScrollBorder(index);

		}

	};
	private LinearLayout lab_exam_hosptial_li;
	private LinearLayout lab_exam_patient_li;

	/**
	 * Builds a new adapter on every opening, so the highlighted row follows the current
	 * authorityId.
	 */
	private void showHospitalPopup(View v) {
		View hospitalPopupView = LayoutInflater.from(this).inflate(
				R.layout.hospitalname_list, null);
		ListView hospitalListView = (ListView) hospitalPopupView
				.findViewById(R.id.hospital_name);
		final PopupWindow commonPopupwindow = new PopupWindow();
		hospitalNameAdapter = new HospitalNameAdapter(this, hspBaseInfoList);
		hospitalNameAdapter.setBindAuthorityId(authorityId);
		hospitalListView.setAdapter(hospitalNameAdapter);
		commonPopupwindow.setContentView(hospitalPopupView);
		commonPopupwindow.setWidth(LayoutParams.MATCH_PARENT);
		commonPopupwindow.setHeight(LayoutParams.MATCH_PARENT);
		commonPopupwindow.setFocusable(true);
		commonPopupwindow.setTouchable(true);
		commonPopupwindow.setOutsideTouchable(true);
		commonPopupwindow.setAnimationStyle(R.style.AnimBottom1);
		// A transparent background drawable is set alongside outside-touchable, so a tap outside
		// the popup dismisses it.
		ColorDrawable dw = new ColorDrawable(0x00);
		commonPopupwindow.setBackgroundDrawable(dw);
		// The popup drops below the anchor row, shifted down 20 px.
		commonPopupwindow.showAsDropDown(v, 0, 20);
		commonPopupwindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				appointRecordcommon_image_common_patient1
				.setImageResource(R.drawable.chat_arrow_normal);
			}
		});
		hospitalListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions index hspBaseInfoList directly, since the adapter was built on
				// that list.
				HspBaseinfoBean hospitalname = hspBaseInfoList.get(position);
				appointRecordcommon_patient_name1.setText(hospitalname
						.getHspBaseinfoName());
				appointRecordcommon_image_common_patient1
						.setImageResource(R.drawable.chat_arrow_normal);
				// The static authority is updated here; the fragments are told to refresh once the
				// new patient list has loaded, so their reload uses the new hospital.
				authorityId = hospitalname.getAuthorityId();
				CheckReportActivity.setBindingauthorityId(authorityId);
				hospitalChanged = true;
				commonPopupwindow.dismiss();
				findCommonPatient();// 根据机构编号查询就诊人
			}
		});
	}

	/**
	 * Clears the list, then adds at most one local entry for the user. That entry comes from the
	 * first binding whose authority equals authorityId, so authorityId must be non-null when
	 * bindings exist. The method also sets bindingPid to that binding's pid. Rows from the server
	 * reply are appended after it.
	 */
	private void findCommonPatient() {// 当前登录用户和authorityId医院机构获取这个医院下面绑定就诊人pid
		commonPatialList.clear();
		if (bindingInfoList != null && bindingInfoList.size() > 0) {
			for (int i = 0; i < bindingInfoList.size(); i++) {
				if (authorityId.equals(bindingInfoList.get(i).getAuthorityId())) {
					bindingPid = bindingInfoList.get(i).getPid();
					// The self entry is built from the logged-in user's preference values, not
					// from the server.
					CommonPatientBean ship = new CommonPatientBean();
					ship.setUserId(userId);
					ship.setSecurityUserBaseinfoId(securityId);
					ship.setName(share.getString("name", null));
					ship.setIdNo(share.getString("idNo", null));
					ship.setMobelPhone(share.getString("mobileTel", null));
					ship.setSexName(share.getString("connConfigSexName",
							null));
					ship.setBindingPid(bindingPid);
					ship.setRelationshipName("本人");
					commonPatialList.add(ship);
					break;
				}
			}
		}
		// The request body carries only the phone user id; the hospital goes to GetDataTask as its
		// own argument.
		JSONObject jo = new JSONObject();
		try {
			jo.put("phone_user_id", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new GetDataTask(jo.toString(),
				"findCommonPatient", "attr", authorityId) {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(String result) {
				// Only a non-empty reply with flag "0" sends message 1. An empty reply, any other
				// flag or a JSON error sends nothing, so the labels, the adapter and the report
				// area keep their previous state.
				boolean notEmpty = StringUtil.notEmpty(result);
				try {
					if (notEmpty) {
						JSONObject jObj = new JSONObject(result);
						String flag = jObj.getString("flag");
						if ("0".equals(flag)) {
							JSONArray ja = jObj.getJSONArray("data");
							if (ja != null && ja.length() > 0) {
								for (int i = 0; i < ja.length(); i++) {
									// Each array element is converted back to text and parsed into
									// a CommonPatientBean, then appended after the local entry.
									CommonPatientBean bean = JsonUtils.fromJson(
											ja.getJSONObject(i).toString(),
											CommonPatientBean.class);
									commonPatialList.add(bean);
								}
							}
							// Sent even when "data" is empty, so the handler can still show the
							// self entry or the empty state.
							handler.sendEmptyMessage(1);
						}
					}
				} catch (JSONException e) {
				}
			}
		}.execute();
	}

	/**
	 * The highlighted row comes from the hidden bindingPid TextView, which both the handler and a
	 * row click update.
	 */
	private void showPatientPopup(View v) {
		View popupView = LayoutInflater.from(this).inflate(
				R.layout.inout_common_patient_list, null);
		ListView commonPatientListView = (ListView) popupView
				.findViewById(R.id.inout_common_patient);
		final PopupWindow commonPopupwindow = new PopupWindow();
		selectedPid = (String) reportcommon_common_patient_bindingPid
				.getText();
		inCommonPatientAdapter.setBindingPid(selectedPid);
		commonPatientListView.setAdapter(inCommonPatientAdapter);
		commonPopupwindow.setContentView(popupView);
		commonPopupwindow.setWidth(LayoutParams.MATCH_PARENT);
		commonPopupwindow.setHeight(LayoutParams.MATCH_PARENT);
		commonPopupwindow.setFocusable(true);
		commonPopupwindow.setTouchable(true);
		commonPopupwindow.setOutsideTouchable(true);
		commonPopupwindow.setAnimationStyle(R.style.AnimBottom1);
		ColorDrawable dw = new ColorDrawable(0x00);
		commonPopupwindow.setBackgroundDrawable(dw);
		commonPopupwindow.showAsDropDown(v, 0, 20);
		commonPopupwindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				reportcommon_image_common_patient
						.setImageResource(R.drawable.chat_arrow_normal);
			}
		});
		commonPatientListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row is taken from the adapter, which shares commonPatialList with this
				// activity.
				CommonPatientBean commonPatientBean = (CommonPatientBean) inCommonPatientAdapter
						.getItem(position);
				reportcommon_patient_name.setText(commonPatientBean
						.getName());
				reportcommon_common_patient_bindingPid
						.setText(commonPatientBean.getBindingPid());
				reportcommon_image_common_patient
						.setImageResource(R.drawable.chat_arrow_normal);
				// Only the hidden TextView and the security id record this choice; the bindingPid
				// field stays as the handler last set it.
				securityId = commonPatientBean
						.getSecurityUserBaseinfoId();
				CheckReportActivity.setSecurityUserBaseInfoId(securityId);
				// 通知当前页的报告列表刷新
				if (current_index == 0) {
					if (ExamReportMasterFragment.show) {
						ExamReportMasterFragment.handler.sendEmptyMessage(ExamReportMasterFragment.REFRESH);
					}
				} else if (current_index == 1) {
					if (LabReportMasterFragment.show) {
						LabReportMasterFragment.handler.sendEmptyMessage(LabReportMasterFragment.REFRESH);
					}
				}
				commonPopupwindow.dismiss();
			}
		});
	}
	
	/**
	 * Shown when the patient row is tapped while the list is empty; its only button closes it.
	 */
	private void alertDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("选择常用就诊人提示");
		dialog.setMessage("该分院暂无就诊人");
		dialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.create().show();
	}
	
	/**
	 * Offered when the handler finds no patients and no stored bindings. Both buttons finish this
	 * activity: one opens BindPidActivity, the other returns to MainActivity.
	 */
	private void doAlertDialog() {
		Builder builder = new Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您还没有绑定就诊号,是否立即绑定?");
		builder.setPositiveButton("立即绑定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent intent=new Intent(CheckReportActivity.this,BindPidActivity.class);
								startActivity(intent);
								finish();
							}
				});
		builder.setNegativeButton("下次再说",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								startActivity(new Intent(CheckReportActivity.this,MainActivity.class));
								finish();
							}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}
}
