/*
 * Shows the remark already saved for one clinic visit. onCreate reads the "authorityId" and
 * "clinicId" extras, binds the views and calls initData, which queries "findRemarkInfo" with the
 * clinic id. A "0" flag parses "data" into hr, and message 1 shows the three remark rows with the
 * ratings, phone and comment. Any other flag sends message 2, which hides the rows and shows the
 * empty text. A blank reply or malformed JSON shows a toast and leaves the layout as inflated.
 */
package com.dallerio.medicalevaluation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.medicalevaluation.bean.RemarkBean;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看评价信息
 */
public class RemarkInfo extends Activity implements View.OnClickListener, Handler.Callback {
	
	
	private TextView comment;
	private TextView phone;
	private RatingBar environment;
	private RatingBar tech;
	private RatingBar manner;
	private ImageButton back;
	/**
	 * Assigned only on a successful reply, just before message 1, so handler case 1 always reads a
	 * parsed bean.
	 */
	private RemarkBean hr;
	private TextView empty;
	private LinearLayout ll1;
	private LinearLayout ll2;
	private LinearLayout ll3;
	
	private TextView title;
	private Handler handler;
	private String clinicId = "";
	private  String authorityId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remark_info);
		handler = new Handler(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Both extras are read with getSerializable and cast to String.
		this.authorityId = (String) bundle.getSerializable("authorityId");
		this.clinicId = (String) bundle.getSerializable("clinicId");
		title = (TextView)findViewById(R.id.title);
		title.setText("评价信息");
		comment = (TextView) findViewById(R.id.comment_remark);
		phone = (TextView) findViewById(R.id.phone_remark);
		environment = (RatingBar) findViewById(R.id.environment_remark);
		tech = (RatingBar) findViewById(R.id.tech_remark);
		manner = (RatingBar) findViewById(R.id.manner_remark);
		back = (ImageButton) findViewById(R.id.backImg);
		back.setOnClickListener(this);
		empty = (TextView) findViewById(R.id.empty_remark);
		
		ll1 = (LinearLayout) findViewById(R.id.remark1);
		ll2 = (LinearLayout) findViewById(R.id.remark2);
		ll3 = (LinearLayout) findViewById(R.id.remark3);
		
		initData();
		
	}
	
	private void initData()
	{
		JSONObject jo = new JSONObject();
		try {
			jo.put("clinicId", this.clinicId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// This GetDataTask constructor also takes authorityId as a fourth argument; onPreExecute
		// is empty, so no dialog is shown.
		new GetDataTask(jo.toString(), "findRemarkInfo", "attr", this.authorityId){
			@Override
			protected void onPreExecute() {
			}
			
			@Override
			protected void onPostExecute(String result) {
				Log.e("医生信息", result);
				if(!StringUtil.isEmpty(result)){
					try {
						JSONObject json = new JSONObject(result);
						String flag = json.getString("flag");
						if("0".equals(flag))
						{
							// "data" must be a JSON object here; a missing key or an array throws
							// JSONException and shows the error toast.
							JSONObject jdata = json.getJSONObject("data");
							hr = JsonUtils.fromJson(jdata.toString(), RemarkBean.class);
							handler.sendEmptyMessage(1);
						}else {
							handler.sendEmptyMessage(2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Utils.show(getApplicationContext(), "client!error!");
					}
				}else {
					Utils.show(getApplicationContext(), "网络连接失败");
				}
			}
		}.execute();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			ll1.setVisibility(View.VISIBLE);
			ll2.setVisibility(View.VISIBLE);
			ll3.setVisibility(View.VISIBLE);
			empty.setVisibility(View.GONE);
			// Each rating string is a number of stars, for example "4" or "3.5" (the detail screen
			// sends RatingBar floats); a null rating shows as 0.
			environment.setRating(Float.parseFloat(hr.getHospitalRemarkEnvironment() == null ? "0"  : hr.getHospitalRemarkEnvironment()));
			tech.setRating(Float.parseFloat(hr.getHospitalRemarkTech() == null ? "0"  : hr.getHospitalRemarkTech()));
			manner.setRating(Float.parseFloat(hr.getHospitalRemarkManner() == null ? "0"  : hr.getHospitalRemarkManner()));
			phone.setText(hr.getHospitalRemarkPhone());
			comment.setText(hr.getHospitalRemarkComment());
			break;
		// A non-zero flag means no remark is shown: the three rows are hidden and the empty text
		// is shown instead.
		case 2:
			ll1.setVisibility(View.GONE);
			ll2.setVisibility(View.GONE);
			ll3.setVisibility(View.GONE);
			empty.setVisibility(View.VISIBLE);
			break;
		}
		// Returning false lets the Handler's own handleMessage also run, and it does nothing for
		// this plain Handler.
		return false;
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so every other id falls out of
		// the switch.
		switch (v.getId()) {
		case R.id.backImg:
			finish();
			break;
		}
	}
}
