/*
 * Shows a disease's description and clinical symptoms in two swipeable pages under a two-tab
 * header. onCreate sizes the sliding underline, then initData reads the disease name from the
 * launching intent, sets the title and starts GetDataTask. On a reply with flag "0", it copies the
 * first element of the data array into drb and sends a handler message that runs initView.
 * initView builds the two fragments, the tabs and the pager. After that, the tab click and page
 * change listeners keep current_index, the tab colors and the underline position in step.
 */
package com.dallerio.outp.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.norvaVo.R;
import com.dallerio.outp.adapter.MyPagerAdapter;
import com.dallerio.outp.bean.DiseaseRefBean;
import com.dallerio.outp.fragment.DiseaseDetailsFragment;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *疾病信息知识库
 *	疾因
 *
 */
public class DiseaseRefActivity extends FragmentActivity {
	
	private MyPagerAdapter mPagerAdapter;
	private ViewPager mViewPager;
	private TabWidget mTabWidget;
	/**
	 * Pages in display order: index 0 is the description and index 1 the clinical symptoms,
	 * matching the tab view ids 0 and 1.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	/**
	 * Index of the highlighted tab; both listeners use it to find the old tab before replacing it.
	 */
	private int current_index = 0;
	private ImageButton ib;
	private TextView tv;
	/**
	 * Underline x offset in pixels, so each animation starts where the previous one ended.
	 */
	private float curX = 0;
	private float nextX = 0;
	private TextView disease_title_name;
	private String diseaseName = "";
	
