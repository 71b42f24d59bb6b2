/*
 * Fetches the total cost of one inpatient stay and shows it as a sentence. onCreateView builds a
 * Handler and then calls initDatas, which sends the stay's ids in a getInHspBill request. The
 * reply callback stores the parsed total in cost and posts message 1, so the handler writes the
 * text. On a flag other than "0" or on unparsable JSON it posts message 2, which shows an error
 * and finishes the host activity.
 */
package com.dallerio.inpatient.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.inpatient.bean.InpatientCostInfoBean;
import com.dallerio.inpatient.bean.InpatientRecordBean;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 住院费用
 */
public class InpatientCostsFragment extends Fragment {

	private InpatientCostInfoBean info;
	private Handler handler;
	private TextView inp_total_costs;
	/**
	 * Stays 0.0 when the reply's data array is empty, so the text then reports a total of 0.0.
	 */
	private Double cost = 0.0;
	public int pageNo = 0;
	/**
	 * Sent with pageNo 0 as the paging fields of the request.
	 */
	public int pageSize= Integer.MAX_VALUE;

	@SuppressLint("HandlerLeak")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.hosptial_details_costs, null);
		inp_total_costs = (TextView) v.findViewById(R.id.inp_total_costs);

		// Built before initDatas starts the request, since the reply callback posts to it.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// For example, a cost of 1234.5 gives "...1234.5元", and an unset cost gives
					// "...0.0元".
					String str = "您本次住院的总费用为:"+ String.valueOf(cost)+"元";
					inp_total_costs.setText(str);
					break;
				case 2:
					Utils.show(getActivity(), "很抱歉，程序出现异常，即将退出");
					getActivity().finish();
					break;
				default:
					break;
				}
			};
		};

		initDatas();
		return v;

	}

	private void initDatas() {
		Bundle bundle = new Bundle();

		// Needs arguments holding an InpatientRecordBean under "inpatientRecordBean".
		InpatientRecordBean recordBean = (InpatientRecordBean) getArguments()
				.getSerializable("inpatientRecordBean");

		String authorityId = recordBean.getAuthorityId();
		String pid = recordBean.getPid();
		String inpclinicId = recordBean.getInpClinicId();

		JSONObject jo = new JSONObject();
		try {
			jo.put("authorityId", authorityId);
			jo.put("pid", pid);
			jo.put("inpclinicId", inpclinicId);
			jo.put("pageNo", pageNo);
			jo.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.e("住院费用查询明细 ：", jo.toString());
		
		new GetDataTask(jo.toString(), "getInHspBill", "jsonString") {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(String result) {
				Log.e("患者住院费用明细: ", result);
	
				if (StringUtil.notEmpty(result)) {

					try {
						JSONObject jresult = new JSONObject(result);
						String flag = jresult.getString("flag");
						if ("0".equals(flag)) {
							
							JSONArray jdata = jresult.getJSONArray("data");
							if (jdata != null && jdata.length() > 0) {
								
								// Only the first data element's totalInvoiceValue is read.
								String totalCosts = jdata.getJSONObject(0).getString("totalInvoiceValue");
								
								cost = StringToDouble(totalCosts);
								
								handler.sendEmptyMessage(1);
							} else {
								handler.sendEmptyMessage(1);
							}
						} else {
							handler.sendEmptyMessage(2);
						}
					} catch (JSONException e) {
						handler.sendEmptyMessage(2);
					}
				} else {
					// An empty reply only shows a toast; no message is posted, so the cost text is
					// never set.
					Utils.show(getActivity(), "获取患者住院费用明细失败!");
				}
			}
		}.execute();
	}
	/**
	 * Returns 0.0 for null or blank text, else uses Double.valueOf; for example, "356.80" gives
	 * 356.8.
	 */
	private Double StringToDouble(String str) {
		Double d = 0.0;
		if (str != null && str.trim().length() > 0) {
			d = Double.valueOf(str);
		}
		return d;
	}
}
