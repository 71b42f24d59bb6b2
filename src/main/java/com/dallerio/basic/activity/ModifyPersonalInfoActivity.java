/*
 * Lets the user edit name, sex, phone and email one field at a time in a popup, while the ID
 * number stays read-only. Each row tap opens initPopupWindow with a field index. Confirm validates
 * the input, applies the single change to the value from getUserInfo and passes it to save. save
 * posts the whole record to saveUserInfo; only on ret "200" does it store the record locally,
 * replace userInfo, redraw and call renovate when it is set.
 */
package com.dallerio.basic.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.basic.bean.json.SaveUser;
import com.dallerio.basic.bean.json.UserInfo;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息：姓名、性别、手机号、邮箱可修改，身份证号只显示。每次修改都提交到服务端，成功后写回
 * 本地用户信息，并通过 renovate 通知个人中心刷新。
 */
public class ModifyPersonalInfoActivity extends ActivitySupport implements OnClickListener {

	/** 个人中心在打开本页前设置，用于修改成功后刷新姓名、性别和手机号 */
	public static RenovateCallBack renovate;

	/**
	 * The personal center implements this and assigns it to renovate; it is called once per
	 * successful save.
	 */
	public interface RenovateCallBack {
		void renovateCallBack();
	}

	private TextView userName;
	private TextView userSex;
	private TextView userIdNo;
	private TextView userPhone;
	private TextView userMail;
	private PopupWindow popupWindow;
	/**
	 * User info shown on screen; it is replaced only after the server accepts a save.
	 */
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic_modifypersonalinfo_activity);
		((TextView) findViewById(R.id.title)).setText("个人信息");
		ImageButton btn_back = (ImageButton) findViewById(R.id.backImg);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		userName = (TextView) findViewById(R.id.userName);
		userSex = (TextView) findViewById(R.id.userSex);
		userIdNo = (TextView) findViewById(R.id.userIdNo);
		userPhone = (TextView) findViewById(R.id.userPhone);
		userMail = (TextView) findViewById(R.id.userMail);
		findViewById(R.id.title1).setOnClickListener(this);
		findViewById(R.id.title2).setOnClickListener(this);
		findViewById(R.id.title4).setOnClickListener(this);
		findViewById(R.id.title5).setOnClickListener(this);
		// Read once here; each later edit starts from its own getUserInfo call rather than from
		// this field.
		userInfo = getUserInfo();
		showInfo();
	}

	private void showInfo() {
		userName.setText(text(userInfo.getName()));
		userSex.setText(text(userInfo.getCommConfigSexName()));
		userIdNo.setText(text(userInfo.getIdNo()));
		userPhone.setText(text(userInfo.getMobileTel()));
		userMail.setText(text(userInfo.getEmail()));
	}

	/**
	 * Turns empty values into "" before they are displayed or placed in the edit box.
	 */
	private String text(String s) {
		return StringUtil.isEmpty(s) ? "" : s;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImg:
			finish();
			break;
		case R.id.title1:
			initPopupWindow(0, "姓名", userInfo.getName(), InputType.TYPE_CLASS_TEXT);
			break;
		case R.id.title2:
			// The sex field passes a null inputType, which the field 1 branch never reads.
			initPopupWindow(1, "性别", userInfo.getCommConfigSexName(), null);
			break;
		case R.id.title4:
			initPopupWindow(2, "手机号", userInfo.getMobileTel(), InputType.TYPE_CLASS_PHONE);
			break;
		case R.id.title5:
			initPopupWindow(3, "邮箱", userInfo.getEmail(), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
			break;
		default:
			break;
		}
	}

	/**
	 * 修改弹出窗：field 0 姓名，1 性别(单选)，2 手机号，3 邮箱
	 */
	private void initPopupWindow(final int field, String text, String oldString, Integer inputType) {
		popupWindow = new PopupWindow();
		popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		View view = LayoutInflater.from(this).inflate(R.layout.basic_modifypopup_layout, null);
		((TextView) view.findViewById(R.id.title_discrib)).setText(text);
		final EditText et = (EditText) view.findViewById(R.id.modifiedText);
		final RadioGroup rg = (RadioGroup) view.findViewById(R.id.sex_radiogroup);
		// The relationship selector is part of this layout but stays hidden on this page.
		view.findViewById(R.id.relationship_radiogroup).setVisibility(View.GONE);
		if (field == 1) {
			et.setVisibility(View.GONE);
			rg.setVisibility(View.VISIBLE);
			// Only an exact "女" or "男" preselects a button; any other value leaves both unchecked,
			// and confirm then rejects it.
			if ("女".equals(oldString)) {
				rg.check(R.id.sex_fimal);
			} else if ("男".equals(oldString)) {
				rg.check(R.id.sex_mal);
			}
		} else {
			et.setVisibility(View.VISIBLE);
			rg.setVisibility(View.GONE);
			// inputType is unboxed here, so every field except sex must pass a non-null value.
			et.setInputType(inputType);
			et.setText(text(oldString));
		}
		((Button) view.findViewById(R.id.cancle)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		((Button) view.findViewById(R.id.sure)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Changes go onto the value getUserInfo returns, not onto userInfo, which is
				// replaced only after the server accepts the save.
				UserInfo changed = getUserInfo();
				String value = et.getText().toString().trim();
				switch (field) {
				case 0:
					// Input is trimmed, so a name made only of whitespace is rejected.
					if (StringUtil.empty(value)) {
						Utils.show(getApplicationContext(), "姓名不能为空");
						return;
					}
					changed.setName(value);
					break;
				case 1:
					if (rg.getCheckedRadioButtonId() == -1) {
						Utils.show(getApplicationContext(), "请选择性别");
						return;
					}
					// Female maps to id "2" and any other checked button to "1"; the name is set
					// alongside so id and name stay in step.
					boolean female = rg.getCheckedRadioButtonId() == R.id.sex_fimal;
					changed.setCommConfigSexId(female ? "2" : "1");
					changed.setCommConfigSexName(female ? "女" : "男");
					break;
				case 2:
					// Same 11-digit rule as login, applied after trimming; e.g. 10 digits or an
					// inner space are rejected.
					if (!Pattern.compile("^[\\d]{11}$").matcher(value).matches()) {
						Utils.show(getApplicationContext(), "手机号码不正确，请重新输入");
						return;
					}
					changed.setMobileTel(value);
					break;
				default:
					if (StringUtil.notEmpty(value) && !value.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$")) {
						Utils.show(getApplicationContext(), "邮箱格式不正确");
						return;
					}
					changed.setEmail(value);
					break;
				}
				// The popup closes before the request, so after a failed save the user must reopen
				// the field.
				popupWindow.dismiss();
				save(changed);
			}
		});
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		// The partly transparent black fills the full-screen window behind the form.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xB0000000));
		popupWindow.setOutsideTouchable(false);
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.mystyle);
		popupWindow.showAtLocation((View) findViewById(R.id.modifyperson_all), Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 提交修改后的个人信息，成功后保存到本地
	 */
	private void save(final UserInfo changed) {
		// Every editable field is sent, not only the changed one, so the server always receives
		// the whole record.
		JSONObject jo = new JSONObject();
		try {
			jo.put("userId", changed.getUserId());
			jo.put("name", changed.getName());
			jo.put("commConfigSexId", changed.getCommConfigSexId());
			jo.put("commConfigSexName", changed.getCommConfigSexName());
			jo.put("mobileTel", changed.getMobileTel());
			jo.put("email", changed.getEmail());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new GetDataTask(jo.toString(), "saveUserInfo", "attr") {
			@Override
			protected void onPreExecute() {
				startProgressDialog();
			}

			@Override
			protected void onPostExecute(String result) {
				stopProgressDialog();
				// An empty result, or one that parses to null, is reported as a network failure.
				SaveUser re = StringUtil.isEmpty(result) ? null : JsonUtils.fromJson(result, SaveUser.class);
				if (re == null) {
					Utils.show(getApplicationContext(), "网络连接失败！");
				} else if ("200".equals(re.getRet())) {
					// A returned base-info id replaces the local one; when none comes back, the
					// existing id is kept.
					if (StringUtil.notEmpty(re.getSecurityUserBaseInfoId())) {
						changed.setSecurityUserBaseinfoId(re.getSecurityUserBaseInfoId());
					}
					// Storage is written first and userInfo is swapped and redrawn afterwards, so
					// the screen and stored data match.
					saveUserInfo(changed);
					userInfo = changed;
					showInfo();
					Utils.show(getApplicationContext(), "修改成功");
					if (renovate != null) {
						renovate.renovateCallBack();
					}
				} else {
					try {
						// A reply other than 200 shows the server's err text, or the default
						// message when err is missing or the body is not a JSON object.
						Utils.show(getApplicationContext(), new JSONObject(result).optString("err", "修改失败"));
					} catch (JSONException e) {
						Utils.show(getApplicationContext(), "修改失败");
					}
				}
			}
		}.execute();
	}
}