	/**
	 * Replaced when the first data element is parsed; if the data array is empty, initView still
	 * runs with this initial bean.
	 */
	private DiseaseRefBean drb = new DiseaseRefBean();
	/**
	 * Created in initData; message code 1 triggers initView.
	 */
	private Handler handler;
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disease_details_frame);
		
		// The underline view tv must be found and sized before tabScrollBorder can animate it.
		initTabScrollBorder();
		initData();
		
		ib = (ImageButton)findViewById(R.id.back_parent);
		ib.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();		
			}
		});
	}
	
	//标签栏的移动
	public void initTabScrollBorder(){
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		
		tv = (TextView)findViewById(R.id.tab_scroll_border);
		// Half the display width, one tab's share; 1080 pixels gives 540.
		tv.setWidth(width/2);
	}
	
	//标签栏的移动
	public void tabScrollBorder(int arg0){
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		
		// Integer division first: with width 1080, tab 1 maps to 540 and tab 0 to 0.
		nextX = (width/2)*arg0;
		TranslateAnimation anim = new TranslateAnimation(curX, nextX, 0, 0);
		
		// Stored before the animation plays, so the next move starts from this target, for example
		// 540 to 0 when returning to tab 0.
		curX =nextX;
		anim.setDuration(200);
		// Keeps the translated position after the animation ends, because the layout itself is not
		// moved.
		anim.setFillAfter(true);
		
		tv.startAnimation(anim);
	}

	/* 加载疾病信息数据，加载完成后初始化视图
	 * */
	@SuppressLint("HandlerLeak")
	private void initData() {
		// Created on the UI thread in onCreate, so initView runs on the main looper.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 1:
					initView();
					break;
				}
			}
		};
		Bundle bundle = new Bundle();
		
		//获取传过来的疾病名称
		diseaseName = this.getIntent().getExtras().getString("diseaseName");
		
		disease_title_name = (TextView)findViewById(R.id.disease_title_name);
		disease_title_name.setText(diseaseName + "-疾病信息");
		
		// The request body holds only the diseaseName key.
		JSONObject jo = new JSONObject();
		
		try {
			jo.put("diseaseName", diseaseName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		new GetDataTask(jo.toString(),"getDiseaseDetail","jsonString"){
			@Override
			protected void onPreExecute(){
				// Indeterminate and not cancelable; only onPostExecute closes it.
				progressDialog = ProgressDialog.show(DiseaseRefActivity.this,"正在加载","正在加载，请稍后...",true,false);
			}
				
			@Override
			protected void onPostExecute(String result) {
				progressDialog.dismiss(); // 确认关闭等待LoadingDialog
				Log.e("疾病信息知识库",result);
				
				// If the result is empty, or the flag is not "0", or the JSON is malformed, no
				// message is sent and the pager stays empty; a non-zero flag or malformed JSON also
				// shows a short notice.
				if(StringUtil.notEmpty(result)){
					try {
						JSONObject jo = new JSONObject(result);
						// Expected reply shape: {"flag":"0","data":[{"diseaseDesc":...,...}]}.
						// Only element 0 is read, and a missing key in it throws a JSONException,
						// so the catch shows a notice and no pager is built.
						String flag = jo.getString("flag");
						
						if("0".equals(flag)){
							JSONArray ja = jo.getJSONArray("data");
							
							// An empty array still sends message 1, so the pager is built from
							// whatever drb already holds.
							if (ja != null && ja.length() > 0) {
								JSONObject datajo = ja.getJSONObject(0);
								
								drb = new DiseaseRefBean();

								drb.setDiseaseDesc(datajo.getString("diseaseDesc")); //疾病描述
								drb.setClinicalRepresent(datajo.getString("clinicalRepresent")); //临床症状
								drb.setDiagnosePoint(datajo.getString("diagnosePoint")); //诊疗要点
								drb.setTreatPrescription(datajo.getString("treatPrescription")); //药物处方
								// All five fields are parsed, but initView puts only the
								// description and the clinical symptoms on pages.
								drb.setDoctorsAdvice(datajo.getString("doctorsAdvice")); //医嘱建议
								
								// Posting defers initView to a later pass of the main looper,
								// after this callback returns.
								handler.sendEmptyMessage(1); 
								
							} else {
								handler.sendEmptyMessage(1); 
							}
							
						}else{
							Toast.makeText(DiseaseRefActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
						}//看flag
						
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(DiseaseRefActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
					}
					
				}
				
			}//onPostExecute
		}.execute();	
	};
	
	/**
	 * Called from the handler after a load. It appends two pages and two tabs, and the tab ids 0
	 * and 1 must match the page indices because both listeners treat a tab's id as its page
	 * number.
	 */
	private void initView(){
		//prepare fragments
		DiseaseDetailsFragment ddf = new DiseaseDetailsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("value", drb.getDiseaseDesc());
		ddf.setArguments(bundle);
		fragmentList.add(ddf);
		
		DiseaseDetailsFragment ddf1 = new DiseaseDetailsFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putString("value", drb.getClinicalRepresent());
		ddf1.setArguments(bundle1);
		fragmentList.add(ddf1);
		
		mTabWidget = (TabWidget)findViewById(R.id.tabWidget3);
		
		TextView tv1 = new TextView(getApplicationContext());
		tv1.setText("疾病描述");
		tv1.setTextSize(14);
		// The id doubles as the page index for setCurrentItem and for the findViewById lookups in
		// the listeners.
		tv1.setId(0);
		tv1.setHeight(50);
		tv1.setGravity(Gravity.CENTER);       
		Resources resource = this.getApplication().getBaseContext().getResources();  
		ColorStateList cs1 = resource.getColorStateList(R.color.class_title_color_sel);     
		// The first tab starts in the selected color, in line with current_index 0.
		tv1.setTextColor(cs1); 
		mTabWidget.addView(tv1);
		tv1.setOnClickListener(mTabClickListener); // 每个textveiw加上对应的监听事件
		
		TextView tv2 = new TextView(getApplicationContext());
		tv2.setText("临床症状");
		tv2.setTextSize(14);
		tv2.setId(1);
		tv2.setHeight(50);
		tv2.setGravity(Gravity.CENTER); 
		ColorStateList cs2 = resource.getColorStateList(R.color.class_title_color);     
		tv2.setTextColor(cs2); 
		mTabWidget.addView(tv2);
		tv2.setOnClickListener(mTabClickListener); // 每个textveiw加上对应的监听事件
		
		mViewPager = (ViewPager)findViewById(R.id.viewPager3); 
		// 实例化一个页卡视图的适配器
		mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList);
		mViewPager.setAdapter(mPagerAdapter);
		// Swipes go to mPageChangeListener, which repeats the click handling.
		mViewPager.setOnPageChangeListener(mPageChangeListener);
		mTabWidget.setCurrentTab(0); //默认状态全部页卡加载完成后为0
	}

	//点击切换事件
	private View.OnClickListener mTabClickListener = new View.OnClickListener() { 
        public void onClick(View v) {  
        	int index = v.getId();  
    		// This may also fire onPageSelected, which does the same recoloring; both paths leave
    		// only the tab at index selected.
    		mViewPager.setCurrentItem(index);   
    		
    		// The previous tab is found through current_index, so that index must still hold the
    		// old value here.
    		TextView beforeCheckedTextView = (TextView)mTabWidget.findViewById(current_index);
    		Resources resource = DiseaseRefActivity.this.getApplication().getBaseContext().getResources();
    		ColorStateList cs2 = resource.getColorStateList(R.color.class_title_color);     
    		beforeCheckedTextView.setTextColor(cs2);
    		
    		TextView nowCheckedTextView = (TextView)mTabWidget.findViewById(index);    
    		ColorStateList csl = resource.getColorStateList(R.color.class_title_color_sel);     
    		nowCheckedTextView.setTextColor(csl);
    		
    		// Updated last, after both lookups.
    		current_index = index; 
    		tabScrollBorder(index); //切换标签栏的移动
        }
    };
    
    // 滑动切换事件
    private OnPageChangeListener mPageChangeListener = new OnPageChangeListener() {   
        public void onPageScrolled(int arg0, float arg1, int arg2) {   
        }
        
        public void onPageScrollStateChanged(int arg0) {   
        }
        
        public void onPageSelected(int arg0) {   
        	// Runs for swipes as well as for tab clicks, which change the page through
        	// setCurrentItem.
        	mTabWidget.setCurrentTab(arg0);
        	
        	TextView beforeCheckedTextView = (TextView)mTabWidget.findViewById(current_index);
            Resources resource = DiseaseRefActivity.this.getApplication().getBaseContext().getResources();
            ColorStateList cs2 = resource.getColorStateList(R.color.class_title_color);     
            beforeCheckedTextView.setTextColor(cs2);
			
			TextView nowCheckedTextView = (TextView)mTabWidget.findViewById(arg0);    
			ColorStateList cs1 = resource.getColorStateList(R.color.class_title_color_sel);     
			nowCheckedTextView.setTextColor(cs1); 
			
			// Stored after the recoloring, for the next switch to find this tab.
			current_index = arg0; 
			tabScrollBorder(arg0); //切换标签栏的移动
        }
    };
    
}
