/*
 * Tests the category, messages and me tabs of MainActivity, and the web page screen with its
 * JavaScript bridge. Most tests first change server.db, either to make a load fail or to alter a
 * record, then open a tab through its radio button and poll with waitUntil, because every reply is
 * asynchronous. Adding a bare JsonPrimitive row to a table is how these tests make that table's
 * load fail; removing the last row lets later loads succeed again.
 */
package com.dallerio.basic;

import static com.dallerio.basic.HomeMenuTest.launch;
import static com.dallerio.basic.HomeMenuTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallerio.StandInTest;
import com.dallerio.appointment.activity.AppointDeptListActivity;
import com.dallerio.basic.activity.BindPidActivity;
import com.dallerio.basic.activity.ChangePwdActivity;
import com.dallerio.basic.activity.HttpsWebViewActivity;
import com.dallerio.basic.activity.LoginActivity;
import com.dallerio.basic.activity.MainActivity;
import com.dallerio.basic.activity.ModifyPersonalInfoActivity;
import com.dallerio.basic.activity.SettingActivity;
import com.dallerio.basic.bean.json.MenuDictDetail;
import com.dallerio.basic.bean.json.MessgeCenterList;
import com.dallerio.basic.js.InJavascript420;
import com.dallerio.commonpatient.activity.CommonPatientListActivty;
import com.dallerio.remind.activity.OuptSummaryActivity;
import com.dallerio.remind.activity.RemindDetailActivity;
import com.google.gson.JsonPrimitive;
import com.norvaVo.R;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The category, messages and me tabs, and the web page screen with its bridge. */
public class MainTabsTest extends StandInTest {

	/**
	 * Clicks the tab's radio button and returns the fragment's view once it is visible.
	 */
	private static View open(MainActivity main, int radio, String tag) {
		main.findViewById(radio).performClick();
		waitUntil(() -> tab(main, tag) != null);
		return tab(main, tag);
	}

