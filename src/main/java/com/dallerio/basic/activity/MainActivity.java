/*
 * Hosts the four bottom tabs and the unread-message badge. A RadioGroup change calls showTab,
 * which hides the other tab fragments and shows the chosen one, adding it first if needed.
 * onResume compares the stored user id with tabsUser; when they differ it removes every tab
 * fragment and reopens home. It then calls getNewMsgCount, which reports through the Handler. Only
 * handleMessage updates the badge, whether the count comes from this class or from the reminder
 * screen through getHandler.
 */
package com.dallerio.basic.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.basic.bean.json.MessgeCenter;
import com.dallerio.basic.bean.json.MessgeCenterList;
import com.dallerio.basic.fragment.DictFragment;
import com.dallerio.basic.fragment.HomeFragment;
import com.dallerio.basic.fragment.PersonalFragment;
import com.dallerio.basic.fragment.RemFragment;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.NaNN;
import com.dallerio.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面：首页、分类、提醒、我的 四个标签，提醒标签上显示未读消息数。
 */
public class MainActivity extends FragmentActivitySupport implements Handler.Callback {

	/** 统计未读数时取的消息条数：与提醒界面的第一页相同，提醒界面在此基础上增减 */
	private static final int COUNT_PAGE_SIZE = 15;

	/**
	 * Order matters: index 0 is home, 1 dict, 2 rem and 3 my, and both showTab and newTab index
	 * this array.
	 */
	private static final String[] TAGS = { "home", "dict", "rem", "my" };

	private RadioGroup radioGroup;
	private TextView msgCount;	//未读消息数
	private Handler handler;
	/** 建立各标签时的登录用户（游客为 null），登录状态变了就重建标签 */
	private String tabsUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic_main);
		handler = new Handler(this);
		msgCount = (TextView) findViewById(R.id.main_msg_count);
		msgCount.setVisibility(View.GONE);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showTab(checkedId);
			}
		});
		// Recorded before the first tab is checked, so the first onResume sees no change and does
		// not rebuild.
		tabsUser = currentUser();
		radioGroup.check(R.id.home);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 登录、退出后回到主界面时，各标签按新的用户重建
		String user = currentUser();
		// Null-safe comparison: guest to user, user to guest, or one user to another all count as
		// a change.
		if (user == null ? tabsUser != null : !user.equals(tabsUser)) {
			tabsUser = user;
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			for (String tag : TAGS) {
				Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
				if (f != null) {
					ft.remove(f);
				}
			}
			ft.commit();
			// The removals run immediately, so showTab below finds no old fragment and adds a
			// fresh one.
			getSupportFragmentManager().executePendingTransactions();
			// Checking the button that is already checked fires no change event, so in that case
			// home is shown directly.
			if (radioGroup.getCheckedRadioButtonId() == R.id.home) {
				showTab(R.id.home);
			} else {
				radioGroup.check(R.id.home);
			}
		}
		getNewMsgCount();
	}

	private String currentUser() {
		SharedPreferences share = getSharedPreferences("userInfo", 0);
		return share.getString("userId", null);
	}

	/**
	 * 显示选中的标签，其他标签隐藏；标签的Fragment第一次显示时创建。
	 */
	private void showTab(int checkedId) {
		String tag;
		// Any id other than the three named ones falls back to home.
		if (checkedId == R.id.dict) {
			tag = TAGS[1];
		} else if (checkedId == R.id.rem) {
			tag = TAGS[2];
		} else if (checkedId == R.id.my) {
			tag = TAGS[3];
		} else {
			tag = TAGS[0];
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (String t : TAGS) {
			Fragment f = fm.findFragmentByTag(t);
			if (f != null && !t.equals(tag)) {
				ft.hide(f);
			}
		}
		Fragment current = fm.findFragmentByTag(tag);
		// Fragments are created on first selection and afterwards only hidden, so each keeps its
		// state between tab switches.
		if (current == null) {
			ft.add(R.id.mainFrameLayout, newTab(tag), tag);
		} else {
			ft.show(current);
		}
		ft.commit();
		// RadioGroup.check 会两次通知选中，立即执行，免得同一标签加两次
		fm.executePendingTransactions();
	}

	private Fragment newTab(String tag) {
		if (TAGS[1].equals(tag)) {
			return new DictFragment();
		} else if (TAGS[2].equals(tag)) {
			return new RemFragment();
		} else if (TAGS[3].equals(tag)) {
			return new PersonalFragment();
		}
		return new HomeFragment();
	}

	/**
	 * 提醒界面通过它更新未读数：what=1，obj 为未读条数
	 */
	public Handler getHandler() {
		return handler;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 1) {
			// An obj that is not an Integer is treated as zero, which hides the badge.
			int count = msg.obj instanceof Integer ? (Integer) msg.obj : 0;
			if (count > 0) {
				// E.g. 5 shows "5", 120 shows "99+", and 0 or less hides the badge.
				msgCount.setText(count > 99 ? "99+" : String.valueOf(count));
				msgCount.setVisibility(View.VISIBLE);
			} else {
				msgCount.setVisibility(View.GONE);
			}
			return true;
		}
		return false;
	}

	/**
	 * 取当前用户第一页消息中的未读数（isRead 为 "2"），结果以消息1交给 getHandler()
	 */
	public void getNewMsgCount() {
		String userId = currentUser();
		// When no user id is stored, a zero count is posted at once, which hides the badge without
		// a request.
		if (NaNN.isNull(userId)) {
			handler.sendMessage(handler.obtainMessage(1, 0));
			return;
		}
		JSONObject j = new JSONObject();
		try {
			j.put("userId", userId);
			// Only page 0 of 15 messages is read, so at most 15 unread messages are counted even
			// if more exist.
			j.put("pageSize", COUNT_PAGE_SIZE);
			j.put("pageNo", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new GetDataTask(j.toString(), "getMessage", "attr") {
			// No progress dialog is shown: the count loads quietly behind the screen.
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(String result) {
				// Failures leave the badge as it was instead of clearing it.
				if (StringUtil.isEmpty(result)) {
					return;
				}
				MessgeCenter center = JsonUtils.fromJson(result, MessgeCenter.class);
				if (center == null || center.getMsgInfo() == null) {
					return;
				}
				int count = 0;
				for (MessgeCenterList m : center.getMsgInfo()) {
					// isRead is trimmed and compared in a null-safe way; only "2" counts as
					// unread.
					if ("2".equals(m.getIsRead() == null ? null : m.getIsRead().trim())) {
						count++;
					}
				}
				handler.sendMessage(handler.obtainMessage(1, count));
			}
		}.execute();
	}
}
