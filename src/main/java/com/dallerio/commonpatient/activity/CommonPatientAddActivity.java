package com.dallerio.commonpatient.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.basic.activity.ActivitySupport;
import com.dallerio.basic.activity.GetPatientIdActivity;
import com.dallerio.basic.adapter.HosptialListAdapter;
import com.dallerio.basic.bean.json.HspBaseinfoBean;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;
import com.dallerio.util.VerifyIdCard;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加常用就诊人：姓名、身份证号、手机号、关系、医院(分院)和该院就诊号(选填)。
 * 由常用就诊人列表(startActivityForResult)和网页的选择就诊人弹窗打开，添加成功返回 RESULT_OK。
 */
public class CommonPatientAddActivity extends ActivitySupport implements OnClickListener {

	/** 与修改页的关系单选一致 */
	private static final String[] RELATIONSHIPS = { "亲属", "朋友", "其他" };

	private EditText common_add_patient_name_edit;
	private EditText common_add_patient_idNo_edit;
	private EditText common_add_patient_phone_edit;
	private EditText common_add_patient_relationship_edit;
	private EditText common_add_fenyuan_edit;
	private EditText common_add_patient_pid_edit;
	private PopupWindow popupWindow;

	private List<HspBaseinfoBean> hspBaseinfoList = new ArrayList<HspBaseinfoBean>();
	private String authorityId = "";
	private String phone_user_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.common_patient_add);
		SharedPreferences sp = getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		phone_user_id = sp.getString("userId", null);
		if (getUserInfo().getHspBaseinfo() != null) {
			hspBaseinfoList = getUserInfo().getHspBaseinfo();
		}

		((ImageButton) findViewById(R.id.common_patient_add_back_home)).setOnClickListener(this);
		findViewById(R.id.complete_common_patient).setOnClickListener(this);
		findViewById(R.id.comm_add_get_patient_id).setOnClickListener(this);
		findViewById(R.id.comm_add_fenyuan_pic).setOnClickListener(this);
		common_add_patient_name_edit = (EditText) findViewById(R.id.common_add_patient_name_edit);
		common_add_patient_idNo_edit = (EditText) findViewById(R.id.common_add_patient_idNo_edit);
		common_add_patient_phone_edit = (EditText) findViewById(R.id.common_add_patient_phone_edit);
		common_add_patient_relationship_edit = (EditText) findViewById(R.id.common_add_patient_relationship_edit);
		common_add_patient_relationship_edit.setOnClickListener(this);
		common_add_fenyuan_edit = (EditText) findViewById(R.id.common_add_fenyuan_edit);
		common_add_fenyuan_edit.setOnClickListener(this);
		common_add_patient_pid_edit = (EditText) findViewById(R.id.common_add_patient_pid_edit);
		// 默认选中第一家医院
		if (hspBaseinfoList.size() > 0) {
			authorityId = hspBaseinfoList.get(0).getAuthorityId();
			common_add_fenyuan_edit.setText(hspBaseinfoList.get(0).getHspBaseinfoName());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_patient_add_back_home:
			finish();
			break;
		case R.id.common_add_patient_relationship_edit:
			initRelationshipPopupWindow();
			break;
		case R.id.common_add_fenyuan_edit:
		case R.id.comm_add_fenyuan_pic:
			initHosptialPopupWindow();
			break;
		case R.id.comm_add_get_patient_id:
			startActivity(new Intent(CommonPatientAddActivity.this, GetPatientIdActivity.class));
			break;
		case R.id.complete_common_patient:
			String idNo = common_add_patient_idNo_edit.getText().toString().trim();
			String phone = common_add_patient_phone_edit.getText().toString().trim();
			if (StringUtil.empty(common_add_patient_name_edit.getText().toString().trim())) {
				Utils.show(getApplicationContext(), "姓名不能为空");
			} else if (StringUtil.empty(idNo)) {
				Utils.show(getApplicationContext(), "身份证号码不能为空");
			} else if (!VerifyIdCard.verify(idNo)) {
				Utils.show(getApplicationContext(), "身份证号码不正确，请重新输入");
			} else if (StringUtil.empty(phone)) {
				Utils.show(getApplicationContext(), "手机号不能为空");
			} else if (!Pattern.compile("^[\\d]{11}$").matcher(phone).matches()) {
				Utils.show(getApplicationContext(), "手机号码不正确，请重新输入");
			} else if (StringUtil.empty(common_add_patient_relationship_edit.getText().toString().trim())) {
				Utils.show(getApplicationContext(), "请选择一种关系");
			} else if (StringUtil.empty(authorityId)) {
				Utils.show(getApplicationContext(), "请选择医院");
			} else {
				addCommonPatient(idNo, phone);
			}
			break;
		default:
			break;
		}
	}

	private void addCommonPatient(String idNo, String phone) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("phone_user_id", phone_user_id);
			jo.put("name", common_add_patient_name_edit.getText().toString().trim());
			jo.put("idNo", idNo);
			jo.put("mobelPhone", phone);
			// 身份证号倒数第二位的奇偶决定性别
			jo.put("sexName", Integer.parseInt(idNo.substring(idNo.length() - 2, idNo.length() - 1)) % 2 == 0 ? "女" : "男");
			jo.put("relationshipName", common_add_patient_relationship_edit.getText().toString().trim());
			jo.put("patientId", common_add_patient_pid_edit.getText().toString().trim());
		} catch (JSONException e) {
			return;
		}
		new GetDataTask(jo.toString(), "addCommonPatient", "attr", authorityId) {
			@Override
			protected void onPreExecute() {
				startProgressDialog();
			}

			@Override
			protected void onPostExecute(String result) {
				stopProgressDialog();
				if (StringUtil.empty(result)) {
					Utils.show(getApplicationContext(), "网络连接失败！");
					return;
				}
				try {
					JSONObject jObj = new JSONObject(result);
					if ("0".equals(jObj.getString("flag"))) {
						Utils.show(getApplicationContext(), "添加常用就诊人成功！");
						setResult(RESULT_OK);
						finish();
					} else {
						Utils.show(getApplicationContext(), jObj.optString("err", "添加常用就诊人失败！"));
					}
				} catch (JSONException e) {
					Utils.show(getApplicationContext(), "添加常用就诊人失败！");
				}
			}
		}.execute();
	}

	private void initRelationshipPopupWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.common_patient_add_popup, null);
		ListView lv = (ListView) view.findViewById(R.id.common_patient_add_popup_list);
		lv.setAdapter(new ArrayAdapter<String>(this, R.layout.comm_patient_relationship_item,
				R.id.common_patient_relationship_item, RELATIONSHIPS));
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				common_add_patient_relationship_edit.setText(RELATIONSHIPS[position]);
				popupWindow.dismiss();
			}
		});
		view.findViewById(R.id.quxiao).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		showPopup(view);
	}

	private void initHosptialPopupWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.my_hosptial_list, null);
		ListView lv = (ListView) view.findViewById(R.id.hosptial_list);
		lv.setAdapter(new HosptialListAdapter(hspBaseinfoList, getApplicationContext()));
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				authorityId = hspBaseinfoList.get(position).getAuthorityId();
				common_add_fenyuan_edit.setText(hspBaseinfoList.get(position).getHspBaseinfoName());
				popupWindow.dismiss();
			}
		});
		showPopup(view);
	}

	private void showPopup(View view) {
		popupWindow = new PopupWindow();
		popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xB0000000));
		popupWindow.setOutsideTouchable(false);
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.mystyle);
		popupWindow.showAtLocation((View) findViewById(R.id.common_patient_id), Gravity.BOTTOM, 0, 0);
	}
}
