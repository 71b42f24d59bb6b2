/*
 * Signs a user in with a phone number and password and then routes to the next screen. onCreate
 * fills in the last phone number, and also the password when remember was checked, from the
 * account preferences. doLogin validates the input and posts to the login service; on ret "200" it
 * stores the user info and credentials before toTarget picks the destination. toTarget or
 * onBackPressed reads and clears the static target fields, so callers set them just before
 * starting this activity.
 */
package com.dallerio.basic.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.basic.bean.json.UserInfo;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 *
 * 调用方可以在启动前通过setClazz/setUrl暂存登录后要打开的页面(菜单的menuTarget/menuUrl)，
 * 通过setFROM说明从哪里来："DOCTOR"(医生排班页，登录后返回该页)，"personal"(个人中心退出登录，
 * 宿主已关闭，登录后回到首页)。这些值只用一次，登录成功后清空。
 */
public class LoginActivity extends ActivitySupport implements View.OnClickListener {

	/**
	 * Static so callers can set them before the activity exists; they stay set across instances
	 * until they are cleared.
	 */
	private static String clazz;
	private static String url;
	private static String FROM;

	private EditText login;
	private EditText pwd;
	private ImageButton claer_but;
	private CheckBox showPassword;
	private CheckBox rePassword;
	private TextView forgetPassword;
	private Button login_but;
	private TextView register;

	public static void setClazz(String clazz) {
		LoginActivity.clazz = clazz;
	}

	public static void setUrl(String url) {
		LoginActivity.url = url;
	}

