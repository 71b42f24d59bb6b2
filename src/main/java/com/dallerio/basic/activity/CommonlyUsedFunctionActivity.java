/*
 * Shows the user's full menu list for managing common functions, sorted by the pinyin of each
 * menu's label, with a letter side bar for jumping through it. loadAllMenu requests "queryAllMenu"
 * for the current user, sorts the returned HomeMenu list with ComparatorMenu and hands it to
 * CommonlyUsedAdapter. The side bar listener searches that adapter's data, so it does nothing
 * until the load has finished. Leaving the screen goes through finish, which reports RESULT_OK to
 * the caller.
 */
package com.dallerio.basic.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norvaVo.R;
import com.dallerio.basic.adapter.CommonlyUsedAdapter;
import com.dallerio.basic.bean.json.HomeMenu;
import com.dallerio.basic.bean.json.HomeMenuList;
import com.dallerio.basic.view.ListSideBar;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;

import java.util.Collections;
import java.util.Comparator;

public class CommonlyUsedFunctionActivity extends ActivitySupport {

	private ListSideBar listSideBar;
	private ListView mListView;
	/**
	 * Created on the first letter touch and reused afterwards, so quick swipes across the bar
	 * update one popup instead of stacking new ones.
	 */
	private Toast toast;
	private CommonlyUsedAdapter mAdapter;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic_commonlyusedfunction_activty);
		initViews();
	}

	private void initViews() {
		TextView title = (TextView) findViewById(R.id.title);
		progressBar = (ProgressBar) findViewById(R.id.commonly_progress);
		title.setText("我的常用功能");
		ImageButton back = (ImageButton) findViewById(R.id.backImg);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(); // finish当前的activity
			}
		});
		back.setVisibility(View.VISIBLE);
		mListView = (ListView) findViewById(R.id.functionList);
		// 分组工具条
		listSideBar = (ListSideBar) findViewById(R.id.sidebar);
		listSideBar
				.setOnTouchingLetterChangedListener(new ListSideBar.OnTouchingLetterChangedListener() {
					@SuppressLint("DefaultLocale")
					@Override
					public void onTouchingLetterChanged(String s) {
						if (toast == null) {
							View layout = getLayoutInflater().inflate(
									R.layout.toast_layout, null);
							TextView tv = (TextView) layout
									.findViewById(R.id.toast_text);
							tv.setText(s.toUpperCase());
							toast = new Toast(getApplicationContext());
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.setView(layout);
						} else {
							TextView tv = (TextView) toast.getView()
									.findViewById(R.id.toast_text);
							tv.setText(s.toUpperCase());
						}
						toast.show();
						// Scrolls to the first item whose trimmed first letter equals the touched
						// letter, ignoring case. If no item starts with that letter, the list
						// stays where it is.
						if (mAdapter != null) {
							for (int i = 0; i < mAdapter.getListData().size(); i++) {
								if (((HomeMenu) mAdapter.getListData().get(i))
										.getFirstLetter().trim().toUpperCase()
										.equals(s.toUpperCase())) {
									mListView.setSelection(i);
									break;
								}
							}
						}
					}
				});
		loadAllMenu();
	}

	private void loadAllMenu() {
		// The request body is a one-field JSON object holding the current user id.
		String jsonStr = "{\"userId\":\"" + getUserInfo().getUserId() + "\"}";
		new GetDataTask(jsonStr, "queryAllMenu", "attr") {
			@Override
			protected void onPreExecute() {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			protected void onPostExecute(String result) {
				progressBar.setVisibility(View.GONE);
				if (StringUtil.isEmpty(result)) {
					Toast.makeText(CommonlyUsedFunctionActivity.this, "菜单加载失败",
							Toast.LENGTH_LONG).show();
				} else {
					Log.e("result", result);
					HomeMenuList hl = JsonUtils.fromJson(result,
							HomeMenuList.class);
					// A missing reply, one that does not parse, and one without a menu list all
					// show the same failure message, and no adapter is set.
					if (hl == null || hl.getHomeMenu() == null) {
						Toast.makeText(CommonlyUsedFunctionActivity.this, "菜单加载失败",
								Toast.LENGTH_LONG).show();
						return;
					}
					Collections.sort(hl.getHomeMenu(), new ComparatorMenu());
					mAdapter = new CommonlyUsedAdapter(hl.getHomeMenu(),
							CommonlyUsedFunctionActivity.this,
							getUserInfo().getUserId());
					mListView.setAdapter(mAdapter);
				}
			}
		}.execute();
	}

	/**
	 * Orders menus with a null menuDetail after all others, and two such menus compare equal.
	 * Otherwise it compares the pinyin forms of menuDetail and, on a tie, menuTarget. Example:
	 * menu0 without a detail and menu1 with one gives 1 - 0 = 1, so menu0 sorts later.
	 */
	class ComparatorMenu implements Comparator {
		@Override
		public int compare(Object arg0, Object arg1) {
			HomeMenu menu0 = (HomeMenu) arg0;
			HomeMenu menu1 = (HomeMenu) arg1;
			int flag = 0;
			if (menu0.getMenuDetail() == null || menu1.getMenuDetail() == null) {
				flag = (menu0.getMenuDetail() == null ? 1 : 0)
						- (menu1.getMenuDetail() == null ? 1 : 0);
			} else {
				flag = StringUtil.hanziToPinyin(menu0.getMenuDetail())
						.compareTo(StringUtil.hanziToPinyin(menu1
								.getMenuDetail()));
				if (flag == 0)
					flag = menu0.getMenuTarget()
							.compareTo(menu1.getMenuTarget());
			}
			return flag;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	
	@Override
	public void finish() {
		// Setting RESULT_OK here rather than in each exit path covers the back button, the system
		// back key and any other call to finish.
		setResult(RESULT_OK);
		super.finish();
	}
}
