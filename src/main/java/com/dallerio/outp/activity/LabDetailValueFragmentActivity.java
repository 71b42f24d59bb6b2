/*
 * Shows two swipeable tabs for one lab sub-item, common diseases and reference value, each a
 * ClinicalSignificanceFragment inside a ViewPager. initData queries "getClinicLabDict" with the
 * bracket-stripped sub-item name. A non-empty reply fills dict and posts message 1, and the
 * handler then builds the fragments, tab labels and pager in initView. Tab clicks and page swipes
 * run the same recolouring keyed by current_index and then slide the border bar through
 * tabScrollBorder, which keeps the tab strip, pager and border in step. An empty reply never
 * signals the handler, so no tabs are built.
 */
package com.dallerio.outp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.TabWidget;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.outp.adapter.MyPagerAdapter;
import com.dallerio.outp.bean.ClinicLabDict;
import com.dallerio.outp.bean.LabTestMasterBean;
import com.dallerio.outp.fragment.ClinicalSignificanceFragment;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LabDetailValueFragmentActivity extends FragmentActivity {
	
	/**
	 * List order is page order: index 0 is related disease and index 1 is reference value range;
	 * tab view ids match these indexes.
	 */
	private List<Fragment> fragmentList=new ArrayList<Fragment>();
	private TabWidget mTabWidget;
	private ViewPager mViewPager;
	private MyPagerAdapter mPagerAdapter;
	//选中标识
	private int current_index=0;
	/**
	 * Created in initData; message 1 triggers initView.
	 */
	public static Handler handler;
	private ClinicLabDict	 dict=new ClinicLabDict();
	private LabTestMasterBean labTestMasterBean;
	private TextView show_detail_value_name;
	private ImageButton back_to_lab_detail;
	private TextView tv;//边框
	/**
	 * X offset where the border bar currently sits; each animation starts from it.
	 */
	private float curX=0;
    /**
     * Target X offset of the animation in progress.
     */
    private float nextX=0;
    
    private String dlabSubItemName;//解释子项目名称
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lab_detail_value_frame);	
		show_detail_value_name=(TextView)findViewById(R.id.show_detail_value_name);
		back_to_lab_detail=(ImageButton)findViewById(R.id.back_to_lab_detail);
		
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		dlabSubItemName=bundle.getString("dlabSubItemName");//解释子项目
		labTestMasterBean=(LabTestMasterBean)bundle.getSerializable("labTestMaster");
		show_detail_value_name.setText(dlabSubItemName+"-"+"参考值");
		initData();
		initTabScrollBorder();//滑块边框
		//返回按钮
		back_to_lab_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	//初始化边框
	public void initTabScrollBorder(){
		 // The border is half the screen wide, one slot for each of the two tabs.
		 WindowManager wm = (WindowManager) getApplicationContext()   
		        .getSystemService(Context.WINDOW_SERVICE);   
		 
		 		int   width   = wm.getDefaultDisplay().getWidth();   
		tv=(TextView)findViewById(R.id.tab_scroll_border);
		tv.setWidth(width/2);
	}
	
	public void tabScrollBorder(int arg0)
	{
		 WindowManager wm = (WindowManager) getApplicationContext()   
			        .getSystemService(Context.WINDOW_SERVICE);   
			 
			 		int width   = wm.getDefaultDisplay().getWidth();   
            // Tab index times half the screen width, e.g. width 1080 and tab 1 gives 540, tab 0
            // gives 0.
            nextX=(width/2)*arg0;
            TranslateAnimation anim=new TranslateAnimation(curX, nextX, 0, 0);
            // Stored so the next animation starts where this one ends; with setFillAfter the bar
            // stays drawn at the end offset.
            curX=nextX;
            anim.setDuration(200);
            anim.setFillAfter(true);
            tv.startAnimation(anim);
	};
	/**
	 * 初始化数据
	 */
	@SuppressLint("HandlerLeak")
	private void initData()
	{		
		// initView runs only on message 1, which is posted from the task's result callback.
		handler=new Handler(){
			@Override
			public void handleMessage(final Message msg)
			{
				switch(msg.what)
				{
				case 1:
					initView();//加载tab
					
					break;
				}
			}
		};
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		String dlabSubItemName=bundle.getString("dlabSubItemName");//解释子项目
		// Local copy so the callback posts to the handler created in this call, even if the static
		// field is later reassigned.
		final Handler ownHandler=handler;
		 if(dlabSubItemName!=null)
	    		{
	    			// Same bracket stripping as the title text lacks, e.g. "钾(K)" queries as "钾".
	    			dlabSubItemName=dlabSubItemName.replaceAll("\\(.*?\\)|\\{.*?\\}|\\[.*?\\]|（.*?）", "");//去掉()符号 和（）中的查检项目补充
	    		}
			JSONObject jo = new JSONObject();
			try {
				jo.put("itemId",dlabSubItemName.trim());//子项目名称
				Log.e("子项目名称: ", dlabSubItemName.trim());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new GetDataTask(jo.toString(), "getClinicLabDict", "attr") {

				
				// No progress dialog here, unlike the single-page activity.
				protected void onPreExecute() {
				};

				
				protected void onPostExecute(String result) {
					Log.e("检验项目参考值", result);
					if (StringUtil.notEmpty(result)) {
						try {
							JSONObject jo=new JSONObject(result);
			    					String flag= jo.getString("flag");
			    					if("0".equals(flag))
			    					{
			    						JSONObject datajo=jo.getJSONObject("data");
			    						dict.setRelatedDisease(datajo.getString("relatedDisease"));//相关疾病
			    						dict.setReferenceValueRange(datajo.getString("referenceValueRange"));//参考值
			    						dict.setClinicalSignificance(datajo.getString("clinicalSignificance"));//临床意义
			    						dict.setSummary(datajo.getString("summary"));//临床小结
			    					}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Posted even when flag is not "0" or parsing failed, so the tabs are
						// built from whatever dict still holds.
						ownHandler.sendEmptyMessage(1);
					}
				};
			}.execute();
	}
	
	private View.OnClickListener mTabClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// View id equals tab position because initView assigns ids 0 and 1, so the id doubles
			// as the pager index.
			int index=v.getId();
			//给viewpager设置对应下表，联动效果
			mViewPager.setCurrentItem(index);
			//恢复上个选中标签原色
			TextView beforeCheckedTextView=(TextView) mTabWidget.findViewById(current_index);
			Resources resource=getApplication().getBaseContext().getResources();
			ColorStateList cs2=resource.getColorStateList(R.color.class_title_color);
			beforeCheckedTextView.setTextColor(cs2);
			//设置选中标签颜色
			TextView nowCheckedTextView=(TextView) mTabWidget.findViewById(index);
			ColorStateList csl=resource.getColorStateList(R.color.class_title_color_sel);
			nowCheckedTextView.setTextColor(csl);
			//记录状态
			current_index=index;	
			tabScrollBorder(index);
		}
	};
	
	private ViewPager.OnPageChangeListener mPageChangeListener=new ViewPager.OnPageChangeListener() {
		
	
		@Override
		public void onPageSelected(int arg0) {
			//让tabwidget状态和viewpager同步
			mTabWidget.setCurrentTab(arg0);
			TextView beforeCheckedTextView=(TextView) mTabWidget.findViewById(current_index);
			Resources resource=getApplication().getBaseContext().getResources();
			ColorStateList cs2=resource.getColorStateList(R.color.class_title_color);
			beforeCheckedTextView.setTextColor(cs2);
			//设置选中标签颜色
			TextView nowCheckedTextView=(TextView) mTabWidget.findViewById(arg0);
			ColorStateList cs1=resource.getColorStateList(R.color.class_title_color_sel);
			nowCheckedTextView.setTextColor(cs1);
			
			//记录状态
			current_index=arg0;
			tabScrollBorder(arg0);
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};

	
	private void initView(){
		ClinicalSignificanceFragment clinic=new ClinicalSignificanceFragment();
		Bundle bundle=new Bundle();
		// dict is always non-null here because the field is initialised, but the getters may
		// return null when the reply had no data.
		bundle.putString("value", (dict==null?"":dict.getRelatedDisease()));
		clinic.setArguments(bundle);
		fragmentList.add(clinic);
		
		ClinicalSignificanceFragment clinic1=new ClinicalSignificanceFragment();
		Bundle bundle1=new Bundle();
		bundle1.putString("value", (dict==null?"":dict.getReferenceValueRange()));
		clinic1.setArguments(bundle1);
		fragmentList.add(clinic1);
		
		//初始化标签标题
		mTabWidget=(TabWidget) findViewById(R.id.tabWidget2);
		TextView tv1=new TextView(getApplicationContext());
		tv1.setText("常见疾病");
		tv1.setTextSize(16);
		// Id 0 is what the click listener passes to setCurrentItem and to findViewById.
		tv1.setId(0);
		tv1.setHeight(50);
		tv1.setGravity(Gravity.CENTER);
		//状态颜色切换，设置文字颜色显示
		Resources resource=getApplication().getBaseContext().getResources();
		// The first tab starts in the selected colour, matching current_index 0.
		ColorStateList cs1=resource.getColorStateList(R.color.class_title_color_sel);
		tv1.setTextColor(cs1);
		mTabWidget.addView(tv1);
		tv1.setOnClickListener(mTabClickListener);
		
		TextView tv2=new TextView(getApplicationContext());
		tv2.setText("参考值");
		tv2.setTextSize(16);
		tv2.setId(1);
		tv2.setHeight(50);
		tv2.setGravity(Gravity.CENTER);
		// The second tab starts in the unselected colour.
		ColorStateList cs2=resource.getColorStateList(R.color.class_title_color);
		tv2.setTextColor(cs2);
		mTabWidget.addView(tv2);
		tv2.setOnClickListener(mTabClickListener);
		
		mViewPager = (ViewPager) findViewById(R.id.viewPager2);
		// 给ViewPager设置适配器
		mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(),fragmentList);
		mViewPager.setAdapter(mPagerAdapter);	
		//给viewpager添加滑动监听事件
		mViewPager.setOnPageChangeListener(mPageChangeListener);
		mTabWidget.setCurrentTab(0);
		
	}
	
	
}