	public static void setFROM(String from) {
		LoginActivity.FROM = from;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic_login);
		login = (EditText) findViewById(R.id.login);
		pwd = (EditText) findViewById(R.id.pwd);
		claer_but = (ImageButton) findViewById(R.id.claer_but);
		showPassword = (CheckBox) findViewById(R.id.persal);
		rePassword = (CheckBox) findViewById(R.id.rePassword);
		forgetPassword = (TextView) findViewById(R.id.forgetPassword);
		login_but = (Button) findViewById(R.id.login_but);
		register = (TextView) findViewById(R.id.register);
		claer_but.setOnClickListener(this);
		forgetPassword.setOnClickListener(this);
		login_but.setOnClickListener(this);
		register.setOnClickListener(this);
		// 显示密码
		showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The class flag is OR-ed in because a variation alone does not make a text field;
				// each toggle replaces the whole input type.
				pwd.setInputType(isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT
						: InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				// Puts the cursor back at the end of the password after the input type changes.
				pwd.setSelection(pwd.getText().length());
			}
		});
		// 上次登录的手机号，记住密码时连同密码一起填好
		SharedPreferences account = getSharedPreferences("account", Context.MODE_PRIVATE);
		// The defaults, empty and false, mean a first run shows blank fields and an unchecked box.
		login.setText(account.getString("mobileTel", ""));
		boolean remember = account.getBoolean("rePassword", false);
		rePassword.setChecked(remember);
		if (remember) {
			pwd.setText(account.getString("password", ""));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.claer_but:
			login.setText("");
			break;
		case R.id.login_but:
			doLogin();
			break;
		case R.id.register:
			// 注册：手机号在本页填写，姓名、身份证号和密码在下一页填写
			String mobileTel = login.getText().toString().trim();
			// Exactly eleven digits are required, as in isPhone; nothing is sent to the server at
			// this step.
			if (!isPhone(mobileTel)) {
				Utils.show(getApplicationContext(), "请输入正确的手机号码");
				break;
			}
			Intent in = new Intent(LoginActivity.this, AddPasswordActivity.class);
			in.putExtra("mobileTel", mobileTel);
			startActivity(in);
			break;
		case R.id.forgetPassword:
			Utils.show(getApplicationContext(), "请携带身份证到医院服务台重置密码");
			break;
		default:
			break;
		}
	}

	private void doLogin() {
		final String mobileTel = login.getText().toString().trim();
		final String password = pwd.getText().toString().trim();
		// Both values are trimmed before the emptiness check, so input made only of whitespace
		// counts as empty.
		if (StringUtil.empty(mobileTel)) {
			Utils.show(getApplicationContext(), "手机号不能为空");
			return;
		}
		if (StringUtil.empty(password)) {
			Utils.show(getApplicationContext(), "密码不能为空");
			return;
		}
		JSONObject jo = new JSONObject();
		try {
			jo.put("mobileTel", mobileTel);
			jo.put("pwd", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The request carries the phone number and password as plain JSON fields.
		new GetDataTask(jo.toString(), "login", "attr") {
			@Override
			protected void onPreExecute() {
				startProgressDialog();
			}

			@Override
			protected void onPostExecute(String result) {
				stopProgressDialog();
				if (StringUtil.isEmpty(result)) {
					Utils.show(getApplicationContext(), "网络连接失败，请稍后重试");
					return;
				}
				try {
					JSONObject obj = new JSONObject(result);
					if ("200".equals(obj.optString("ret"))) {
						// getJSONObject throws if info is missing, which falls into the catch
						// below and shows the generic failure.
						UserInfo info = JsonUtils.fromJson(obj.getJSONObject("info").toString(), UserInfo.class);
						if (info == null) {
							Utils.show(getApplicationContext(), "登录失败");
							return;
						}
						saveUserInfo(info);
						// ChangePwdActivity 用这里保存的密码校验旧密码
						SharedPreferences.Editor editor = getSharedPreferences("account", Context.MODE_PRIVATE).edit();
						// The password is written even when remember is unchecked; the checkbox
						// only decides whether onCreate fills it in next time.
						editor.putString("mobileTel", mobileTel);
						editor.putString("password", password);
						editor.putBoolean("rePassword", rePassword.isChecked());
						editor.commit();
						Utils.show(getApplicationContext(), "登录成功");
						toTarget();
					} else {
						String err = obj.optString("err");
						// Server error text takes priority; an empty err falls back to the
						// wrong-credentials message.
						Utils.show(getApplicationContext(), StringUtil.notEmpty(err) ? err : "手机号或密码错误");
					}
				} catch (JSONException e) {
					Utils.show(getApplicationContext(), "登录失败");
				}
			}
		}.execute();
	}

	/**
	 * 登录成功后的去向：从医生排班页来的回到该页；暂存了菜单目标的打开该目标(类名打不开时按网页打开)；
	 * 其余回到首页。
	 */
	private void toTarget() {
		// The statics are copied and then cleared before any branch runs, so a later login never
		// reuses an old target.
		String target = clazz;
		String address = url;
		String from = FROM;
		clazz = null;
		url = null;
		FROM = null;
		// When the caller was the schedule page, this screen only closes and returns to it.
		if ("DOCTOR".equals(from)) {
			finish();
			return;
		}
		Intent intent = new Intent();
		if (StringUtil.notEmpty(target)) {
			try {
				// target must be a fully qualified class name; url, when present, is passed along
				// as urlAddress.
				intent.setClass(this, Class.forName(target));
				if (StringUtil.notEmpty(address)) {
					intent.putExtra("urlAddress", address);
				}
			} catch (ClassNotFoundException e) {
				// When target names no class it is treated as a web address. E.g. clazz set but
				// unknown and url null makes the clazz string itself the urlAddress.
				intent = new Intent(this, HttpsWebViewActivity.class);
				intent.putExtra("urlAddress", StringUtil.notEmpty(address) ? address : target);
			}
		} else {
			intent.setClass(this, MainActivity.class);
		}
		startActivity(intent);
		// The login screen closes in every branch, so back from the destination does not return
		// here.
		finish();
	}

	@Override
	public void onBackPressed() {
		// 个人中心退出登录或首页游客点击时宿主已关闭，返回时回到首页
		if (!"DOCTOR".equals(FROM) && StringUtil.isEmpty(clazz)) {
			startActivity(new Intent(this, MainActivity.class));
		}
		clazz = null;
		url = null;
		FROM = null;
		super.onBackPressed();
	}

	private boolean isPhone(String mobiles) {
		// Only length and digits are checked: any 11-digit string passes, while 10 or 12 digits or
		// a '+' prefix fail.
		return Pattern.compile("^[\\d]{11}$").matcher(mobiles).matches();
	}
}
