/*
 * Collects a feedback entry: the user picks a feedback type from a drop-down list fetched from the
 * server, types the content and submits it. Tapping the type label runs showPopupWindow, which
 * requests "queryFeedBack" and passes the returned types to initPopupWindow. Picking a row stores
 * it in feedBack, which doCommitFeedBack needs before it sends anything. The entry is serialized
 * with Gson and sent as "saveFeedBack", and the screen closes once the server answers with ret
 * "200".
 */
package com.dallerio.basic.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.norvaVo.R;
import com.google.gson.Gson;
import com.dallerio.basic.adapter.FeedBackAdapter;
import com.dallerio.basic.bean.json.BaseRe;
import com.dallerio.basic.bean.json.PhoneFeedbackDetail;
import com.dallerio.basic.bean.json.PhoneFeedbackMaster;
import com.dallerio.basic.bean.json.QueryFeedbackMaster;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;

import java.util.Date;
import java.util.List;

public class FeedbackActivity extends ActivitySupport implements
		View.OnClickListener {

	private TextView feedbackKind;
	private EditText feedbackContent;
	private EditText mobilNumber;
	private Button commit;
	private PopupWindow popupWindow;
	/**
	 * The chosen feedback type. It stays null until a row in the popup is tapped, and its id
	 * becomes the type id of the submitted entry.
	 */
	private PhoneFeedbackMaster feedBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic_feedback_actvity);
		initViews();
	}

	private void initViews() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("意见反馈");
		ImageButton back = (ImageButton) findViewById(R.id.backImg);
		back.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);

		feedbackKind = (TextView) findViewById(R.id.feedback_kinds);
		feedbackKind.setOnClickListener(this);
		feedbackContent = (EditText) findViewById(R.id.feedbackcontent);
		mobilNumber = (EditText) findViewById(R.id.contactinfo_mobilNumber);
		commit = (Button) findViewById(R.id.commit);
		commit.setOnClickListener(this);
	}

	private void showPopupWindow(View v) {
		// The types are fetched again on every tap of the label, so each tap builds a fresh popup
		// from the current server list.
		new GetDataTask(null, "queryFeedBack", null) {
			@Override
			protected void onPreExecute() {
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(String result) {
				if (StringUtil.isEmpty(result)) {
					Toast.makeText(FeedbackActivity.this, "获取反馈类形失败",
							Toast.LENGTH_SHORT).show();
				} else {
					QueryFeedbackMaster qfm = JsonUtils.fromJson(result,
							QueryFeedbackMaster.class);
					if (qfm == null) {
						Toast.makeText(FeedbackActivity.this, "获取反馈类形失败",
								Toast.LENGTH_SHORT).show();
					} else {
						initPopupWindow(qfm.getFeedbackContent());
					}
				}
			}
		}.execute();
	}

	@SuppressWarnings("deprecation")
	private void initPopupWindow(List<PhoneFeedbackMaster> listData) {
		// Each time the list arrives, a new PopupWindow replaces any earlier one held in
		// popupWindow.
		popupWindow = new PopupWindow();
		View view = LayoutInflater.from(this).inflate(
				R.layout.basic_push_down_popup_layout, null);
		ListView listView = (ListView) view.findViewById(R.id.popup_listview);
		final FeedBackAdapter adapter = new FeedBackAdapter(listData, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A tap only counts while the popup is showing, and the tapped position indexes
				// the adapter's list to get the chosen type.
				if (popupWindow != null && popupWindow.isShowing()) {
					feedBack = (PhoneFeedbackMaster) adapter.getListData().get(
							arg2);
					feedbackKind.setText(feedBack.getPhoneFeedbackType());
					popupWindow.dismiss();
				}
			}
		});
		popupWindow.setContentView(view);
		// The popup takes the label's current width so it lines up under it, and its height is
		// fixed at 300 pixels.
		popupWindow.setWidth(feedbackKind.getWidth());
		popupWindow.setHeight(300);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimBottom1);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setTouchable(true);
		popupWindow.showAsDropDown(feedbackKind);
	}

	private void doCommitFeedBack() {
			// Nothing is sent without a chosen type; the user is asked to pick one first.
			if (feedBack == null) {
				Toast.makeText(this, "请选择反馈类型", Toast.LENGTH_SHORT).show();
				Log.e("反馈意见失败", "反馈意见失败");
			} else {
				PhoneFeedbackDetail detail = new PhoneFeedbackDetail();
				// The entry is stamped with the device's current time, the chosen type id, the
				// content text and the current user id.
				detail.setCreateDate(new Date());
				detail.setPhoneFeedbackTypeId(feedBack.getId());
				detail.setFeedbackContent(feedbackContent.getText().toString());
				detail.setUserId(getUserInfo().getUserId());
				Gson g = new Gson();
				String jsonStr = g.toJson(detail);
				new GetDataTask(jsonStr, "saveFeedBack", "attr") {
					@Override
					protected void onPreExecute() {
					}

					@Override
					protected void onPostExecute(String result) {
						if (StringUtil.isEmpty(result)) {
							Toast.makeText(FeedbackActivity.this, "反馈意见失败",
									Toast.LENGTH_SHORT).show();
						} else {
							Log.e("result", result);
							BaseRe br = JsonUtils
									.fromJson(result, BaseRe.class);
							if (br == null) {
								Toast.makeText(FeedbackActivity.this, "反馈意见失败",
										Toast.LENGTH_SHORT).show();
							} else {
								// Success needs a non-null ret equal to "200" after trimming,
								// ignoring case. Anything else shows the failure message and keeps
								// the form open.
								if (br.getRet() != null && br.getRet().trim()
										.equalsIgnoreCase("200")) {
									Toast.makeText(FeedbackActivity.this,
											"反馈意见提交成功", Toast.LENGTH_SHORT)
											.show();
									finish();
								} else {
									Toast.makeText(FeedbackActivity.this,
											"反馈意见提交失败", Toast.LENGTH_SHORT)
											.show();
								}
							}
						}
					}
				}.execute();
			}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_kinds: {
			showPopupWindow(v);
			break;
		}
		case R.id.commit: {
			doCommitFeedBack();
			break;
		}
		case R.id.backImg: {
			finish();
			break;
		}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
