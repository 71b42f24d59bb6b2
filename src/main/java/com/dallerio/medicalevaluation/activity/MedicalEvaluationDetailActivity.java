/*
 * Rates one clinic visit, received as the "NotRemarkClinic" extra, on three RatingBars with a
 * comment and a phone number, and posts the result to "addRemark". onClick runs the input checks
 * before commitData builds the request. On a "0" flag this activity, acting as the
 * Handler.Callback, reopens the visit list and finishes. The phone field is prefilled from
 * "mobileTel" in the "userInfo" preferences.
 */
package com.dallerio.medicalevaluation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.basic.activity.ActivitySupport;
import com.dallerio.medicalevaluation.bean.NotRemarkClinic;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.PropertiesUtil;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;
import com.dallerio.view.CustomProgressDialog;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 发表评论
 */
public class MedicalEvaluationDetailActivity extends ActivitySupport implements
		View.OnClickListener, Handler.Callback {

	private RatingBar environment;
	private EditText comment;
	private EditText phone;
	private RatingBar tech;
	private RatingBar manner;
	private Button commit;
	private NotRemarkClinic clinicBean;

	private TextView tittle;
	private Handler handler;
	/**
	 * Read once from the properties when the activity is created, and sent as "tenantId" with
	 * every remark.
	 */
	private String tenantId = PropertiesUtil.getProperty("TENANT_ID");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medical_evulation_detail);
		handler = new Handler(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		clinicBean = (NotRemarkClinic) bundle.getSerializable("NotRemarkClinic");
		initView();
	}

	private void initView() {
		tittle = (TextView) findViewById(R.id.title);
		tittle.setText("反馈意见");
		commit = (Button) findViewById(R.id.commit_medical);
		commit.setOnClickListener(this);
		ImageButton ib_back = (ImageButton) findViewById(R.id.backImg);
		ib_back.setOnClickListener(this);
		comment = (EditText) findViewById(R.id.comment_zhaojb);
		// Defaults to null when no "mobileTel" is stored, which leaves the phone field empty.
		String phoneNo = getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("mobileTel", null);
		phone = (EditText) findViewById(R.id.phone_zhaojb);
		phone.setText(phoneNo);
		environment = (RatingBar) findViewById(R.id.environment_zhaojb);
		tech = (RatingBar) findViewById(R.id.tech_zhaojb);
		manner = (RatingBar) findViewById(R.id.manner_zhaojb);
		environment.setOnRatingBarChangeListener(new MyRatingBarOnchangeListener());
		tech.setOnRatingBarChangeListener(new MyRatingBarOnchangeListener());
		manner.setOnRatingBarChangeListener(new MyRatingBarOnchangeListener());

	}

	private void commitData() {
		JSONObject json = new JSONObject();
		try {
			// The three ratings are sent as RatingBar floats, for example 3.5 for three and a half
			// stars.
			json.put("clinicId", clinicBean.getId());
			json.put("doctorCode",clinicBean.getDoctorCode());
			json.put("comment", comment.getText().toString().trim());
			json.put("phone", phone.getText().toString().trim());
			json.put("environment", environment.getRating());
			json.put("tech", tech.getRating());
			json.put("manner", manner.getRating());
			json.put("tenantId", tenantId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The "addRemark" request carries the clinic id, the doctor code, the trimmed comment and
		// phone, the three ratings and the tenant id.
		new GetDataTask(json.toString(), "addRemark", "attr") {
			protected void onPreExecute() {
				// The dialog is created on the first submit with the "提交中..." text and reused on
				// later submits.
				if (progressDialog == null) {
					progressDialog = CustomProgressDialog
							.createDialog(MedicalEvaluationDetailActivity.this);
					progressDialog.setMessage("提交中...");
				}
				progressDialog.show();
			}

			protected void onPostExecute(String result) {
				stopProgressDialog();
				// A blank reply only closes the dialog and shows no message.
				if (!StringUtil.empty(result)) {
					Log.e("就医评价", result);
					JSONObject jo;
					try {
						jo = new JSONObject(result);
						String flag = jo.getString("flag");
						if ("0".equals(flag)) {
							Utils.show(
									MedicalEvaluationDetailActivity.this
											.getApplicationContext(), "评价成功");
							handler.sendEmptyMessage(1);
						} else {
							// On a non-zero flag the server's "err" text is shown; a reply without
							// "err" throws into the catch, which shows the generic error.
							String err = jo.getString("err");
							Utils.show(
									MedicalEvaluationDetailActivity.this
											.getApplicationContext(), err);
						}
					} catch (Exception e) {
						Utils.show(MedicalEvaluationDetailActivity.this
								.getApplicationContext(), "程序异常！");
					}
				}
			}
		}.execute();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// A fresh MedicalEvaluationActivity runs onCreate again, so it reloads the visit list
			// from the server.
			startActivity(new Intent(MedicalEvaluationDetailActivity.this,
					MedicalEvaluationActivity.class));
			finish();
			break;

		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well, and the plain Handler
		// created in onCreate does nothing there.
		return false;
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImg:
			finish();
			break;
		case R.id.commit_medical:

			// The checks run in order (blank phone, bad phone format, blank comment, comment over
			// 250 characters), and the first one that fails shows its toast and stops. The length
			// check counts the untrimmed text, so a 251-character comment is rejected even if
			// trimming would shorten it.
			if (StringUtil.empty(phone.getText().toString())) {
				Utils.show(getApplicationContext(), "手机号码不能为空");
			} else if (!isPhone(phone.getText().toString())) {
				Utils.show(getApplicationContext(), "手机号码不正确，请重新输入");
			} else if (StringUtil.empty(comment.getText().toString())) {
				Utils.show(getApplicationContext(), "评价不能为空");
			} else if (comment.getText().toString().length() > 250) {
				Utils.show(getApplicationContext(), "评价过长");
			} else {
				this.commitData();
			}
			break;
		default:
			break;

		}

	}

	private boolean isPhone(String str) {
		// The phone must be exactly 11 digits and nothing else, so "12345678901" passes while
		// "1234567890" or "+12345678901" fails.
		boolean matches = Pattern.matches("^[\\d]{11}$", str);
		return matches;
	}

	class MyRatingBarOnchangeListener implements
			RatingBar.OnRatingBarChangeListener {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		}

	}
}
