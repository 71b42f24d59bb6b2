/*
 * Shows the bound patient's current place in the clinic waiting queue. onCreate wires the views
 * and installs a Handler, then calls initOutpDetailList, which reads the patient id stored under
 * "bindingPid" in the "userInfo" preferences and requests "getPatientClinicWaitQueuing". A
 * successful reply with data keeps its first record in list and posts message 1, which stamps the
 * update time and shows the department and the number of people ahead. An empty data array, a
 * non-zero flag or a parse error posts message 2, which hides those panels and shows the info
 * panel. Four refresh controls spin an icon and repeat the request.
 */
package com.dallerio.queuenum.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.queuenum.bean.MyQueueNumBean;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyQueueNumberActivity extends Activity {

	private ProgressBar progressBar;
	private RelativeLayout info, beforeQueue_info, dept_info;
	/**
	 * Holds at most one MyQueueNumBean, the first element of the last successful reply; message 1
	 * reads list.get(0), so it is posted only right after an entry was added.
	 */
	public List<MyQueueNumBean> list = new ArrayList<MyQueueNumBean>();
	private Handler handler;
	public TextView dept_name, update_time, before_queueNum, wait_time,
			quene_numRefresh_zm, queue_numRefresh_none_zm;
	private ImageButton back_img;
	public ImageView queue_numRefresh, queue_numRefresh_none;

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_queuenum);
		progressBar = (ProgressBar) findViewById(R.id.jiuzhenpaidui1_progress);
		dept_name = (TextView) findViewById(R.id.dept_name);
		update_time = (TextView) findViewById(R.id.update_time);
		before_queueNum = (TextView) findViewById(R.id.before_queueNum);
		queue_numRefresh = (ImageView) findViewById(R.id.queue_numRefresh);
		quene_numRefresh_zm = (TextView) findViewById(R.id.quene_numRefresh_zm);
		queue_numRefresh_none = (ImageView) findViewById(R.id.queue_numRefresh_none);
		queue_numRefresh_none_zm = (TextView) findViewById(R.id.queue_numRefresh_none_zm);
		back_img = (ImageButton) findViewById(R.id.back_parent);
		dept_info = (RelativeLayout) findViewById(R.id.dept_info);
		beforeQueue_info = (RelativeLayout) findViewById(R.id.beforeQueue_info);
		info = (RelativeLayout) findViewById(R.id.info);
		back_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Spins the icon one full turn about its centre over 1000 ms, starts a new request, then
		// checks list at once; since the reply arrives later, the check sees the previous reply's
		// data.
		queue_numRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation rotateAnimation = new RotateAnimation(0, 360,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				rotateAnimation.setDuration(1000);
				queue_numRefresh.startAnimation(rotateAnimation);
				initOutpDetailList();
				// && binds tighter than ||, so this means (non-empty and first prevCount is "0")
				// or (empty); e.g. a previous prevCount of "0" or no data shows the info panel at
				// once, while "3" leaves the panels until the new reply arrives.
				if (list != null && list.size() > 0
						&& "0".equals(list.get(0).getPrevCount())
						|| list != null && list.size() == 0) {
					handler.sendEmptyMessage(2);
				}
			}
		});

		// The label beside the icon runs the same refresh and spins queue_numRefresh.
		quene_numRefresh_zm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation rotateAnimation = new RotateAnimation(0, 360,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				rotateAnimation.setDuration(1000);
				queue_numRefresh.startAnimation(rotateAnimation);
				initOutpDetailList();
				if (list != null && list.size() > 0
						&& "0".equals(list.get(0).getPrevCount())
						|| list != null && list.size() == 0) {
					handler.sendEmptyMessage(2);
				}
			}
		});

		// Control shown when there is no queue entry; message 2 is sent unconditionally and the
		// check below may send it again, both keeping the info panel visible until a reply posts
		// message 1.
		queue_numRefresh_none.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation rotateAnimation = new RotateAnimation(0, 360,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				rotateAnimation.setDuration(1000);
				queue_numRefresh_none.startAnimation(rotateAnimation);
				initOutpDetailList();
				handler.sendEmptyMessage(2);
				if (list != null && list.size() > 0
						&& "0".equals(list.get(0).getPrevCount())
						|| list != null && list.size() == 0) {
					handler.sendEmptyMessage(2);
				}
			}
		});

		// Label beside queue_numRefresh_none, with the same behaviour and animation target.
		queue_numRefresh_none_zm
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Animation rotateAnimation = new RotateAnimation(0, 360,
								RotateAnimation.RELATIVE_TO_SELF, 0.5f,
								RotateAnimation.RELATIVE_TO_SELF, 0.5f);
						rotateAnimation.setDuration(1000);
						queue_numRefresh_none.startAnimation(rotateAnimation);
						initOutpDetailList();
						handler.sendEmptyMessage(2);
						if (list != null && list.size() > 0
								&& "0".equals(list.get(0).getPrevCount())
								|| list != null && list.size() == 0) {
							handler.sendEmptyMessage(2);
						}
					}
				});

		// Assigned before initOutpDetailList runs; the click listeners above reach it only when
		// clicked, after onCreate has set it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Hides the progress bar, formats the time with zero-padded parts (e.g. hour 9
				// becomes "09"), then fills the panels from list.get(0): its room name after the
				// department label and its prevCount as the number ahead.
				case 1:
					progressBar.setVisibility(View.GONE);
					Date date = new Date();
					String year = date.getYear() + 1900 + "";
					String month = (date.getMonth() + 1) + "";
					if (Integer.parseInt(month) < 10) {
						month = "0" + month;
					}
					String dates = date.getDate() + "";
					if (Integer.parseInt(dates) < 10) {
						dates = "0" + dates;
					}
					String hours = date.getHours() + "";
					if (Integer.parseInt(hours) < 10) {
						hours = "0" + hours;
					}
					String minutes = date.getMinutes() + "";
					if (Integer.parseInt(minutes) < 10) {
						minutes = "0" + minutes;
					}
					String seconds = date.getSeconds() + "";
					if (Integer.parseInt(seconds) < 10) {
						seconds = "0" + seconds;
					}
					update_time.setText("更新于："
							+ (year + "-" + month + "-" + dates + " " + hours
									+ ":" + minutes + ":" + seconds));
					Log.e("科室名称：", list.get(0).getDeptName());
					dept_name.setText("挂号科室：" + list.get(0).getRoomName());
					before_queueNum.setText(list.get(0).getPrevCount());
					dept_info.setVisibility(View.VISIBLE);
					beforeQueue_info.setVisibility(View.VISIBLE);
					info.setVisibility(View.GONE);
					break;
				// Hides the department and queue panels and shows the info panel in their place.
				case 2:
					dept_info.setVisibility(View.GONE);
					beforeQueue_info.setVisibility(View.GONE);
					info.setVisibility(View.VISIBLE);
					break;
				}
			}
		};

		initOutpDetailList();

	}

	/**
	 * 获取候诊排队数据
	 */
	private void initOutpDetailList() {
		// patientId is null when no binding was stored, and that null goes into the request.
		SharedPreferences hospInfo = this.getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String patientId = hospInfo.getString("bindingPid", null);
		JSONObject jo = new JSONObject();
		try {
			jo.put("securityUserBaseinfoId", "");
			jo.put("registerDate", "");
			jo.put("patientId", patientId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		new GetDataTask(jo.toString(), "getPatientClinicWaitQueuing",
				"jsonString") {

			@Override
			protected void onPreExecute() {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			protected void onPostExecute(String result) {
				Log.e("我的候诊排队", result);
				progressBar.setVisibility(View.GONE);
				if (StringUtil.notEmpty(result)) {
					try {
						JSONObject jo = new JSONObject(result);
						String flag = jo.getString("flag");
						// Success needs flag "0"; only the first element of data is used, and list
						// is cleared just before adding it, so a parse exception keeps the
						// previous entry.
						if ("0".equals(flag)) {
							JSONArray dnja = jo.getJSONArray("data");
							if (dnja.length() > 0) {
								MyQueueNumBean queueBean = JsonUtils.fromJson(
										dnja.get(0).toString(),
										MyQueueNumBean.class);
								list.clear();
								list.add(queueBean);
								handler.sendEmptyMessage(1);
							} else {
								// Clearing list here makes later refresh clicks take the empty
								// branch of their check.
								list.clear();
								progressBar.setVisibility(View.GONE);
								handler.sendEmptyMessage(2);
							}
						} else {
							progressBar.setVisibility(View.GONE);
							handler.sendEmptyMessage(2);
						}
					} catch (JSONException e) {
						progressBar.setVisibility(View.GONE);
						e.printStackTrace();
						Utils.show(getApplicationContext(), "获取我的候诊失败!");
						handler.sendEmptyMessage(2);
					}
				} else {
					// An empty result shows the failure message but posts no message, so the
					// panels keep their previous state.
					progressBar.setVisibility(View.GONE);
					Utils.show(getApplicationContext(), "获取我的候诊失败!");
				}
			}
		}.execute();
	}

}
