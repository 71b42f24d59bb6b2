/*
 * Shows a patient's outpatient charge details in a list. onCreateView binds an adapter to a shared
 * list, then initOutpDetailList reads the "searchOutpDetailArg" JSON argument, takes authorityId
 * from it and runs a GetDataTask for "getPriceDetail". The task's result is parsed into beans
 * appended to that list, and a Handler message either refreshes the list or reports an error and
 * closes the activity.
 */
package com.dallerio.outp.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.basic.fragment.BaseFragment;
import com.dallerio.outp.activity.OutpMrDetailsFragmentActivity;
import com.dallerio.outp.adapter.OutpBillMasterAdapter;
import com.dallerio.outp.bean.OutpBillMasterBean;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 显示门诊收费明细
 */
public class ChargeDetailsFragment extends BaseFragment {

	private OutpBillMasterAdapter adapter = null;
	private ListView outp_bill_master_list;
	private TextView outp_bill_master_show_text;
	/**
	 * The adapter keeps this same list instance, so it is cleared and refilled in place rather
	 * than replaced.
	 */
	private List<OutpBillMasterBean> list = new ArrayList<OutpBillMasterBean>();
	private Handler handler;

	private String authorityId = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.charge_details, null);
		// 初始化布局控件
		outp_bill_master_list = (ListView) v
				.findViewById(R.id.outp_bill_master_list);
		outp_bill_master_show_text = (TextView) v
				.findViewById(R.id.outp_bill_master_show_text);
		adapter = new OutpBillMasterAdapter(getActivity(), list);
		outp_bill_master_list.setAdapter(adapter);
		initOutpDetailList(v);
		return v;
	}

	@SuppressLint("HandlerLeak")
	private void initOutpDetailList(final View v) {
		// Message 1 means the list was refilled and must be redrawn; message 2 means the reply was
		// rejected or malformed.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					outp_bill_master_list.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
					// The empty view is set here so that when the reply holds zero records the
					// text view shows instead of a blank list.
					outp_bill_master_list
							.setEmptyView(outp_bill_master_show_text);
					break;
				case 2:
					// The fragment may be detached by the time the message arrives, in which case
					// there is no activity to notify or finish.
					if (getActivity() == null) {
						break;
					}
					Utils.show(getActivity(), "很抱歉，程序出现异常，即将退出");
					getActivity().finish();
					break;
				}
			}
		};
		Bundle bundle = new Bundle();
		bundle = getArguments();
		String jsonString = bundle.getString("searchOutpDetailArg");

		try {
			JSONObject jo = new JSONObject(jsonString);
			// getString throws if the key is absent; the catch below then leaves authorityId as
			// "".
			String str = jo.getString("authorityId");
			if (StringUtil.notEmpty(str)) {
				authorityId = jo.getString("authorityId");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		Log.e("门诊费用查询明细 ：", jsonString.toString());

		new GetDataTask(jsonString, "getPriceDetail", "jsonString", authorityId) {

			@Override
			protected void onPreExecute() {
				// The host activity must be an OutpMrDetailsFragmentActivity, or this cast fails.
				startProgressDialog((OutpMrDetailsFragmentActivity) getActivity());
			}

			@Override
			protected void onPostExecute(String result) {
				stopProgressDialog();
				list.clear();
				Log.e("收费明细", result);
				if (StringUtil.notEmpty(result)) {

					try {
						JSONObject jo = new JSONObject(result);
						String flag = jo.getString("flag");
						// For example, {"flag":"0","data":[]} adds no beans and sends message 1,
						// so the empty view appears; a missing "data" key throws and sends message
						// 2.
						if ("0".equals(flag)) {
							JSONArray ja = jo.getJSONArray("data");
							if (ja != null && ja.length() > 0) {
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo2 = ja.getJSONObject(i);
									OutpBillMasterBean bean = JsonUtils
											.fromJson(jo2.toString(),
													OutpBillMasterBean.class);
									list.add(bean);
								}
							}
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}
					} catch (JSONException e) {
						handler.sendEmptyMessage(2);
					}
				} else {
					// An empty or null reply shows a toast instead of sending a Handler message.
					stopProgressDialog();
					Utils.show(v.getContext(), "获取患者门诊费用失败!");
				}
			}
		}.execute();
	}
}
