/*
 * Hosts a two-page swipe view of medical-treatment and public-health fragments under a row of two
 * text tabs, with a half-screen-wide border view that slides under the selected tab. Tapping a tab
 * and swiping a page go through the same steps: recolor the old and new tab, record the new
 * position in current_index, then call tabScrollBorder to animate the border. The tab views carry
 * ids 0 and 1, equal to their page positions, so a position can be used directly to look up its
 * tab.
 */
package com.dallerio.health.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.TabWidget;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.basic.activity.MainActivity;
import com.dallerio.health.fragment.MedicalTreatmentFragment;
import com.dallerio.health.fragment.PublicHealthFragment;
import com.dallerio.outp.adapter.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HealthRecordActivity extends FragmentActivity {

	private TabWidget mTabWidget;
	private ViewPager mViewPager;
	private MyPagerAdapter mPagerAdapter;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	/**
	 * Position of the highlighted tab; the listeners read it to find the tab to un-highlight
	 * before overwriting it.
	 */
	private int current_index = 0;
	private ImageButton back_img;

	/**
	 * Left offset in pixels where the border last finished sliding, used as the start of the next
	 * animation.
	 */
	private float curX = 0;
	private float nextX = 0;
	private Handler handler;
	private TextView tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_record_frame);
		back_img = (ImageButton) findViewById(R.id.back_parent);
		initTabScrollBorder();
		MedicalTreatmentFragment treatmentFragment = new MedicalTreatmentFragment();
		fragmentList.add(treatmentFragment);
		PublicHealthFragment publicHealthFragment = new PublicHealthFragment();
		fragmentList.add(publicHealthFragment);
		mTabWidget = (TabWidget) findViewById(R.id.tabWidgetHealth);
		TextView tv1 = new TextView(getApplicationContext());
		tv1.setText("医疗救治服务");
		tv1.setTextSize(16f);
		// The id doubles as the page index: the click listener passes v.getId() to setCurrentItem,
		// and both listeners look tabs up by position.
		tv1.setId(0);
		tv1.setHeight(50);
		tv1.setGravity(Gravity.CENTER);
		Resources resource = getApplication().getBaseContext().getResources();
		// The first tab starts in the selected color because current_index starts at 0.
		ColorStateList cs1 = resource.getColorStateList(R.color.class_title_color_sel);
		tv1.setTextColor(cs1);
		mTabWidget.addView(tv1);
		tv1.setOnClickListener(mTabClickListener);
		TextView tv2 = new TextView(getApplicationContext());
		tv2.setText("公共卫生服务");
		tv2.setTextSize(16f);
		tv2.setId(1);
		tv2.setHeight(50);
		tv2.setGravity(Gravity.CENTER);
		ColorStateList cs2 = resource.getColorStateList(R.color.class_title_color);
		tv2.setTextColor(cs2);
		mTabWidget.addView(tv2);
		tv2.setOnClickListener(mTabClickListener);
		mViewPager = (ViewPager) findViewById(R.id.viewPagerHealth);
		mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(),fragmentList);

		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(mPageChangeListener);
		mTabWidget.setCurrentTab(0);
		back_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens MainActivity as a new screen rather than finishing this one.
				Intent intent = new Intent(HealthRecordActivity.this,MainActivity.class);
				startActivity(intent);				
			}
		});
	}

	// 初始化滚动条
	public void initTabScrollBorder() {
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();

		tv = (TextView) findViewById(R.id.tab_scroll_border);
		// Each tab takes half the screen, so the border matches one tab's width.
		tv.setWidth(width / 2);
	}

	// tab item 滚动
	public void tabScrollBorder(int current_index) {
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();

		// On a 1080-pixel-wide screen, index 1 gives 540 * 1 = 540 and index 0 gives 0.
		nextX = (width / 2) * current_index;
		// Already at this position: keep any running slide instead of replacing it.
		if (nextX == curX) {
			return;
		}
		TranslateAnimation anim = new TranslateAnimation(curX, nextX, 0, 0);
		// curX is updated before the slide runs, so a tap during the 200 ms animation starts the
		// next slide from this target, not from where the border is drawn at that moment.
		curX = nextX;
		anim.setDuration(200);
		// Keeps the border drawn at its end offset after the animation, since the view itself is
		// never moved.
		anim.setFillAfter(true);

		tv.startAnimation(anim);
	}

	private View.OnClickListener mTabClickListener = new View.OnClickListener() {
		public void onClick(View v) {
		
			int index = v.getId();
			// Turning the pager can also fire onPageSelected, which does the same recoloring; the
			// early return in tabScrollBorder keeps the second border call from restarting the
			// slide.
			mViewPager.setCurrentItem(index);
			TextView beforeCheckedTextView = (TextView) mTabWidget
					.findViewById(current_index);
			Resources resource = getApplication()
					.getBaseContext().getResources();
			ColorStateList cs2 = resource.getColorStateList(R.color.class_title_color);
			beforeCheckedTextView.setTextColor(cs2);
			TextView nowCheckedTextView = (TextView) mTabWidget
					.findViewById(index);
			ColorStateList csl = resource.getColorStateList(R.color.class_title_color_sel);
			nowCheckedTextView
					.setTextColor(csl);
			current_index = index;
			tabScrollBorder(index);
		}
	};

	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageScrollStateChanged(int state) {
		}
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
			// Keeps the tab widget's own selection in step with a swipe, which does not go through
			// the click listener.
			mTabWidget.setCurrentTab(position);
			TextView beforeCheckedTextView = (TextView) mTabWidget
					.findViewById(current_index);
			Resources resource = getApplication()
					.getBaseContext().getResources();
			ColorStateList cs2 = resource.getColorStateList(R.color.class_title_color);
			beforeCheckedTextView.setTextColor(cs2);
			TextView nowCheckedTextView = (TextView) mTabWidget
					.findViewById(position);
			ColorStateList cs1 = resource.getColorStateList(R.color.class_title_color_sel);
			nowCheckedTextView
					.setTextColor(cs1);
			current_index = position;
			tabScrollBorder(position);
		}
	};
}
