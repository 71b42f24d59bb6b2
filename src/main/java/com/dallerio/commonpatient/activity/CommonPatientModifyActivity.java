/*
 * Edits or deletes one saved patient record that arrives serialized in the launching Intent under
 * "relationshipBean". onCreate takes the record and the logged-in user's hospital list, preselects
 * the first hospital binding's authorityId and pid, and looks up that hospital's name; initView
 * then fills the form and routes every click to onClick. "Complete" runs field checks in order
 * before modifyCommonPatient sends the form as JSON through GetDataTask, while delete goes through
 * a confirmation dialog to deleteCommonPatient. Both requests pass the shared authorityId field,
 * which the hospital popup can change together with pid, and both return to the patient list on
 * flag "0".
 */
package com.dallerio.commonpatient.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.basic.activity.ActivitySupport;
import com.dallerio.basic.activity.GetPatientIdActivity;
import com.dallerio.basic.adapter.HosptialListAdapter;
import com.dallerio.basic.bean.json.BindingInfo;
import com.dallerio.basic.bean.json.HspBaseinfoBean;
import com.dallerio.basic.bean.json.UserInfo;
import com.dallerio.commonpatient.bean.CommonPatientBean;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;
import com.dallerio.util.VerifyIdCard;
import com.dallerio.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener for the form views and as Handler callback, so all button and message
 * dispatch runs through onClick and handleMessage.
 */
