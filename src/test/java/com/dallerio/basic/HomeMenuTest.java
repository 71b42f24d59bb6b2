/*
 * Tests the home tab's menu grid, which differs for a guest and a logged-in user, and its edit
 * mode. Package-level helpers launch MainActivity from the launcher intent, find a visible tab
 * fragment by tag, wait for the home grid to fill, and read or tap tiles by their menu text;
 * AppStartTest and MainTabsTest reuse them. serverHome reads the user's saved home back from the
 * homeMenus and menus tables, so each test can compare what the grid shows with what a save
 * actually sent.
 */
package com.dallerio.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallerio.StandInTest;
import com.dallerio.appointment.activity.AppointRecordActivity;
import com.dallerio.basic.activity.CommonlyUsedFunctionActivity;
import com.dallerio.basic.activity.HttpsWebViewActivity;
import com.dallerio.basic.activity.LoginActivity;
import com.dallerio.basic.activity.MainActivity;
import com.dallerio.basic.bean.json.HomeMenu;
import com.dallerio.basic.bean.json.MenuHomeDetail;
import com.dallerio.basic.view.ListSideBar;
import com.dallerio.department.activity.DepartmentListActivity;
import com.google.gson.JsonElement;
import com.norvaVo.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The home tab: guest and user menus, taps, edit mode, and the commonly used functions. */
public class HomeMenuTest extends StandInTest {

	/**
	 * Expected tile texts, comma-joined in grid order; both lists end with the 添加 tile, which
	 * opens the function chooser rather than a menu screen.
	 */
	static final String GUEST = "科室医生,医院介绍,智能导诊,预约挂号,检查检验报告,添加";
	static final String DEFAULT = "科室医生,医院介绍,智能导诊,预约挂号,我的挂号,检查检验报告,门诊缴费,排队叫号,就医须知,添加";

	/** MainActivity started the way the launcher starts it. */
	static ActivityController<MainActivity> launch() {
		// Asking the package manager for the launch intent also checks that the manifest's
		// launcher entry is MainActivity.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launcher).setup();
	}

	/**
	 * Returns null until the fragment exists and is visible, so waitUntil(tab(...) != null) waits
	 * for a tab switch to finish.
	 */
	static View tab(MainActivity main, String tag) {
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
		return f == null || !f.isVisible() ? null : f.getView();
	}

