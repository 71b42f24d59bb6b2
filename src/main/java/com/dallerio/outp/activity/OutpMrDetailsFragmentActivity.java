/*
 * Outpatient visit detail screen with four tabs: diagnosis, prescription, reports and charges.
 * Every fragment receives the same "searcharg" string under "searchOutpDetailArg" and is shown in
 * a ViewPager. The tabs are TextViews added to a TabWidget, with ids equal to their page index. A
 * tab click and a page swipe both end in selectTab. selectTab recolors the old and new tab through
 * current_index and slides the tv underline by a quarter of the screen width per tab, tracked in
 * curX.
 */
package com.dallerio.outp.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.TabWidget;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.outp.adapter.MyPagerAdapter;
import com.dallerio.outp.fragment.ChargeDetailsFragment;
import com.dallerio.outp.fragment.ClinicPresDetailsFragment;
import com.dallerio.outp.fragment.OutpLabListFragment;
import com.dallerio.outp.fragment.OutpMrDetailsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 门诊就诊详情：诊断、处方、报告、费用四个标签。
 * 门诊记录页面传入 "searcharg"（JSON串），各标签页以 "searchOutpDetailArg" 读取。
 */
public class OutpMrDetailsFragmentActivity extends FragmentActivity {

	/** 页面顺序与标签id一致：0 诊断，1 处方，2 报告，3 费用 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private ViewPager mViewPager;
	private MyPagerAdapter mPagerAdapter;
	private TabWidget mTabWidget;
	/**
	 * Index of the tab currently colored as selected; selectTab uses it to restore the old tab's
	 * color.
	 */
	private int current_index = 0;
	private TextView tv;
	/**
	 * Underline x where the last animation ended. The next TranslateAnimation starts there, so the
	 * underline moves from its current place.
	 */
	private float curX = 0, nextX = 0;
	private ImageButton back_btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.outpmr_details_frame);

		back_btn = (ImageButton) findViewById(R.id.back_home);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// The underline is sized to one quarter of the screen width, matching the four tabs.
		initTabScrollBorder();

		String searcharg = getIntent().getStringExtra("searcharg");
		// Insertion order must match the titles array and tab ids: index 0 is diagnosis through 3
		// is charges.
		fragmentList.add(withArg(new OutpMrDetailsFragment(), searcharg));// 诊断
		fragmentList.add(withArg(new ClinicPresDetailsFragment(), searcharg));// 处方
		fragmentList.add(withArg(new OutpLabListFragment(), searcharg));// 报告
		fragmentList.add(withArg(new ChargeDetailsFragment(), searcharg));// 费用

		mTabWidget = (TabWidget) findViewById(R.id.tabWidget1);
		String[] titles = { "诊断", "处方", "报告", "费用" };
		Resources resource = getApplication().getBaseContext().getResources();
		for (int i = 0; i < titles.length; i++) {
			TextView tab = new TextView(getApplicationContext());
			tab.setText(titles[i]);
			tab.setTextSize(14);
			// id 即页码，点击时直接作为ViewPager的位置
			tab.setId(i);
			// Tab height in pixels.
			tab.setHeight(50);
			tab.setGravity(Gravity.CENTER);
			// Only tab 0 starts highlighted, matching current_index 0 and curX 0.
			tab.setTextColor(resource.getColorStateList(
					i == 0 ? R.color.class_title_color_sel : R.color.class_title_color));
			mTabWidget.addView(tab);
			tab.setOnClickListener(mTabClickListener);
		}

		mViewPager = (ViewPager) findViewById(R.id.viewPager1);
		mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList);
		mViewPager.setAdapter(mPagerAdapter);
		// Keeps all four fragments alive, so switching tabs does not destroy and reload their
		// pages.
		mViewPager.setOffscreenPageLimit(fragmentList.size());
		mViewPager.setOnPageChangeListener(mPageChangeListener);
		mTabWidget.setCurrentTab(0);
	}

	private Fragment withArg(Fragment fragment, String searcharg) {
		Bundle bundle = new Bundle();
		bundle.putString("searchOutpDetailArg", searcharg);
		fragment.setArguments(bundle);
		return fragment;
	}

	public void initTabScrollBorder() {
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		tv = (TextView) findViewById(R.id.tab_scroll_border);
		tv.setWidth(width / 4);
	}

	private void selectTab(int index) {
		Resources resource = getApplication().getBaseContext().getResources();
		// Looks the tabs up by the ids 0 to 3 assigned in onCreate.
		TextView before = (TextView) mTabWidget.findViewById(current_index);
		ColorStateList cs2 = resource.getColorStateList(R.color.class_title_color);
		before.setTextColor(cs2);
		TextView now = (TextView) mTabWidget.findViewById(index);
		ColorStateList csl = resource.getColorStateList(R.color.class_title_color_sel);
		now.setTextColor(csl);
		current_index = index;
		tabScrollBorder(index);
	}

	private OnClickListener mTabClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int index = v.getId();
			// When the page changes, setCurrentItem also fires onPageSelected, so selectTab then
			// runs a second time with the same index. That run recolors the same tab and animates
			// between equal x values.
			mViewPager.setCurrentItem(index);
			selectTab(index);
		}
	};

	private OnPageChangeListener mPageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			mTabWidget.setCurrentTab(arg0);
			selectTab(arg0);
		}
	};

	public void tabScrollBorder(int arg0) {
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Integer division by 4 comes first. A 1080-pixel-wide screen gives 270 per tab, so tab 2
		// moves to x = 540.
		nextX = (width / 4) * arg0;
		TranslateAnimation anim = new TranslateAnimation(curX, nextX, 0f, 0f);
		curX = nextX;
		anim.setDuration(200);
		// fillAfter keeps the underline drawn at the end point, because the animation does not
		// move the view's layout position.
		anim.setFillAfter(true);
		tv.startAnimation(anim);
	}
}