public class CommonPatientModifyActivity extends ActivitySupport implements
		OnClickListener, Callback {

	/**
	 * 返回标题栏
	 */
	private ImageButton common_patient_modify_back_home;
	/**
	 * 标题栏标题
	 */
	private TextView common_patient_modify_title_name;
	/**
	 * 完成
	 */
	private TextView complete_common_patient;
	/**
	 * 就诊人姓名
	 */
	private EditText common_modify_patient_name_edit;
	/**
	 * 就诊人身份证号
	 */
	private EditText common_modify_patient_idNo_edit;
	/**
	 * 就诊人手机号
	 */
	private EditText common_modify_patient_phone_edit;

	/**
	 * 交互更改的弹出窗以及内容
	 */
	private PopupWindow popupWindow;
	/**
	 * 就诊人关系
	 */
	private EditText common_modify_patient_relationship_edit;
	/**
	 * 删除常用联系人
	 */
	private Button delete_comm_patient;

	/**
	 * Created at the end of onCreate with this activity as its Callback; the popup's confirm
	 * button posts messages to it.
	 */
	private Handler handler;
	/**
	 * 直接进入到该页面的实体
	 */
	private CommonPatientBean bean = new CommonPatientBean();
	/**
	 * Per-hospital bindings of the record; each entry pairs an authorityId with a pid, and
	 * onCreate and the hospital popup search it by authorityId.
	 */
	private List<BindingInfo> bindinginfoList = new ArrayList<BindingInfo>();

	/**
	 * 存放医院信息
	 */
	private List<HspBaseinfoBean> hspBaseinfoList = new ArrayList<HspBaseinfoBean>();
	/**
	 * Filled from getUserInfo() in onCreate; stays null when no user info is available, leaving
	 * the hospital list empty.
	 */
	private UserInfo userInfo;
	/**
	 * Starts empty and is sent as the last argument of both GetDataTask requests, so it must
	 * reflect the hospital currently shown in comm_ed_hosptial.
	 */
	private String authorityId="";
	/**
	 * Shown in comm_pid and sent as "patientId" by modifyCommonPatient; reset to "" whenever a
	 * hospital without a matching binding is picked.
	 */
	private String pid="";
	private String hspBaseinfoName = "";
	private HosptialListAdapter adapter;
	
	
	/**
	 * Tapping it opens the hospital list popup instead of accepting typed text.
	 */
	private EditText comm_ed_hosptial;
	private EditText comm_pid;
	/**
	 * 获取pid号
	 */
	private TextView comm_modify_get_patient_id;
	/**
	 * 获取用户id
	 */
	private String phone_user_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pans the window rather than resizing the layout when the soft keyboard opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.common_patient_modify);
		 Intent intent = getIntent();
		 Bundle bundle = intent.getExtras();
		 // Replaces the default empty bean; if the extra is absent the bean is null and the
		 // binding lookup below is skipped.
		 bean = (CommonPatientBean) bundle.getSerializable("relationshipBean");
		userInfo = getUserInfo();
		if (userInfo != null) {
			hspBaseinfoList = userInfo.getHspBaseinfo();
		}
		if(bean!=null)
		{
			bindinginfoList = bean.getBindingInfoList();
			if (bindinginfoList != null && bindinginfoList.size() > 0) {
				// Only the first binding decides the initial selection, e.g. bindings
				// [{A,p1},{B,p2}] preselect hospital A with pid p1.
				pid = bindinginfoList.get(0).getPid();
				authorityId = bindinginfoList.get(0).getAuthorityId();
				if (hspBaseinfoList != null && hspBaseinfoList.size() > 0) {
					for (int i = 0; i < hspBaseinfoList.size(); i++) {
						// Compares against the hospital's authorityId string and stops at the
						// first match; with no match hspBaseinfoName stays "" and the hospital
						// field shows empty.
						if (authorityId != null
								&& authorityId.equals(hspBaseinfoList.get(i)
										.getAuthorityId().toString())) {
							hspBaseinfoName = hspBaseinfoList.get(i)
									.getHspBaseinfoName();
							break;
						}
					}
				}
			}
		}
		// Must run after bean and hspBaseinfoName are set, because it copies them into the views,
		// and before the visibility changes below, because it assigns delete_comm_patient.
		initView();
		
		SharedPreferences sp = getApplicationContext().getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		phone_user_id = sp.getString("userId", null);
		if(phone_user_id.equals(bean.getId()))
		{
			delete_comm_patient.setVisibility(View.GONE);
			complete_common_patient.setVisibility(View.GONE);
		}
		handler = new Handler(this);
	}

	/**
	 * Binds each view, copies the record's name, id number, phone and relationship into the
	 * fields, and uses the name as the title.
	 */
	private void initView() {
		common_patient_modify_back_home = (ImageButton) findViewById(R.id.common_patient_modify_back_home);
		common_patient_modify_back_home.setOnClickListener(this);
		common_patient_modify_title_name = (TextView) findViewById(R.id.common_patient_modify_title_name);
		common_patient_modify_title_name.setText(bean.getName());
		complete_common_patient = (TextView) findViewById(R.id.complete_common_patient);
		complete_common_patient.setOnClickListener(this);
		common_modify_patient_name_edit = (EditText) findViewById(R.id.common_modify_patient_name_edit);
		common_modify_patient_name_edit.setText(bean.getName());
		common_modify_patient_idNo_edit = (EditText) findViewById(R.id.common_modify_patient_idNo_edit);
		common_modify_patient_idNo_edit.setText(bean.getIdNo());
		common_modify_patient_phone_edit = (EditText) findViewById(R.id.common_modify_patient_phone_edit);
		common_modify_patient_phone_edit.setText(bean.getMobelPhone());
		common_modify_patient_relationship_edit = (EditText) findViewById(R.id.common_modify_patient_relationship_edit);
		common_modify_patient_relationship_edit.setText(bean
				.getRelationshipName());
		common_modify_patient_relationship_edit.setOnClickListener(this);
		comm_modify_get_patient_id = (TextView) findViewById(R.id.comm_modify_get_patient_id);
		comm_modify_get_patient_id.setOnClickListener(this);
		delete_comm_patient = (Button) findViewById(R.id.delete_comm_patient);
		delete_comm_patient.setOnClickListener(this);
		comm_ed_hosptial = (EditText) findViewById(R.id.comm_ed_hosptial);
		comm_ed_hosptial.setText(hspBaseinfoName);
		comm_ed_hosptial.setOnClickListener(this);
		comm_pid = (EditText) findViewById(R.id.comm_pid);
		comm_pid.setText(pid);
		// The pid taken from an existing binding starts read-only; it becomes editable only after
		// choosing a hospital with no binding.
		comm_pid.setEnabled(false);
	}

	/**
	 * Message 1 reports success and reopens the list, message 5 opens the delete confirmation, and
	 * any other code is ignored; returning false lets the Handler's own handleMessage run as well.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Utils.show(getApplicationContext(), "修改成功!");
			Intent intent = new Intent(CommonPatientModifyActivity.this,CommonPatientListActivty.class);
			startActivity(intent);
			finish();
			break;
		case 5:
			doAlertDialog();
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Checks run in this order and the first failure shows its toast and stops; only when
		// name, id number, phone format and relationship all pass is the request sent.
		case R.id.complete_common_patient:
			if (StringUtil.empty(common_modify_patient_name_edit.getText()
					.toString().trim())) {
				Utils.show(getApplicationContext(), "姓名不能为空");
			} else if (StringUtil.empty(common_modify_patient_idNo_edit
					.getText().toString().trim())) {
				Utils.show(getApplicationContext(), "身份证号码不能为空");
			} else if (!VerifyIdCard.verify(common_modify_patient_idNo_edit
					.getText().toString().trim())) {
				Utils.show(getApplicationContext(), "身份证号码不正确，请重新输入");
			} else if (StringUtil.empty(common_modify_patient_phone_edit
					.getText().toString().trim())) {
				Utils.show(getApplicationContext(), "手机号不能为空");
			} else if (!isPhone(common_modify_patient_phone_edit.getText()
					.toString().trim())) {
				Utils.show(getApplicationContext(), "手机号码不正确，请重新输入");
			} else if (StringUtil.empty(common_modify_patient_relationship_edit
					.getText().toString().trim())) {
				Utils.show(getApplicationContext(), "请选择一种关系");
			} else {
				modifyCommonPatient();
			}
			break;

		case R.id.common_patient_modify_back_home:
			finish();
			break;
		case R.id.comm_ed_hosptial:
			initPatientPopupWindow();
			break;
		case R.id.common_modify_patient_relationship_edit:
			// flag true with relationFlag true makes the popup show only the relationship radio
			// group and write the choice into the relationship field.
			initPopupWindow(true, "关系", null, common_modify_patient_relationship_edit, null, null, true);
			break;
		case R.id.delete_comm_patient:
			doAlertDialog();
			break;
		case R.id.comm_modify_get_patient_id:
			// Opens the pid lookup screen with a plain startActivity, so no result is delivered
			// back to this form.
			Intent intent = new Intent(CommonPatientModifyActivity.this,GetPatientIdActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the update body from the trimmed form values plus the record id; if building the JSON
	 * throws, the method returns without sending anything.
	 */
	private void modifyCommonPatient() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("id", bean.getId());
			jo.put("name", common_modify_patient_name_edit.getText().toString().trim());
			jo.put("idNo", common_modify_patient_idNo_edit.getText().toString().trim());
			jo.put("relationshipName", common_modify_patient_relationship_edit.getText().toString().trim());
			jo.put("mobelPhone",
					common_modify_patient_phone_edit.getText().toString()
							.trim());
			// Comes from comm_pid, so it carries either the binding's pid or a value typed after
			// picking an unbound hospital.
			jo.put("patientId", comm_pid.getText().toString().trim());
		} catch (JSONException e) {
			return;
		}
		// The operation name and "attr" select the server call, and authorityId ties the update to
		// the hospital currently selected.
		new GetDataTask(jo.toString(), "modifyCommonPatient", "attr",authorityId) {
			@Override
			protected void onPreExecute() {
			};

			@Override
			protected void onPostExecute(String result) {
				stopProgressDialog();
				// An empty result counts as a network failure; otherwise flag "0" means success
				// and any other flag shows the server's "err" text, while a missing key or bad
				// JSON falls into the generic error toast.
				if (StringUtil.empty(result)) {
					Utils.show(getApplicationContext(), "网络连接失败！");
				} else {
					try {
						JSONObject jObj = new JSONObject(result);

						String flag = jObj.getString("flag");
						if ("0".equals(flag)) {
							startActivity(new Intent(CommonPatientModifyActivity.this, CommonPatientListActivty.class));
							finish();
						} else {
							String err = jObj.getString("err");
							Utils.show(getApplicationContext(), err);
						}
					} catch (JSONException e) {
						Utils.show(getApplicationContext(), "程序出现异常");
					}
				}
			};

		}.execute();
	}

	/**
	 * 定义弹出窗
	 */
	private void initPopupWindow(final boolean flag, String text,
			String oldString, final TextView textView, Integer inputTye,
			String hint, final boolean relationFlag) {
		// flag and relationFlag choose one of three modes: flag false shows a free-text field,
		// flag true alone shows the sex radio group, and both true show the relationship radio
		// group.
		popupWindow = new PopupWindow();
		popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);

		View view = LayoutInflater.from(this).inflate(
				R.layout.basic_modifypopup_layout, null);
		TextView tv = (TextView) view.findViewById(R.id.title_discrib);
		tv.setText(text);

		final EditText et = (EditText) view.findViewById(R.id.modifiedText);
		final RadioGroup rg = (RadioGroup) view
				.findViewById(R.id.sex_radiogroup);
		final RadioGroup relationship = (RadioGroup) view
				.findViewById(R.id.relationship_radiogroup);
		if (flag) {
			if (relationFlag) {
				rg.setVisibility(View.GONE);
				et.setVisibility(View.GONE);
				relationship.setVisibility(View.VISIBLE);

			} else {
				rg.setVisibility(View.VISIBLE);
				et.setVisibility(View.GONE);
				relationship.setVisibility(View.GONE);
			}
		} else {
			et.setVisibility(View.VISIBLE);
			rg.setVisibility(View.GONE);
			relationship.setVisibility(View.GONE);
		}
		// The input type is applied only when given, and an empty or null oldString clears the
		// text field.
		if (inputTye != null)
			et.setInputType(inputTye);
		et.setText(StringUtil.isEmpty(oldString) ? "" : oldString);
		if (hint != null && hint.trim().length() > 0) {
			et.setHint(hint);
			et.setHintTextColor(Color.GRAY);
		}

		Button btn_cancle = (Button) view.findViewById(R.id.cancle);
		btn_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		Button btn_sure = (Button) view.findViewById(R.id.sure);
		btn_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flag) {
					if (relationFlag) {
						// With nothing checked the popup stays open and message 3 is posted
						// instead of writing a value.
						if (relationship.getCheckedRadioButtonId() == -1) {
							handler.sendEmptyMessage(3);
							return;
						}
						// Maps the checked id to a label; any id other than relatives or friend
						// yields the third label.
						textView
								.setText(relationship.getCheckedRadioButtonId() == R.id.relationship_relatives ? "亲属"
										: relationship
												.getCheckedRadioButtonId() == R.id.relationship_friend ? "朋友"
												: "其他");
					} else {
						if (rg.getCheckedRadioButtonId() == -1) {
							handler.sendEmptyMessage(3);
							return;
						}
						textView
								.setText(rg.getCheckedRadioButtonId() == R.id.sex_fimal ? "女"
										: "男");
					}
				} else {
					textView.setText(et.getText().toString());
				}
				// Dismisses only after a value has been written, so an invalid choice keeps the
				// popup on screen.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true); // 获取焦点
		popupWindow.setAnimationStyle(R.style.AnimBottom1);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置弹出窗口的背景
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.mystyle);
		// 自定义显示的view
		popupWindow.showAtLocation(
				(View) findViewById(R.id.common_patient_modify), Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 删除常用联系人
	 */
	private void deleteCommonPatient() {
		// Deletion needs only the record id; the request still carries the current authorityId.
		JSONObject jdelete = new JSONObject();
		try {
			jdelete.put("id", bean.getId());
		} catch (JSONException e) {
			Utils.show(getApplicationContext(), "程序出现异常");
			return;
		}
		new GetDataTask(jdelete.toString(), "deleteCommonPatient", "attr",authorityId) {

			@Override
			protected void onPreExecute() {
				// The inherited progressDialog is created once and reused on later deletions, then
				// closed by stopProgressDialog in onPostExecute.
				if (progressDialog == null) {
					progressDialog = CustomProgressDialog
							.createDialog(CommonPatientModifyActivity.this);
					progressDialog.setMessage("正在删除...");
				}
				progressDialog.show();
			}

			@Override
			protected void onPostExecute(String result) {
				stopProgressDialog();
				if (StringUtil.empty(result)) {
					Utils.show(getApplicationContext(), "网络连接失败");
				} else {
					Log.e("删除常用就诊人结果", result);
					try {
						JSONObject json = new JSONObject(result);
						String flag = json.getString("flag");
						// Same contract as the update: flag "0" reopens the list and finishes, any
						// other flag shows a fixed failure message.
						if ("0".equals(flag)) {
							Utils.show(getApplicationContext(), "删除常用就诊人成功！");
							Intent intent = new Intent(CommonPatientModifyActivity.this, CommonPatientListActivty.class);
							startActivity(intent);
							finish();
						} else {
							Utils.show(getApplicationContext(), "删除常用就诊人失败！");
						}
					} catch (JSONException e) {
						Utils.show(getApplicationContext(), "程序出现异常");
					}

				}

			}

		}.execute();

	}
	/**
	 * Accepts exactly eleven digits, e.g. "13800138000" passes while "+8613800138000" or a
	 * ten-digit number fails.
	 */
	private boolean isPhone(String mobiles) {
		Pattern p = Pattern.compile("^[\\d]{11}$");
		return (p.matcher(mobiles).matches());
	}
	/**
	 * Deletion happens only from the positive button; cancelling just closes the dialog and leaves
	 * the record untouched.
	 */
	private void doAlertDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				CommonPatientModifyActivity.this);
		builder.setTitle("提示");
		builder.setMessage("确认删除就诊人?");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				 deleteCommonPatient();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();

	}
	/**
	 * Builds a fresh adapter over hspBaseinfoList each time and shows the list as a full-screen
	 * popup.
	 */
	private void initPatientPopupWindow() {
			View popupWindow_view = LayoutInflater.from(this).inflate(
					R.layout.my_hosptial_list, null);
			popupWindow = new PopupWindow();
			popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);

			ListView lv = (ListView) popupWindow_view
					.findViewById(R.id.hosptial_list);
			adapter = new HosptialListAdapter(hspBaseinfoList,
					getApplicationContext());

			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					// Picking a hospital resets pid and then searches the bindings for the same
					// authorityId, e.g. choosing B with binding {B,p2} fills p2 and locks the
					// field, while choosing C with no binding leaves pid "" and unlocks it for
					// typing.
					authorityId = hspBaseinfoList.get(position).getAuthorityId();
					hspBaseinfoName = hspBaseinfoList.get(position).getHspBaseinfoName();
						pid = "";
					if (bindinginfoList != null && bindinginfoList.size() > 0) {
						for (int j = 0; j < bindinginfoList.size(); j++) {
							if (authorityId != null
									&& authorityId.equals(bindinginfoList
											.get(j).getAuthorityId().toString())) {
									pid = bindinginfoList.get(j).getPid();
								break;
							}
						}
					}
						comm_ed_hosptial.setText(hspBaseinfoName);
						comm_pid.setText(pid);
						// Delete is shown only when the chosen hospital has a bound pid and the
						// record id differs from the stored userId; an unbound hospital always
						// hides it.
						if(StringUtil.notEmpty(pid))
						{
							comm_pid.setEnabled(false);
							if(phone_user_id.equals(bean.getId()))
							{
								delete_comm_patient.setVisibility(View.GONE);
							}else{
								delete_comm_patient.setVisibility(View.VISIBLE);
							}
							
						}else{
							comm_pid.setEnabled(true);
							delete_comm_patient.setVisibility(View.GONE);
						}

				}
			});
			popupWindow.setContentView(popupWindow_view);
			popupWindow.setFocusable(true); // 获取焦点
			popupWindow.setAnimationStyle(R.style.AnimBottom1);
			// 实例化一个ColorDrawable颜色为半透明
			ColorDrawable dw = new ColorDrawable(0xB0000000);
			// 设置弹出窗口的背景
			popupWindow.setBackgroundDrawable(dw);
			popupWindow.setOutsideTouchable(false);
			popupWindow.setTouchable(true);
			popupWindow.setAnimationStyle(R.style.mystyle);
			// 自定义显示的view
			popupWindow.showAtLocation(
					(View) findViewById(R.id.common_patient_modify), Gravity.BOTTOM, 0, 0);
	
	}

	
}
