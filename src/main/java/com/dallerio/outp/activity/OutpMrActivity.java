/*
 * Shows the signed-in user's outpatient visit records for one chosen patient, filtered by a date
 * preset (month, quarter, year, all) or by criteria returned from the search screen. onCreate
 * takes authorityId and bindingPid from the first binding entry, or authorityId from the first
 * hospital entry, then queryPatientList builds the patient list and fetches related patients with
 * the "getRelation" task. When that task's flag is "0", it posts message 4 to mHandler, which
 * selects the first patient and calls initOutpMrList. initOutpMrList runs "getOutpMaster" with the
 * current filter fields, refills myList and posts message 2 to rebind the list. Choosing a patient
 * in the popup or a date tab reruns the same query with the shared filter fields.
 */
package com.dallerio.outp.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.basic.activity.ActivitySupport;
import com.dallerio.basic.activity.BindPidActivity;
import com.dallerio.basic.activity.MainActivity;
import com.dallerio.basic.bean.json.BindingInfo;
import com.dallerio.basic.bean.json.HspBaseinfoBean;
import com.dallerio.basic.bean.json.UserInfo;
import com.dallerio.commonpatient.bean.CommonPatientBean;
import com.dallerio.inpatient.adapter.HospitalNameAdapter;
import com.dallerio.inpatient.adapter.InCommonPatientListAdapter;
import com.dallerio.outp.adapter.OutpMrAdapter;
import com.dallerio.outp.bean.OutpMrBean;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;
import com.dallerio.util.TimeFormatUtil;
import com.dallerio.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutpMrActivity extends ActivitySupport implements AbsListView.OnScrollListener{
	
	/** 
	 * 首次加载 初始化 门诊就诊记录数据
	 */
	public ListView listView=null;
	public OutpMrAdapter  outpmradapter=null;
	public List<OutpMrBean> 	myList=new ArrayList<OutpMrBean>();
	
	public 	String hspBaseInfoName="";///就诊所在医院名称
	public String authorityId="";
	private String bindingPid="";
	public 	String visitDateStart="";///就诊开始时间
	public 	String visitDateEnd="";///就诊结束时间
	public 	String orgName="";///医院名称
	public 	String doctor="";///医生
	public 	String desc="";///疾病描述
	public 	String nameOfDiseaseDiagnosis="";///疾病名称
	/**
	 * Zero-based page index sent unchanged with every records query, since no shown code changes
	 * it.
	 */
	public int pageNo=0;///页
	/**
	 * Integer.MAX_VALUE as the page size asks for all matching records in one response, which is
	 * why loading more on scroll has nothing to fetch.
	 */
	public int pageSize=Integer.MAX_VALUE;///每页条数
	public int totalCount=0;
	public String dataFlag="0";
	/**
	 * Set in onScroll to one past the last visible row, so it equals the adapter count exactly
	 * when the final row is on screen.
	 */
	private int visibleLastIndex = 0; 			//最后的可视项索引
	private int visibleItemCount;				//当前窗口可见项总数
	private int mCont=0;
	/**
	 * Read by onScrollStateChanged as the third condition for its load-more check; no shown code
	 * sets it to false.
	 */
	private Boolean scrollFlag=true;									//标记是否滑动
	private LinearLayout outp_current_month_search,outp_current__quarter_search,outp_current_year_search,outp_current_all_search;
	private TextView month_txt,quarter_txt,year_txt,all_txt;
	SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
   private String  securityId;
   private String userId;
    private TextView outp_to_search,outpmr_common_patient_name,out_common_patient_bindingPid;
    private ImageView out_image_common_patient;
    public ImageButton   back_btn;//返回按钮
    public Handler mHandler;
    private TextView outp_show_text;
    private LinearLayout outpmr_common_patient_li;
    private Map<String,String> map=new HashMap<String,String>();
    private InCommonPatientListAdapter inCommonPatientAdapter;
    private List<CommonPatientBean> commonPatialList=new  ArrayList<CommonPatientBean>();
    private UserInfo userInfo;
    private  SharedPreferences share;
    private List<HspBaseinfoBean> hspBaseInfoList;
	private HospitalNameAdapter hospitalNameAdapter;
	private List<BindingInfo> bindingInfoList;
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.outpmr);
		
		// Mode 0 is a private preferences file. The userId read here is only a fallback that
		// getUserInfo overwrites when it returns a user.
		share =this. getSharedPreferences("userInfo", 0);
		userId = share.getString("userId", null);
		
		userInfo =getUserInfo();
		if(userInfo!=null){
			userId = userInfo.getUserId();
			securityId=userInfo.getSecurityUserBaseinfoId();
			hspBaseInfoList=userInfo.getHspBaseinfo();
			bindingInfoList=userInfo.getBindingInfo();
		}
		// A binding wins: the first binding supplies both the pid and the hospital authority.
		// Without a binding, authorityId comes from the first hospital entry and bindingPid stays
		// "".
		if(bindingInfoList!=null&&bindingInfoList.size()>0){
			bindingPid=bindingInfoList.get(0).getPid();
			authorityId=bindingInfoList.get(0).getAuthorityId();
		}else if(hspBaseInfoList!=null&&hspBaseInfoList.size()>0){
			authorityId=hspBaseInfoList.get(0).getAuthorityId();
		}
		
		
		
		listView=(ListView)findViewById(R.id.outpmr_list);	
		outp_show_text=(TextView)findViewById(R.id.outp_show_text);
		outpmr_common_patient_name=(TextView)findViewById(R.id.outpmr_common_patient_name);
		out_common_patient_bindingPid=(TextView)findViewById(R.id.out_common_patient_bindingPid);
		outpmr_common_patient_li=(LinearLayout)findViewById(R.id.outpmr_common_patient_li);
		
		
		initViews();/////初始化当月、当季、当年、全部的控件
		inCommonPatientAdapter=new InCommonPatientListAdapter(OutpMrActivity.this,commonPatialList);
		 // The adapter holds the same myList instance, so clearing or refilling myList followed by
		 // notifyDataSetChanged updates the rows without a new adapter.
		 outpmradapter=new OutpMrAdapter(this, myList);///
		listView.setAdapter(outpmradapter);
		// Starts the asynchronous patient lookup. Its callback posts to mHandler, which is
		// assigned further down in this method.
		queryPatientList();
		listView.setOnScrollListener(this); //加载更多的事件
		

		
		///返回控件
		back_btn=(ImageButton)findViewById(R.id.back_home);
		//首次进入该界面，加载当前月数据
		setDateRange(TimeFormatUtil.getCurrentMonth());
		//当前月条件查询
		outp_current_month_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each date tab hides the empty-list text, highlights itself, whitens the other
				// three tabs and clears doctor and desc, so a preset search drops any text
				// criteria carried over from the search screen.
				outp_show_text.setVisibility(View.GONE);
				//设置边框
				v.setBackgroundResource(R.drawable.border_zhaojb_left); 
				outp_current__quarter_search.setBackgroundResource(R.drawable.border_zhaojb_quanbai);
				outp_current_year_search.setBackgroundResource(R.drawable.border_zhaojb_quanbai);
				outp_current_all_search.setBackgroundResource(R.drawable.border_zhaojb_right_bai);
				//设置字体颜色
				month_txt.setTextColor(getBaseContext().getResources().getColor(
						R.color.white));
				quarter_txt.setTextColor(getBaseContext().getResources().getColor(
						R.color.black));
				year_txt.setTextColor(getBaseContext().getResources().getColor(
						R.color.black));
				all_txt.setTextColor(getBaseContext().getResources().getColor(
						R.color.black));
				doctor="";
				desc="";
				setDateRange(TimeFormatUtil.getCurrentMonth());
				initOutpMrList();
			}
		});
		//当季条件查询
		outp_current__quarter_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				outp_show_text.setVisibility(View.GONE);
				//设置边框
				v.setBackgroundResource(R.drawable.border_zhaojb);
				outp_current_month_search.setBackgroundResource(R.drawable.border_zhaojb_left_bai);
				outp_current_year_search.setBackgroundResource(R.drawable.border_zhaojb_quanbai);
				outp_current_all_search.setBackgroundResource(R.drawable.border_zhaojb_right_bai);
				//设置字体颜色
				month_txt.setTextColor(getBaseContext().getResources().getColor(
						R.color.black));
				quarter_txt.setTextColor(getBaseContext().getResources().getColor(
						R.color.white));
				year_txt.setTextColor(getBaseContext().getResources().getColor(
						R.color.black));
				all_txt.setTextColor(getBaseContext().getResources().getColor(
						R.color.black));
				doctor="";
				desc="";
				// The quarter range comes from TimeFormatUtil. setDateRange expects keys
				// "visitDateStart" and "visitDateEnd" in the returned map.
				setDateRange(TimeFormatUtil.getFirstAndLastDateOfSeason());
				initOutpMrList();
			}
		});
		//当年条件查询
		outp_current_year_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				outp_show_text.setVisibility(View.GONE);
				v.setBackgroundResource(R.drawable.border_zhaojb);
				outp_current_month_search.setBackgroundResource(R.drawable.border_zhaojb_left_bai);
				outp_current__quarter_search.setBackgroundResource(R.drawable.border_zhaojb_quanbai);
				outp_current_all_search.setBackgroundResource(R.drawable.border_zhaojb_right_bai);
				month_txt.setTextColor(getBaseContext().getResources().getColor(
						R.color.black));
				quarter_txt.setTextColor(getBaseContext().getResources().getColor(
						R.color.black));
				year_txt.setTextColor(getBaseContext().getResources().getColor(
						R.color.white));
				all_txt.setTextColor(getBaseContext().getResources().getColor(
						R.color.black));
				doctor="";
				desc="";
				setDateRange(TimeFormatUtil.getCurrAndLastYearFirst());
				initOutpMrList();
			}
		});
		//全部条件查询
		outp_current_all_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				outp_show_text.setVisibility(View.GONE);
				//设置边框
				v.setBackgroundResource(R.drawable.border_zhaojb_right);
				outp_current_month_search.setBackgroundResource(R.drawable.border_zhaojb_left_bai);
				outp_current__quarter_search.setBackgroundResource(R.drawable.border_zhaojb_quanbai);
				outp_current_year_search.setBackgroundResource(R.drawable.border_zhaojb_quanbai);
				//设置字体颜色
				month_txt.setTextColor(getBaseContext().getResources().getColor(
						R.color.black));
				quarter_txt.setTextColor(getBaseContext().getResources().getColor(
						R.color.black));
				year_txt.setTextColor(getBaseContext().getResources().getColor(
						R.color.black));
				all_txt.setTextColor(getBaseContext().getResources().getColor(
						R.color.white));
				// The "all" tab sends empty date bounds instead of computing a range.
				visitDateStart="";
				visitDateEnd="";
				doctor="";
				desc="";
				initOutpMrList();
			}
		});
		//跳转查询界面
		outp_to_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(OutpMrActivity.this,SearchOutpMrActivity.class);
				// The request code is not checked on return; onActivityResult reacts only to
				// result code 20.
				startActivityForResult(intent, 100);
			}
		});
		 //返回按钮监听事件
		back_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the main screen without calling finish, so this activity stays on the back
				// stack.
				startActivity(new Intent(OutpMrActivity.this,MainActivity.class));
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Packs the tapped record's keys together with the current search filters into one
				// JSON string. The details screen receives it as the "searcharg" extra. The
				// position arg2 indexes straight into myList, the list the adapter displays.
				JSONObject jo=new JSONObject();
				try {
					jo.put("authorityId", myList.get(arg2).getAuthorityId());
					jo.put("visitDate", myList.get(arg2)
								   .getVisitDate().toString());
					Log.e("illnessDesc", myList.get(arg2)
							   .getIllnessDesc()+"");
					jo.put("illnessDesc", myList.get(arg2)
								   .getIllnessDesc()+"");
					jo.put("doctor", myList.get(arg2)
								   .getDoctor()+"");
					jo.put("pid", myList.get(arg2)
									.getPid().toString());
					jo.put("outpClinicId", myList.get(arg2)
								   .getOutpClinicId().toString());
					jo.put("outSearchdoctor", doctor);
					jo.put("outpSearchStartDate", visitDateStart);
					jo.put("outpSearchEndDate", visitDateEnd);
					jo.put("outpSearchDesc", desc);
					jo.put("securityId", securityId);
					Log.e("就诊主记录查询条件：", jo.toString());
					
					Intent intent =new Intent(OutpMrActivity.this, OutpMrDetailsFragmentActivity.class);
					Bundle bundle =new Bundle();
					bundle.putString("searcharg", jo.toString());
					intent.putExtras(bundle);
					startActivity(intent);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
		// Runs callbacks on the main thread. Message 2 rebinds the records list, 3 only logs, and
		// 4 applies the patient list fetched by findCommonPatient.
		mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 2:
					// Builds a fresh adapter over the already refilled myList. Setting the empty
					// view makes outp_show_text appear when the query returned no rows.
					outpmradapter = new OutpMrAdapter(getApplicationContext(), myList);//初始化适配器
					listView.setVisibility(View.VISIBLE);
					listView.setAdapter(outpmradapter);
					listView.setEmptyView(outp_show_text);
					break;
				case 3:
					Log.e("adapter", "in..........");
					break;
				case 4:
					// Picks the first patient in the list, which is the "本人" entry when the user
					// has a binding, and copies its pid, securityId and name before querying that
					// patient's records.
					if(commonPatialList!=null&&commonPatialList.size()>0){
						bindingPid=commonPatialList.get(0).getBindingPid();
						inCommonPatientAdapter.setBindingPid(bindingPid);
						inCommonPatientAdapter.notifyDataSetChanged();
						outpmr_common_patient_name.setText(commonPatialList.get(0).getName());
						securityId=commonPatialList.get(0).getSecurityUserBaseinfoId();
						initOutpMrList();
					}else{
						inCommonPatientAdapter.notifyDataSetChanged();
						outpmr_common_patient_name.setText("");
						outp_show_text.setVisibility(View.VISIBLE);
						myList.clear();
				        outpmradapter.notifyDataSetChanged();
				        if(bindingInfoList==null||bindingInfoList.size()==0){//未绑定就诊号
				        	doAlertDialog();
						}
					}
					break;
				}
			}
		};
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount=visibleItemCount;
    	visibleLastIndex=firstVisibleItem+visibleItemCount;    	
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int lastIndex = outpmradapter.getCount();
        Log.e("scrollFlag", (scrollFlag?"0":"1"));
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex&&scrollFlag){  
            Log.i("LOADMORE", "loading...");  
        }  		
	}
	private void initViews() {
		outp_current_month_search=(LinearLayout)findViewById(R.id.outp_current_month_search);
		outp_current__quarter_search=(LinearLayout)findViewById(R.id.outp_current__quarter_search);
		outp_current_year_search=(LinearLayout)findViewById(R.id.outp_current_year_search);
		outp_current_all_search=(LinearLayout)findViewById(R.id.outp_current_all_search);
		outp_to_search=(TextView)findViewById(R.id.outp_to_search);  
		out_image_common_patient=(ImageView)findViewById(R.id.out_image_common_patient); 
		month_txt=(TextView)findViewById(R.id.benyue_txt);
		quarter_txt=(TextView)findViewById(R.id.benjidu_txt);
		year_txt=(TextView)findViewById(R.id.bennian_txt);
		all_txt=(TextView)findViewById(R.id.quanbu_txt);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 20 is the search screen's result. Its extras replace all four filter fields, and
		// any key the search screen leaves out becomes null here.
		if(20 == resultCode){
			visitDateStart=data.getExtras().getString("outpSearchStartDate");
			visitDateEnd=data.getExtras().getString("outpSearchEndDate");
			doctor=data.getExtras().getString("outSearchdoctor");
			desc=data.getExtras().getString("outpSearchDesc");
			String searchAuthorityId=data.getExtras().getString("authorityId");
			// Null-safe comparison. For example, the current value "A" with an incoming null gives
			// true, while null and null give false because authorityId!=null is false.
			boolean hospitalChanged=searchAuthorityId==null?authorityId!=null:!searchAuthorityId.equals(authorityId);
			authorityId=searchAuthorityId;
			// A different hospital needs a new patient list first; the first query then runs
			// through message 4 instead of directly.
			if(hospitalChanged){
				//换了医院：重新加载该医院的就诊人，加载后查询第一个就诊人的记录
				queryPatientList();
			}else{
				initOutpMrList();
			}
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * A key missing from the map stores null in the field, which is then put into the query JSON.
	 */
	private void setDateRange(Map<String, String> map) {
		visitDateStart=map.get("visitDateStart");
		visitDateEnd=map.get("visitDateEnd");
	}
	//查询常用就诊人，进入就诊人的时候，默认选中第一个 就查询第一个就诊人的就诊记录
    private void queryPatientList(){
		
		// Cleared first so a repeat call, such as after a hospital change, does not duplicate
		// entries. The server results from findCommonPatient are appended after the self entry
		// built here.
		commonPatialList.clear();
		if(bindingInfoList !=null&&bindingInfoList.size()>0){
			bindingPid=bindingInfoList.get(0).getPid();
		// Builds the user's own entry from saved preferences plus the first binding's pid, so it
		// is selected by default in message 4.
		CommonPatientBean	ship=new CommonPatientBean();
							ship.setUserId(userId);
							ship.setSecurityUserBaseinfoId(securityId);
							ship.setName(share.getString("name", null));
							ship.setIdNo(share.getString("idNo", null));
							ship.setMobelPhone(share.getString("mobileTel", null));
							ship.setSexName(share.getString("connConfigSexName", null));
							ship.setBindingPid(bindingPid);
							ship.setRelationshipName("本人");
							commonPatialList.add(ship);
		}
		findCommonPatient();
		
		//当选择就诊人时弹出下拉列表供选择
		outpmr_common_patient_li.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPatientPopup(v);
				out_image_common_patient.setImageResource(R.drawable.chat_arrow_expanded);
			}
		});
    
    
    }
    /**
     * Creates a new full-screen popup on every open but reuses the shared inCommonPatientAdapter,
     * first passing it the currently selected bindingPid.
     */
    private void showPatientPopup(View v){
		//1.加载布局
    			View popupView = LayoutInflater.from(this).inflate(R.layout.inout_common_patient_list, null);
    			ListView commonPatientListView=(ListView) popupView.findViewById(R.id.inout_common_patient);
    			
    			final PopupWindow commonPopupwindow = new PopupWindow();
    			
    			inCommonPatientAdapter.setBindingPid(bindingPid);
    			commonPatientListView.setAdapter(inCommonPatientAdapter);
    			
    			commonPopupwindow.setContentView(popupView);
    			commonPopupwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    			commonPopupwindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    			// 点击得到焦点
    			commonPopupwindow.setFocusable(true);
    			commonPopupwindow.setTouchable(true);
    			commonPopupwindow.setOutsideTouchable(true);
    			commonPopupwindow.setAnimationStyle(R.style.AnimBottom1);
    			//设置背景颜色
    			ColorDrawable dw = new ColorDrawable(0x00000000);
    			commonPopupwindow.setBackgroundDrawable(dw);
    			commonPopupwindow.showAsDropDown(v, 0, 20);
    			// The arrow icon switches back to collapsed however the popup closes, whether by
    			// an outside touch or by a selection.
    			commonPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
    				
    				@Override
    				public void onDismiss() {
    					out_image_common_patient.setImageResource(R.drawable.chat_arrow_normal);
    				}
    			});
    			//listview点击事件
    			commonPatientListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    				@Override
    				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
    						long arg3) {
    					// Switching patients updates bindingPid and securityId before
    					// initOutpMrList reads them. The popup is dismissed only after the new
    					// query has started.
    					CommonPatientBean commonPatientBean=(CommonPatientBean) inCommonPatientAdapter.getItem(arg2);
    					outpmr_common_patient_name.setText(commonPatientBean.getName());
    					bindingPid=commonPatientBean.getBindingPid();
    					out_image_common_patient.setImageResource(R.drawable.chat_arrow_normal);
    					securityId=commonPatientBean.getSecurityUserBaseinfoId();
    					initOutpMrList();
    					commonPopupwindow.dismiss();
    				}
    			});
    
    }
    
   /**
    * 根据userId查找常用就诊人
    */
  	private void  findCommonPatient(){
  		// The server looks up related patients by the phone user id under the current authorityId.
  		JSONObject jo=new JSONObject();
  		try {
			jo.put("phoneUserId", userId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
  		new GetDataTask(jo.toString(), "getRelation", "attr",authorityId) {
  			@Override
  			protected void onPreExecute() {
 			};
  			@Override
  			protected void onPostExecute(String result) {
  				// An empty result, a flag other than "0" or a parse error sends no message, so
  				// message 4 never runs and no records query follows.
  				boolean notEmpty=StringUtil.notEmpty(result);
  				try{
					if(notEmpty){
						JSONObject jObj=new JSONObject(result);
						String flag=jObj.getString("flag");
						//如果抓取数据成功
						if("0".equals(flag)){
									//json解析，抓取jonArray对象
									JSONArray ja=jObj.getJSONArray("data");
									// Message 4 is posted even when "data" is empty, so a bound
									// user's self entry is still selected and queried.
									if(ja!=null&&ja.length()>0){
										for(int i=0;i<ja.length();i++){
											//json解析，数据对象
											CommonPatientBean bean=JsonUtils.fromJson(ja.getJSONObject(i).toString(), CommonPatientBean.class);
											commonPatialList.add(bean);
										}
									}
									mHandler.sendEmptyMessage(4);
						}
					}
  				}catch(JSONException e){
  					
  				}
  			};

  		}.execute();
  	}
    /**
     * Clears myList at once, before the request returns. desc is sent under the key
     * "nameOfDiseaseDiagnosis", not "desc".
     */
    public void initOutpMrList(){//执行任务调用方法
    	myList.clear();
    	JSONObject jo=new JSONObject();
    	try {
			jo.put("authorityId", authorityId);
			jo.put("securityId", securityId);
			jo.put("visitDateStart", visitDateStart);
			jo.put("visitDateEnd",visitDateEnd);
			jo.put("orgName",orgName);
			jo.put("doctor",doctor);
			jo.put("nameOfDiseaseDiagnosis", desc);
			jo.put("pageNo",pageNo);
			jo.put("pageSize",pageSize);
    	} catch (JSONException e1) {
			e1.printStackTrace();
		}
    	Log.e("病历查询条件：", jo.toString());
			new GetDataTask(jo.toString(), "getOutpMaster", "jsonString",authorityId) {
				@Override
				protected void onPreExecute() {
					// The progress dialog spans the request and is closed at the start of
					// onPostExecute.
					startProgressDialog();
				
				};

				@Override
				protected void onPostExecute(String result) {
					stopProgressDialog();
					Log.e("患者病历：", result);
					boolean notEmpty=StringUtil.notEmpty(result);
					if(notEmpty){
						// "data" and "count" are read before the flag is checked, so a response
						// missing either key goes to the catch block and shows the failure toast.
						totalCount=0;
					     try {
							JSONObject jo = new JSONObject(result);
							JSONArray ja=jo.getJSONArray("data");
							String flag=jo.getString("flag");
							totalCount=jo.getInt("count");
							 if("0".equals(flag)){
								myList.clear();
								  for (int i = 0; i < ja.length(); i++) {
											OutpMrBean umb=JsonUtils.fromJson(ja.get(i).toString(), OutpMrBean.class);
											myList.add(umb);
									}
								  // Adds this batch's size to a running total kept across queries;
								  // no shown code resets it.
								  mCont +=ja.length();
								  // The rows are already in myList; message 2 only rebinds the
								  // ListView to them.
								  mHandler.sendEmptyMessage(2);
							 }
					     }catch (JSONException e) {
					    	stopProgressDialog();
					    	Utils.show(getApplicationContext(), "获取患者就诊记录列表失败!");
						}	
					}else{
						stopProgressDialog();
						Utils.show(getApplicationContext(), "获取患者就诊记录列表失败!");
					}
				};

			}.execute();    
    }
 /**
  * Both buttons close this screen. The positive one opens the binding screen, and the negative one
  * returns to the main screen.
  */
 private void  doAlertDialog(){
	 AlertDialog.Builder  ad= new AlertDialog.Builder(OutpMrActivity.this);
	 ad.setTitle("提示");
	 ad.setMessage("您还没有绑定就诊号,是否立即绑定?");
	 ad.setPositiveButton("立即绑定",new DialogInterface.OnClickListener() {
		
		@Override
	    public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			Intent intent=new Intent(OutpMrActivity.this,BindPidActivity.class);
			startActivity(intent);
			finish();
	}
		
	});
	 ad.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			startActivity(new Intent(OutpMrActivity.this,MainActivity.class));
			finish();
		}
	});
	 ad.create().show();
	 
 }
 
}