	@Test
	public void categoryTabRetriesAfterAFailureAndAGuestsChoiceOpensAfterLogin() {
		// a stand-in failure shows the retry view; a tap on it loads the grid
		server.db.table("menus").add(new JsonPrimitive("broken"));
		MainActivity main = launch().get();
		View dict = open(main, R.id.dict, "dict");
		View fail = dict.findViewById(R.id.fail_load_img);
		waitUntil(() -> fail.getVisibility() == View.VISIBLE);
		// The bad row is removed before the retry, so tapping the failure image reloads
		// successfully; the grid then lists 19 entries with 科室医生 first.
		server.db.table("menus").remove(server.db.table("menus").size() - 1);
		fail.performClick();
		GridView grid = (GridView) dict.findViewById(R.id.menuFirst);
		waitUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
		assertEquals(View.GONE, fail.getVisibility());
		assertEquals(19, grid.getAdapter().getCount());
		assertEquals("科室医生", ((TextView) grid.getChildAt(0).findViewById(R.id.gridview_textview)).getText().toString());

		// a guest's tap on 预约挂号 asks for login, then opens 预约挂号
		int i = 0;
		// Finds the adapter position of 预约挂号; the loop relies on that entry being present.
		while (!"预约挂号".equals(((MenuDictDetail) grid.getAdapter().getItem(i)).getMenuDetail())) {
			i++;
		}
		grid.performItemClick(grid.getChildAt(i), i, i);
		Intent login = nextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Login runs from the intent the tile produced, so afterwards the app opens the remembered
		// 预约挂号 screen, AppointDeptListActivity, instead of the main screen.
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		((EditText) l.findViewById(R.id.login)).setText(MOBILE);
		((EditText) l.findViewById(R.id.pwd)).setText(PASSWORD);
		l.findViewById(R.id.login_but).performClick();
		waitUntil(() -> l.isFinishing());
		assertEquals(AppointDeptListActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
	}

	private static String row(ListView list, int position) {
		// The message id of the item at a list position; position 0 is the header row, so messages
		// start at 1.
		return ((MessgeCenterList) list.getItemAtPosition(position)).getMessgaeId();
	}

	@Test
	public void messagesPageRefreshShowUnreadAndOpenMarksRead() {
		logIn();
		MainActivity main = launch().get();
		TextView badge = (TextView) main.findViewById(R.id.main_msg_count);
		// Before the tab is opened, the main screen's badge already shows 13 unread messages.
		waitUntil(() -> "13".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
		View rem = open(main, R.id.rem, "rem");
		ListView list = (ListView) rem.findViewById(R.id.listview);
		// one header row, then the first page of 15, newest first, then the "more" footer
		waitUntil(() -> list.getAdapter() != null && list.getCount() == 17);
		// Newest first, so position 1, right after the header, is RM12.
		assertEquals("RM12", row(list, 1));

		// opening an unread message marks it read and opens its detail; type 18 opens the visit summary
		list.performItemClick(null, 1, 1);
		Intent detail = nextStartedActivity();
		assertEquals(RemindDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("P0001", detail.getStringExtra("pid"));
		waitUntil(() -> "1".equals(server.db.find("messages", "messgaeId", "RM12").get("isRead").getAsString()));
		waitUntil(() -> "12".equals(badge.getText().toString()));

		// load more: the second (last) page is appended; a further one has nothing
		View more = rem.findViewById(R.id.more);
		// The second page holds six messages: 17 rows become 23 (header, 21 messages, footer), and
		// row 21, the last message, is RM21.
		more.performClick();
		waitUntil(() -> list.getCount() == 23);
		assertEquals("RM21", row(list, 21));
		more.performClick();
		waitUntil(() -> "你没有新消息".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(23, list.getCount());

		// pull to refresh reloads the first page from the stand-in, with the read mark
		Object shown = list.getItemAtPosition(1);
		waitUntil(() -> true);
		list.setSelection(0); // scrolled back to the top
		waitUntil(() -> list.getFirstVisiblePosition() <= 1);
		pull(list);
		waitUntil(() -> list.getItemAtPosition(1) != shown);
		assertEquals("1", ((MessgeCenterList) list.getItemAtPosition(1)).getIsRead());
		// After the refresh the list is back to one page, 17 rows, with RM12 now marked read.
		assertEquals(17, list.getCount());

		// paging starts again after the refresh
		more.performClick();
		waitUntil(() -> list.getCount() == 23);

		// Scans from row 1 for RM18; opening it starts OuptSummaryActivity rather than the detail
		// screen.
		int summary = 1;
		while (!"RM18".equals(row(list, summary))) {
			summary++;
		}
		list.performItemClick(null, summary, summary);
		assertEquals(OuptSummaryActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

		// edit mode: a row's delete button deletes the message on the stand-in
		rem.findViewById(R.id.function_textview).performClick();
		View first = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, first.findViewById(R.id.delete).getVisibility());
		first.findViewById(R.id.delete).performClick();
		waitUntil(() -> server.db.find("messages", "messgaeId", "RM12") == null);
		// Deleting RM12 removes one row, from 23 to 22.
		assertEquals(22, list.getCount());
	}

	private static void pull(ListView list) {
		// A downward drag from y = 10 to y = 400, 390 pixels over 100 ms, which these tests use to
		// trigger the list's pull-to-refresh.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 400, 0));
	}

	@Test
	public void messagesPageAfterAFailedLoadEndsLoadingAndAPullLoadsAgain() {
		logIn();
		// The bad row makes the first load fail with a toast and leaves no messages listed.
		server.db.table("messages").add(new JsonPrimitive("broken"));
		MainActivity main = launch().get();
		View rem = open(main, R.id.rem, "rem");
		ListView list = (ListView) rem.findViewById(R.id.listview);
		waitUntil(() -> "获取新消息失败".equals(ShadowToast.getTextOfLatestToast()));
		// a failed load-more ends its footer
		TextView more = (TextView) rem.findViewById(R.id.more);
		more.performClick();
		// Load more shows its loading text at once and, after the failure, returns to 加载更多 so it
		// can be pressed again.
		assertEquals("正在加载...", more.getText().toString());
		waitUntil(() -> "加载更多".equals(more.getText().toString()));
		// with nothing listed yet, a pull still loads the first page
		server.db.table("messages").remove(server.db.table("messages").size() - 1);
		pull(list);
		waitUntil(() -> list.getCount() == 17);
	}

	@Test
	public void messagesReplyAfterLeavingIsDropped() {
		logIn();
		// The failing load keeps a loading dialog showing; tearing the activity down before the
		// reply must still close that dialog.
		server.db.table("messages").add(new JsonPrimitive("broken"));
		ActivityController<MainActivity> c = launch();
		c.get().findViewById(R.id.rem).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		c.pause().stop().destroy();
		waitUntil(() -> !loading.isShowing());
	}

	@Test
	public void webPageShowsTheAddressAndItsBridgeReachesTheApp() throws Exception {
		logIn();
		Intent in = new Intent().putExtra("urlAddress", "http://127.0.0.1:18765/common/intro.html");
		HttpsWebViewActivity a = Robolectric.buildActivity(HttpsWebViewActivity.class, in).setup().get();
		WebView web = (WebView) a.findViewById(R.id.webView);
		// The page address comes from the urlAddress extra, and JavaScript is enabled so the page
		// can call the bridge registered under JS_NAME.
		assertEquals("http://127.0.0.1:18765/common/intro.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		InJavascript420 bridge = (InJavascript420) shadowOf(web).getJavascriptInterface(HttpsWebViewActivity.JS_NAME);

		// The bridge answers with the logged-in user's id and profile JSON, sets the screen title
		// asynchronously (hence the wait), and doLogin, doJiuz and doMain each start one app
		// screen.
		assertEquals(USER_ID, bridge.getUserId());
		assertEquals("张伟", new JSONObject(bridge.getuserInfoJson()).getString("name"));
		bridge.setTitle("医院介绍");
		waitUntil(() -> "医院介绍".equals(((TextView) a.findViewById(R.id.title)).getText().toString()));
		bridge.doLogin();
		assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		bridge.doJiuz();
		assertEquals(BindPidActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		bridge.doMain();
		assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		// the page calls the bridge from its own thread: the photo picker still opens
		Thread page = new Thread(bridge::takePhoto);
		page.start();
		page.join();
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().isAttachedToWindow());
		PopupWindow photo = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// getRelationShip, also called from another thread, shows a different popup, recognised by
		// its relation_cancel view.
		page = new Thread(bridge::getRelationShip);
		page.start();
		page.join();
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != photo
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.relation_cancel) != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().isAttachedToWindow());
		// a link on the page's own host opens here; another site goes to the browser, away from the bridge
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18765/common/notice.html");
		assertEquals("http://127.0.0.1:18765/common/notice.html", shadowOf(web).getLastLoadedUrl());
		// The outside link leaves the WebView's address unchanged and starts an ACTION_VIEW intent
		// instead.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.org/");
		assertEquals("http://127.0.0.1:18765/common/notice.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(Intent.ACTION_VIEW, nextStartedActivity().getAction());
		// goBack sets the back image's click listener asynchronously; its click then finishes the
		// screen.
		bridge.goBack();
		waitUntil(() -> a.findViewById(R.id.backImg).hasOnClickListeners());
		a.findViewById(R.id.backImg).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void webPagesPatientChooserHandsTheChosenPatientToThePage() {
		logIn();
		Intent in = new Intent().putExtra("urlAddress", "http://127.0.0.1:18765/common/intro.html");
		HttpsWebViewActivity a = Robolectric.buildActivity(HttpsWebViewActivity.class, in).setup().get();
		WebView web = (WebView) a.findViewById(R.id.webView);
		((InJavascript420) shadowOf(web).getJavascriptInterface(HttpsWebViewActivity.JS_NAME)).getRelationShip();
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		View chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView patients = chooser.findViewById(R.id.relation_list);
		// the user and two family members: no room for a new one
		assertEquals(3, patients.getAdapter().getCount());
		assertEquals(View.GONE, chooser.findViewById(R.id.create_relation).getVisibility());
		// Picking row 1 loads a javascript: URL that calls showName with that family member's
		// name.
		patients.performItemClick(null, 1, 1);
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("javascript:showName(\"李娜\""));
	}

	@Test
	public void meTabShowsTheUserAndOpensEachEntry() {
		logIn();
		MainActivity main = launch().get();
		View me = open(main, R.id.my, "my");
		// Name and sex are joined with a full-width comma, and the mobile number gets a label
		// prefix.
		assertEquals("张伟，男", ((TextView) me.findViewById(R.id.name)).getText().toString());
		assertEquals("手机号：13800000001", ((TextView) me.findViewById(R.id.cellphone_number)).getText().toString());
		// entries and screens are parallel arrays: each entry's click must start the screen at the
		// same index.
		int[] entries = { R.id.personalInfo, R.id.bindPid, R.id.comm_add, R.id.repairePwd, R.id.center_setting };
		Class<?>[] screens = { ModifyPersonalInfoActivity.class, BindPidActivity.class, CommonPatientListActivty.class,
				ChangePwdActivity.class, SettingActivity.class };
		for (int i = 0; i < entries.length; i++) {
			me.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), nextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void aMessageTitleWithItsOnlyHyphenAtTheEndIsListed() {
		logIn();
		// RM12's title gets a hyphen as its last and only one; the row then shows the text before
		// it as the title and an empty subtitle.
		server.db.find("messages", "messgaeId", "RM12").addProperty("messageTitle", "住院缴费提醒-");
		MainActivity main = launch().get();
		ListView list = (ListView) open(main, R.id.rem, "rem").findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null && list.getCount() == 17);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("住院缴费提醒", ((TextView) row.findViewById(R.id.remind_title)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.subtitle)).getText().toString());
	}

	@Test
	public void bridgeTakesTheAgeFromALegacy15DigitIdNumber() {
		// The bridge is built directly on a plain Activity and a new WebView, outside the web page
		// screen.
		Activity web = Robolectric.buildActivity(Activity.class).setup().get();
		new InJavascript420(web, null, null, new WebView(web), null)
				.goZhuSu("A100", "男", "张伟", "110101900307123", "http://127.0.0.1:18765/common/intro.html", "H001");
		// For this 15-digit ID number the expected age is the current year minus 1990, read from
		// the int extra age; -1 would mean the extra is missing.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1990, nextStartedActivity().getIntExtra("age", -1));
	}
}
