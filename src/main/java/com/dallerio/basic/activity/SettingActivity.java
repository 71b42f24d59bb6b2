/*
 * Settings screen that routes row taps to help, about, feedback and gesture-edit screens, checks
 * for a newer app build, and keeps a push-notification switch in step with the server. After
 * setContentView, onCreate calls initView, which binds the views and calls init. init asks the
 * server for the user's push status and sets toggleButton from the reply. Flipping that switch
 * posts the new status through subPushStatus and starts or stops MqttService. chechVersion sends
 * the installed versionCode. Depending on the reply's update flag, it either asks the user through
 * alertDialog or passes the download URL straight to startUpdate.
 */
package com.dallerio.basic.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.norvaVo.R;
import com.dallerio.application.SystemApplcation;
import com.dallerio.basic.bean.json.PushSettings;
import com.dallerio.basic.bean.json.QueryAppUpdate;
import com.dallerio.fund.GestureEditActivity;
import com.dallerio.service.DownloadFileService;
import com.dallerio.service.MqttService;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends ActivitySupport implements View.OnClickListener {
	private View help;
	// 关于
	private View about;
	// 版本监测
	private View versionCheck;
	// 我的意见
	private View myOpinion;
	private View pushNews;
	/**
	 * Push switch. Its checked state is loaded from the server in init, and each change is posted
	 * through subPushStatus.
	 */
	private ToggleButton toggleButton;
	private ToggleButton isOnGesture_setting;
	/**
	 * Row that opens GestureEditActivity. Its visibility follows isOnGesture_setting.
	 */
	private View edit_gesture_psw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baisc_personal_setting);
		// initView must run after setContentView, because findViewById only finds views in the
		// inflated layout.
		initView();
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id, so a registered view whose id has no case here does nothing on
		// click.
		switch (v.getId()) {
		case R.id.help_setting:
			startActivity(new Intent(this, HelpCenterActivity.class));
			break;
		case R.id.about_setting:
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.versionCheck_setting:
			chechVersion();
			break;
		case R.id.myOpinion_setting:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.edit_gesture_psw:// 修改手势密码
			startActivity(new Intent(this, GestureEditActivity.class));
			break;
		}
	}

	/**
	 * Reads the installed versionCode and sends it to the "queryUpdateApp" action. The
	 * asynchronous reply decides between a toast, an update prompt or a direct download.
	 */
	private void chechVersion() {
		// 更新
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// If the package lookup fails, no request is sent and the user sees no message.
			return;
		}
		final PackageInfo pi = packageInfo;
		// The code is written as a quoted string, so build 12 is sent as {"versionCode":"12"}.
		String jsonStr = "{\"versionCode\":\"" + pi.versionCode + "\"}";
		new GetDataTask(jsonStr, "queryUpdateApp", "attr") {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(String result) {
				if (StringUtil.isEmpty(result)) {
					Toast.makeText(SettingActivity.this, "获取版本信息失败", Toast.LENGTH_LONG).show();
				} else {
					Log.e("result", result);
					QueryAppUpdate update = JsonUtils.fromJson(result, QueryAppUpdate.class);
					if (update == null || update.getUpdate() == null) {
						Toast.makeText(SettingActivity.this, "获取版本信息失败", Toast.LENGTH_LONG).show();
					} else {
						// Example: the server reports "13" and the installed build is 12, so 13 >
						// 12 and the update path runs. A reply of "12" gives the "latest version"
						// toast. Flag "1" asks first, flag "2" starts the download without asking,
						// and any other flag value does nothing.
						if (Integer.parseInt(update.getUpdate().getVersion().trim()) > (pi.versionCode)) {
							// 需要更新
							if (update.getUpdate().getUpdateFlag().trim().equalsIgnoreCase("1")) {
								alertDialog(update.getUpdate().getUpdateUrl());
							} else if (update.getUpdate().getUpdateFlag().trim().equalsIgnoreCase("2")) {
								startUpdate(update.getUpdate().getUpdateUrl());
							}
						} else {
							Toast.makeText(SettingActivity.this, "已是最新版本", Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}.execute();
	}

	/**
	 * Hands the download to DownloadFileService through the "appName" and "url" extras. The app
	 * name comes from the app_name string resource.
	 */
	private void startUpdate(String url) {
		Intent updateIntent = new Intent(SettingActivity.this, DownloadFileService.class);
		updateIntent.putExtra("appName", getResources().getString(R.string.app_name));
		updateIntent.putExtra("url", url);
		startService(updateIntent);// 启动service
	}

	/**
	 * Exit confirmation. Confirming calls exit on the application object, and cancelling only
	 * closes the dialog.
	 */
	public void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("退出提示");
		builder.setMessage("确定要退出吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				SystemApplcation sys = (SystemApplcation) getApplication();
				sys.exit();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.show();

	}

	/**
	 * Optional update prompt. The download starts only when the user picks the positive button.
	 */
	private void alertDialog(final String url) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(SettingActivity.this);
		dialog.setTitle("更新提示");
		dialog.setMessage("是否选择更新");
		dialog.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startUpdate(url);
			}
		});
		dialog.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.create().show();
	}

	/**
	 * Looks up and wires every view. It must run before anything reads these fields.
	 */
	private void initView() {

		help = findViewById(R.id.help_setting);
		help.setOnClickListener(this);

		about = findViewById(R.id.about_setting);
		about.setOnClickListener(this);
		versionCheck = findViewById(R.id.versionCheck_setting);
		versionCheck.setOnClickListener(this);
		myOpinion = findViewById(R.id.myOpinion_setting);
		myOpinion.setOnClickListener(this);
		pushNews = findViewById(R.id.pushNews1_setting);
		pushNews.setOnClickListener(this);

		toggleButton = (ToggleButton) findViewById(R.id.toggleButton_setting);
		isOnGesture_setting = (ToggleButton) findViewById(R.id.isOnGesture_setting);
		edit_gesture_psw = findViewById(R.id.edit_gesture_psw);

		edit_gesture_psw.setOnClickListener(this);

		TextView titleTv = (TextView) findViewById(R.id.title);
		titleTv.setText("设置中心");
		ImageButton ib_back = (ImageButton) findViewById(R.id.backImg);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// init returns at once. Its network reply sets toggleButton later, on the UI thread.
		init();

		// Checked posts "on" and starts MqttService; unchecked posts "off" and stops it. The
		// listener fires for any state change, including setChecked calls made from code.
		toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					subPushStatus("on");
					MqttService.actionStart(SettingActivity.this);
				} else {
					subPushStatus("off");
					MqttService.actionStop(SettingActivity.this);
				}

			}
		});

		// Only shows or hides the edit row. Nothing about the gesture setting is sent or stored
		// here.
		isOnGesture_setting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					edit_gesture_psw.setVisibility(View.VISIBLE);
				} else {
					edit_gesture_psw.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Posts {"userId": ..., "status": "on" or "off"} to the "updatePushSettings" action.
	 */
	private void subPushStatus(String status) {
		JSONObject json = new JSONObject();
		try {
			// If the JSON put fails, the exception is printed and the request still goes out with
			// whatever fields were added.
			json.put("userId", getUserInfo().getUserId());
			json.put("status", status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("消息开关状态：", json.toString());
		new GetDataTask(json.toString(), "updatePushSettings", "attr") {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(String result) {
				// The response code is parsed but not acted on
				PushSettings ps = JsonUtils.fromJson(result, PushSettings.class);
				if (ps != null) {
					ps.getRet();
				}
			}
		}.execute();
	}

	private void init() {
		// With no user id, no query is made and the switch keeps its layout default.
		if (getUserInfo().getUserId() == null || "".equals(getUserInfo().getUserId())) {
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("userId", getUserInfo().getUserId().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new GetDataTask(json.toString(), "queryPushSettings", "attr") {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(String result) {
				// The switch changes only when ret is "200". Any status other than "on" then
				// unchecks it.
				if (!"".equals(result)) {
					PushSettings ps = JsonUtils.fromJson(result, PushSettings.class);
					if (ps != null && "200".equals(ps.getRet())) {
						if ("on".equals(ps.getStatus())) {
							toggleButton.setChecked(true);
						} else {
							toggleButton.setChecked(false);
						}
					}
				}
			}
		}.execute();
	}

}
