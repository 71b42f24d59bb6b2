/*
 * Shows one inpatient stay as four swipeable pages (lab, exam, costs, discharge summary) under a
 * row of text tabs with a sliding underline. onCreate reads the InpatientRecordBean from the
 * launching intent's extras and gives the same bean to each page fragment through its arguments.
 * It then builds tabs whose view ids 0–3 equal their page positions. Tab clicks and page swipes
 * both run the same steps: recolor the tab at current_index as unselected, color the new tab as
 * selected, store the new index and call tabScrollBorder. The shared fields current_index and curX
 * therefore track the tab last drawn as selected and the underline's resting offset.
 */
package com.dallerio.inpatient.activity;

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
import com.dallerio.inpatient.bean.InpatientRecordBean;
import com.dallerio.inpatient.fragment.InpatientCostsFragment;
import com.dallerio.inpatient.fragment.InpatientExamFragment;
import com.dallerio.inpatient.fragment.InpatientLabFragment;
import com.dallerio.inpatient.fragment.InpatientSummaryFragment;
import com.dallerio.outp.adapter.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 病人住院详情
 */
public class InpatientDetailActivity extends FragmentActivity {

	/**
	 * The order fragments are added here fixes each one's position in the ViewPager, and that
	 * position must match the tab ids set further down in onCreate.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private ViewPager mViewPager;
	private MyPagerAdapter mPagerAdapter;
	private TabWidget mTabWidget;
	/**
	 * Position of the tab currently drawn as selected; it is also used as a view id to find that
	 * tab again, which relies on tab ids being equal to positions.
	 */
	private int current_index = 0;
	private TextView tv;
	/**
	 * curX is the horizontal offset where the underline last came to rest; nextX is the target of
	 * the latest move.
	 */
	private float curX = 0, nextX = 0;
	private ImageButton inpatient_back_home;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hosptial_detais_frame);
		
		inpatient_back_home = (ImageButton) findViewById(R.id.inpatient_back_home);
		inpatient_back_home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// 绘制标签下的滑动标志
		initTabScrollBorder();

		Bundle bundle1 = new Bundle();

		// The screen must be started with extras that hold the record under the
		// "inpatientRecordBean" key.
		Bundle bundle = getIntent().getExtras();
		InpatientRecordBean inpatientRecordBean = 
			(InpatientRecordBean)bundle.getSerializable("inpatientRecordBean");

		// 检验
		InpatientLabFragment labFragment = new InpatientLabFragment();
		Bundle labArgs = new Bundle();
		// Each of the four pages gets the same record under the same key, in its own arguments
		// bundle.
		labArgs.putSerializable("inpatientRecordBean", inpatientRecordBean);
		labFragment.setArguments(labArgs);
		fragmentList.add(labFragment);

		// 检查
		InpatientExamFragment examFragment = new InpatientExamFragment();
		Bundle examArgs = new Bundle();
		examArgs.putSerializable("inpatientRecordBean", inpatientRecordBean);
		examFragment.setArguments(examArgs);
		fragmentList.add(examFragment);

		// 费用
		InpatientCostsFragment costsFragment = new InpatientCostsFragment();
		Bundle costsArgs = new Bundle();
		costsArgs.putSerializable("inpatientRecordBean", inpatientRecordBean);
		costsFragment.setArguments(costsArgs);
		fragmentList.add(costsFragment);

		// 小结
		InpatientSummaryFragment summaryFragment = new InpatientSummaryFragment();
		Bundle summaryArgs = new Bundle();
		summaryArgs.putSerializable("inpatientRecordBean", inpatientRecordBean);
		summaryFragment.setArguments(summaryArgs);
		fragmentList.add(summaryFragment);

		// 标签标题的绘制
		mTabWidget = (TabWidget) findViewById(R.id.hosptial_tabWidget1);
		TextView tv = new TextView(this.getApplicationContext());
		Resources resource = this.getApplication().getBaseContext()
				.getResources();
		ColorStateList cs2 = resource.getColorStateList(R.color.class_title_color_sel);
		TextView tv1 = new TextView(this.getApplicationContext());
		tv1.setText("检验");
		tv1.setTextSize(14);
		// The id doubles as the page index: the click listener passes v.getId() to setCurrentItem,
		// and both listeners look tabs up by id.
		tv1.setId(0);
		tv1.setHeight(50);
		tv1.setGravity(Gravity.CENTER);
		ColorStateList cs1 = resource.getColorStateList(R.color.class_title_color);
		// The first tab starts in the selected color because the pager opens on page 0 and
		// current_index starts at 0.
		tv1.setTextColor(cs2);
		mTabWidget.addView(tv1);
		tv1.setOnClickListener(mTabClickListener);

		TextView tv11 = new TextView(this.getApplicationContext());
		tv11.setText("检查");
		tv11.setTextSize(14);
		tv11.setId(1);
		tv11.setHeight(50);
		tv11.setGravity(Gravity.CENTER);
		cs1 = resource.getColorStateList(R.color.class_title_color);
		tv11.setTextColor(cs1);
		mTabWidget.addView(tv11);
		tv11.setOnClickListener(mTabClickListener);

		TextView tv12 = new TextView(this.getApplicationContext());
		tv12.setText("费用");
		tv12.setTextSize(14);
		tv12.setId(2);
		tv12.setHeight(50);
		tv12.setGravity(Gravity.CENTER);
		cs1 = resource.getColorStateList(R.color.class_title_color);
		tv12.setTextColor(cs1);
		mTabWidget.addView(tv12);
		tv12.setOnClickListener(mTabClickListener);

		TextView tv13 = new TextView(this.getApplicationContext());
		tv13.setText("出院小结");
		tv13.setTextSize(14);
		tv13.setId(3);
		tv13.setHeight(50);
		tv13.setGravity(Gravity.CENTER);
		cs1 = resource.getColorStateList(R.color.class_title_color);
		tv13.setTextColor(cs1);
		mTabWidget.addView(tv13);
		tv13.setOnClickListener(mTabClickListener);

		mViewPager = (ViewPager) findViewById(R.id.hosptial_viewPager1);
		mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(),
				fragmentList);
		mViewPager.setAdapter(mPagerAdapter);
		// Swipes reach mPageChangeListener, which keeps the tab colors and the underline in step
		// with the visible page.
		mViewPager.setOnPageChangeListener(mPageChangeListener);

		// 选中第一个标签
		mTabWidget.setCurrentTab(0);
	}
	
	/**
	 * Sizes the underline to a quarter of the display width, one tab's share with four tabs;
	 * tabScrollBorder uses the same width/4 step to place it.
	 */
	public void initTabScrollBorder() {
		WindowManager wm = (WindowManager) this.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		tv = (TextView) findViewById(R.id.hosptial_tab_scroll_border);
		tv.setWidth(width / 4);
	}

	private OnClickListener mTabClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tab ids were set to 0–3 in onCreate, so the id is the page position to show.
			int index = v.getId();

			mViewPager.setCurrentItem(index);

			// 取消原来选中的标签背景
			TextView beforeCheckedTextView = (TextView) mTabWidget 
					.findViewById(current_index);
			Resources resource = InpatientDetailActivity.this.getApplication().getBaseContext()
				.getResources();
			ColorStateList cs2 = resource.getColorStateList(R.color.class_title_color);
			beforeCheckedTextView.setTextColor(cs2);

			// 设置当前选中的标签背景
			TextView nowCheckedTextView = (TextView) mTabWidget.findViewById(index);
			
			ColorStateList csl =  resource.getColorStateList(R.color.class_title_color_sel);
			nowCheckedTextView.setTextColor(csl);

			// current_index is updated only after recoloring, because the old value is needed to
			// find the previously selected tab.
			current_index = index;
			
			tabScrollBorder(index);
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
			
			// Runs when the visible page changes, so the tab row, the stored index and the
			// underline are updated here as well as in the click listener.
			mTabWidget.setCurrentTab(arg0);
			int i = current_index;
			// 取消原来选中的标签背景
			TextView beforeCheckedTextView = (TextView) mTabWidget.findViewById(current_index);
			Resources resource = InpatientDetailActivity.this.getApplication().getBaseContext().getResources();
			ColorStateList cs2 = resource.getColorStateList(R.color.class_title_color);
			beforeCheckedTextView.setTextColor(cs2);

			// 设置当前选中的标签背景
			TextView nowCheckedTextView = (TextView) mTabWidget.findViewById(arg0);
			ColorStateList cs1 = resource.getColorStateList(R.color.class_title_color_sel);
			nowCheckedTextView.setTextColor(cs1);

			current_index = arg0;
			tabScrollBorder(arg0);
		}

	};
	
	public void tabScrollBorder(int arg0) {
		WindowManager wm = (WindowManager) this.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// The integer division happens before the multiply: for a 1080-pixel-wide display width/4
		// is 270, so index 2 gives nextX = 540.
		nextX = (width / 4) * arg0;
		// The animation starts from curX, the previous resting point, so going from tab 2 to tab 0
		// slides from 540 back to 0 instead of jumping.
		TranslateAnimation anim = new TranslateAnimation(curX, nextX, 0f, 0f);
		curX = nextX;
		anim.setDuration(200);
		// setFillAfter keeps the underline drawn at nextX after the 200 ms animation ends. A view
		// animation does not move the view's layout position, so the resting offset is kept in
		// curX and not read from the view.
		anim.setFillAfter(true);
		tv.startAnimation(anim);
	}
}