	static GridView homeGrid(MainActivity main) {
		waitUntil(() -> tab(main, "home") != null);
		GridView grid = (GridView) tab(main, "home").findViewById(R.id.gridview);
		// Waits for more than one adapter item and at least one laid-out child, since clicks, long
		// presses and drags all use the child views.
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1 && grid.getChildCount() > 0);
		return grid;
	}

	static String names(GridView grid) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each adapter item is a MenuHomeDetail; the menu texts are joined with commas, e.g.
			// exactly GUEST for a guest.
			sb.append(i == 0 ? "" : ",").append(((MenuHomeDetail) grid.getAdapter().getItem(i)).getMenuDetail());
		}
		return sb.toString();
	}

	static int indexOf(GridView grid, String name) {
		// Returns -1 when no tile carries that text.
		return Arrays.asList(names(grid).split(",")).indexOf(name);
	}

	static Intent tap(GridView grid, String name) {
		int i = indexOf(grid, name);
		// Clicks the child at the same index as the adapter position and returns the activity that
		// the click started, or null if none was started.
		grid.performItemClick(grid.getChildAt(i), i, i);
		return nextStartedActivity();
	}

	private String serverHome() {
		StringBuilder sb = new StringBuilder();
		// Maps each saved homeMenus entry's menuId to its menuDetail in the menus table, in the
		// same comma format as names; an empty string means nothing has been saved.
		for (JsonElement e : server.db.table("homeMenus")) {
			String id = e.getAsJsonObject().get("menuId").getAsString();
			sb.append(sb.length() == 0 ? "" : ",").append(server.db.find("menus", "menuId", id).get("menuDetail").getAsString());
		}
		return sb.toString();
	}

	@Test
	public void guestSeesTheGuestMenuAndOnlyFreeEntriesOpenWithoutLogin() {
		MainActivity main = launch().get();
		GridView grid = homeGrid(main);
		assertEquals(GUEST, names(grid));

		// 科室医生 and 医院介绍 open without a login; 预约挂号 sends a guest to LoginActivity with a toast and
		// finishes the main screen.
		assertEquals(DepartmentListActivity.class.getName(), tap(grid, "科室医生").getComponent().getClassName());
		Intent web = tap(grid, "医院介绍");
		assertEquals(HttpsWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18765/common/intro.html", web.getStringExtra("urlAddress"));
		assertEquals(LoginActivity.class.getName(), tap(grid, "预约挂号").getComponent().getClassName());
		assertEquals("您还未登录，请先登录后再操作", ShadowToast.getTextOfLatestToast());
		assertTrue(main.isFinishing());
	}

	@Test
	public void loggedInUserGetsOwnMenuAndTargetsOpenAsScreensOrPages() {
		ActivityController<MainActivity> c = launch();
		assertEquals(GUEST, names(homeGrid(c.get())));
		// logging in while the main screen lives: back on it, the tabs are rebuilt for the user
		logIn();
		// Pause then resume runs the screen's resume path after the login; the grid is looked up
		// again and polled because the user's menu arrives asynchronously.
		c.pause().resume();
		GridView grid = homeGrid(c.get());
		waitUntil(() -> DEFAULT.equals(names(grid)));

		// 我的挂号 opens a native screen, while 就医须知 opens the web screen with its page address.
		assertEquals(AppointRecordActivity.class.getName(), tap(grid, "我的挂号").getComponent().getClassName());
		Intent web = tap(grid, "就医须知");
		assertEquals(HttpsWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18765/common/notice.html", web.getStringExtra("urlAddress"));
	}

	/** A long press on the first tile: edit mode, with the delete badges shown. */
	private static void edit(GridView grid) {
		// Needs at least two tiles; the long-press listener is called directly with the first
		// tile, and edit mode counts as on once that tile's delete badge is visible.
		waitUntil(() -> grid.getChildCount() > 1);
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		waitUntil(() -> grid.getChildAt(0).findViewById(R.id.delete_image).getVisibility() == View.VISIBLE);
	}

	private static void drag(GridView grid, int from, int to) {
		View a = grid.getChildAt(from);
		View b = grid.getChildAt(to);
		long t = SystemClock.uptimeMillis();
		// Touch points are tile centres in grid coordinates, e.g. a 100-pixel-wide tile with left
		// 0 gives x = 50.
		float ax = a.getLeft() + a.getWidth() / 2f, ay = a.getTop() + a.getHeight() / 2f;
		float bx = b.getLeft() + b.getWidth() / 2f, by = b.getTop() + b.getHeight() / 2f;
		// The gesture is down on the source, a move halfway, a move onto the target, then up
		// there, 50 ms apart, all under one down time so they form a single drag.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ax, ay, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (ax + bx) / 2, (ay + by) / 2 + 1, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, bx, by, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, bx, by, 0));
	}

	@Test
	public void editModeReordersDeletesSavesCancelsAndRestoresDefaults() {
		logIn();
		MainActivity main = launch().get();
		GridView grid = homeGrid(main);
		View home = tab(main, "home");
		View bar = home.findViewById(R.id.function_layout);

		// cancel: the drag is undone from the last answer, nothing is sent
		edit(grid);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Dragging tile 0 onto tile 1 swaps the first two; cancel then restores DEFAULT and leaves
		// serverHome empty.
		drag(grid, 0, 1);
		assertTrue(names(grid).startsWith("医院介绍,科室医生,"));
		home.findViewById(R.id.cancle).performClick();
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(DEFAULT, names(grid));
		assertEquals("", serverHome());

		// save: a drag and a deleted tile become the user's home on the stand-in
		edit(grid);
		drag(grid, 0, 1);
		View tile = grid.getChildAt(indexOf(grid, "排队叫号"));
		// Deleting 排队叫号 on top of the swap gives the saved list; the server stores it without the
		// 添加 tile, which the grid appends again.
		tile.findViewById(R.id.delete_image).performClick();
		// the tile fades out first: run its animation to the end, as the frames on a device do
		tile.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis() + 1000, new Transformation());
		waitUntil(() -> !names(grid).contains("排队叫号"));
		home.findViewById(R.id.sure).performClick();
		waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		String saved = "医院介绍,科室医生,智能导诊,预约挂号,我的挂号,检查检验报告,门诊缴费,就医须知";
		assertEquals(saved, serverHome());
		waitUntil(() -> (saved + ",添加").equals(names(grid)));

		// restore the default menu
		edit(grid);
		// Restore default works from edit mode and brings the grid back to DEFAULT after its
		// toast.
		home.findViewById(R.id.set_default).performClick();
		waitUntil(() -> "已成功恢复默认".equals(ShadowToast.getTextOfLatestToast()));
		waitUntil(() -> DEFAULT.equals(names(grid)));
	}

	@Test
	public void addTileOpensCommonlyUsedFunctionsAndTheHomeReloadsWithTheChoice() {
		logIn();
		MainActivity main = launch().get();
		GridView grid = homeGrid(main);
		Intent open = tap(grid, "添加");
		assertEquals(CommonlyUsedFunctionActivity.class.getName(), open.getComponent().getClassName());

		// The chooser is built from the intent the add tile started.
		CommonlyUsedFunctionActivity f = Robolectric.buildActivity(CommonlyUsedFunctionActivity.class, open).setup().get();
		ListView list = (ListView) f.findViewById(R.id.functionList);
		waitUntil(() -> list.getAdapter() != null);
		// sorted by pinyin: 补打发票 (bu...) first, 住院信息 (zhu...) last; ticks show what is on the home
		assertEquals("补打发票", ((HomeMenu) list.getAdapter().getItem(0)).getMenuDetail());
		assertEquals("住院信息", ((HomeMenu) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getMenuDetail());
		ListSideBar bar = (ListSideBar) f.findViewById(R.id.sidebar);
		long t = SystemClock.uptimeMillis();
		// The side bar is split into 27 equal slots; T is index 19 in the alphabet string, so the
		// touch lands in the middle of slot 19, e.g. y = 540 × 19.5 / 27 = 390 for a 540-pixel
		// bar.
		float yOfT = bar.getHeight() * ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf('T') + 0.5f) / 27f;
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, yOfT, 0));
		// the letter T: its toast shows and the list jumps down to 体检报告
		assertEquals("T", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
		waitUntil(() -> list.getFirstVisiblePosition() > 0);

		// Scans the adapter for 体检报告; its checkbox is read from a freshly inflated row view.
		int tj = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("体检报告".equals(((HomeMenu) list.getAdapter().getItem(i)).getMenuDetail())) {
				tj = i;
			}
		}
		CheckBox box = (CheckBox) list.getAdapter().getView(tj, null, list).findViewById(R.id.checkbox);
		assertTrue(!box.isChecked());
		// Ticking the box sends the change at once: the server's saved home gains 体检报告 at its end.
		box.setChecked(true);
		waitUntil(() -> serverHome().endsWith(",体检报告"));

		// Back sets RESULT_OK; handing that result to the main screen, as the system would, makes
		// the home grid reload with the new tile just before 添加.
		f.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
		shadowOf(main).receiveResult(open, Activity.RESULT_OK, null);
		waitUntil(() -> names(grid).endsWith(",就医须知,体检报告,添加"));
	}
}
