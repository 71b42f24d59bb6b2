/*
 * Shows the clinic types of one department for today in a pull-down list, fetched from the
 * "getClinicType" service. onCreate reads deptCode and deptName from the launching intent's
 * extras, binds the shared typeList to ClinicTypeListAdapter and starts the first fetch through
 * initDept. A pull-down gesture calls onRefresh, which sends the same request. On flag "0" a fetch
 * refills typeList and posts a message to mUIHandler, which stamps the update time, refreshes the
 * adapter and reports completion to PullDownView. Failure paths report completion to PullDownView
 * directly and show a message through Utils.show.
 */
package com.dallerio.queuenum.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.queuenum.adapter.ClinicTypeListAdapter;
import com.dallerio.queuenum.bean.ClinicTypeInfo;
import com.dallerio.queuenum.view.PullDownView;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClinicQueueDetailActivity extends Activity implements PullDownView.OnPullDownListener {

	private ImageButton back_img;
	public TextView update_time;
	public ListView clinicType = null;
	/**
	 * The adapter's backing list, one instance for the activity's life; fetches clear and refill
	 * it rather than replace it, so the adapter built in onCreate keeps seeing the current rows.
	 */
	public List<ClinicTypeInfo> typeList = new ArrayList<ClinicTypeInfo>();
	public ClinicTypeListAdapter clinicTypeListAdapter = null;
	/**
	 * Message codes for mUIHandler; WHAT_DID_MORE, posted by onMore, reaches only the default
	 * branch.
	 */
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	private String deptCode;
	private String deptName;
	private Handler handler;

	/**
	 * 下拉刷新组件
	 */
	public PullDownView mPullDownView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pulldown);
		update_time = (TextView) findViewById(R.id.update_time);
		TextView title = (TextView) findViewById(R.id.title);
		back_img = (ImageButton) findViewById(R.id.back_parent);
		
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras, deptCode and deptName stay null and are used as null for the title and
		// the request.
		if (bundle != null) {
			deptCode = bundle.getString("deptCode");
			deptName = bundle.getString("deptName");
		}
		title.setText(deptName);
		
		mPullDownView = (PullDownView) findViewById(R.id.pull_down_view);
		mPullDownView.setOnPullDownListener(this);
		// The list view comes from PullDownView, so the adapter is attached to the list it
		// manages.
		clinicType = mPullDownView.getListView();
		clinicTypeListAdapter = new ClinicTypeListAdapter(this, typeList);
		clinicType.setAdapter(clinicTypeListAdapter);

		back_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		initDept();

	}

	private ProgressDialog progressDialog;
	/**
	 * Created while the activity is constructed, so it handles messages on that thread and the
	 * view updates below run there.
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				// Timestamp and adapter refresh happen only when at least one row arrived;
				// notifyDidLoad is called either way.
				if (typeList.size() > 0) {
					// Date counts years from 1900 and months from 0, hence +1900 and +1; each part
					// under 10 gets a leading zero, e.g. month 3 and minute 7 become "03" and
					// "07", giving yyyy-MM-dd HH:mm:ss in local time.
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
					update_time.setText("更新于：" + year + "-" + month + "-" + dates
							+ " " + hours + ":" + minutes + ":" + seconds);
					clinicTypeListAdapter.notifyDataSetChanged();
				}
				mPullDownView.notifyDidLoad();
				break;
			// Same steps as the load branch, but completion goes through notifyDidRefresh.
			case WHAT_DID_REFRESH:
				if (typeList.size() > 0) {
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
					update_time.setText("更新于：" + year + "-" + month + "-" + dates
							+ " " + hours + ":" + minutes + ":" + seconds);
					clinicTypeListAdapter.notifyDataSetChanged();
				}
				mPullDownView.notifyDidRefresh();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Sends deptCode and today's date in yyyy-MM-dd form to getClinicType and loads the reply into
	 * typeList.
	 */
	private void initDept () {
		JSONObject jo = new JSONObject();
		// On a JSONException jo keeps the fields put so far and the request is still sent.
		try {
			jo.put("deptCode", deptCode);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			jo.put("visitDate", sdf.format(new Date()));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		new GetDataTask(jo.toString(), "getClinicType", "jsonString") {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected void onPostExecute(String result) {
				if (StringUtil.notEmpty(result)) {
					try {
						JSONObject jo = new JSONObject(result);
						String flag = jo.getString("flag");
						// Only flag "0" counts as success; any other flag, an unparsable body or
						// an empty result shows the same failure message, ends the load with
						// notifyDidLoad and leaves typeList unchanged.
						if ("0".equals(flag)) {

							// Cleared only after success, so failures keep the previous rows; a
							// JSONException partway through the loop leaves typeList holding the
							// rows added so far.
							typeList.clear();
							JSONArray dnja = jo.getJSONArray("data");
							for (int i = 0; i < dnja.length(); i++) {
								ClinicTypeInfo info = JsonUtils.fromJson(dnja.get(i).toString(), ClinicTypeInfo.class);
								typeList.add(info);
							}

							mUIHandler.sendEmptyMessage(WHAT_DID_LOAD_DATA);

						} else {
							mPullDownView.notifyDidLoad();
							Utils.show(getApplicationContext(), "获取排队信息失败！");
						}

					} catch (JSONException e) {
						mPullDownView.notifyDidLoad();
						Utils.show(getApplicationContext(), "获取排队信息失败！");
						e.printStackTrace();
					}
				} else {
					mPullDownView.notifyDidLoad();
					Utils.show(getApplicationContext(), "获取排队信息失败！");
				}

			}
		}.execute();
	}

	@Override
	public void onRefresh() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("deptCode", deptCode);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			jo.put("visitDate", sdf.format(new Date()));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		new GetDataTask(jo.toString(), "getClinicType", "jsonString") {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected void onPostExecute(String result) {
				if (StringUtil.notEmpty(result)) {
					try {
						JSONObject jo = new JSONObject(result);
						String flag = jo.getString("flag");
						if ("0".equals(flag)) {

							typeList.clear();
							JSONArray dnja = jo.getJSONArray("data");
							for (int i = 0; i < dnja.length(); i++) {
								ClinicTypeInfo info = JsonUtils.fromJson(dnja.get(i).toString(), ClinicTypeInfo.class);
								typeList.add(info);
							}

							mUIHandler.sendEmptyMessage(WHAT_DID_REFRESH);

						} else {
							mPullDownView.notifyDidRefresh();
							Utils.show(getApplicationContext(), "获取排队信息失败！");
						}

					} catch (JSONException e) {
						mPullDownView.notifyDidRefresh();
						Utils.show(getApplicationContext(), "获取排队信息失败！");
						e.printStackTrace();
					}
				} else {
					mPullDownView.notifyDidRefresh();
					Utils.show(getApplicationContext(), "获取排队信息失败！");
				}

			}
		}.execute();

	}

	@Override
	public void onMore() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				mUIHandler.sendEmptyMessage(WHAT_DID_MORE);
			}

		}).start();

	}

}
