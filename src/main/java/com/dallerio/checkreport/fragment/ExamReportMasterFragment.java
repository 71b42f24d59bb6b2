/*
 * Shows a list of exam report records fetched from a server, filtered by a date range, an item
 * name and an exam number, and opens one record's detail screen either from a tapped row or from a
 * scanned code. onCreateView builds the views, sets the shared date fields to today, binds the
 * adapter to list_exam and creates the static handler. Clicks either post messages to that handler
 * or start a query. initExamReportMaster fills list_exam from a GetDataTask reply and sends code 1
 * to refresh the count and list. The scan path runs through onActivityResult and
 * initScanExamReportMaster, which stores one record in leb and sends code 2 or 3.
 */
package com.dallerio.checkreport.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.checkreport.activity.CheckReportActivity;
import com.dallerio.outp.activity.LabExamMasterDetailsActivity;
import com.dallerio.outp.adapter.LabExamMasterAdapter;
import com.dallerio.outp.bean.LabExamMasterBean;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;
import com.dallerio.zxing.camera.activity.CaptureActivity;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 程序主页 检查报告 - 检查报告 -碎片
 * 这是1级列表---body列表
 * 
 */
public class ExamReportMasterFragment extends Fragment implements View.OnClickListener 
{
	/**
	 * Message code that makes the handler rerun the list query. It sits far from the 0 to 4 codes
	 * the handler also switches on, so the two cannot collide.
	 */
	public static final int REFRESH = 429065238;
	
	// 定义ListView对象
	public ListView exam_list_view;
	
	/**
	 * Filled by handler code 1 with the text 共查到N个报告单, with N drawn in blue.
	 */
	private TextView total_exam_num;
	
	// 集合对象
	public List<LabExamMasterBean> list_exam = new ArrayList<LabExamMasterBean>();
	
	/**
	 * Static and replaced on every onCreateView, so it always points at the newest view. Anything
	 * that sends to it before the first onCreateView finds it null.
	 */
	public static Handler handler;

	/**
	 * The handler uses the two named codes for the date pickers, and the bare codes 1, 2 and 3 for
	 * list loaded, scan hit and scan miss.
	 */
	private static final int SHOW_DATAPICK_START = 0;
	private static final int SHOW_DATAPICK_END = 4;
	
	// 转菊花
	private ProgressBar progressBar;
	
	/**
	 * Whatever text these fields hold, including empty text, goes straight into the query JSON.
	 */
	private EditText check_search_begin_date,check_search_end_date,check_search_item_name,search_exam_id;
	
	private RelativeLayout check_search_item_name_button;
	
	private Button check_search_button;
	
	private ImageView exam_barcode_img;
	
	private ImageButton exam_to_query_img;
	private TextView exam_to_query_button;
	
	/**
	 * exam_visible_id and exam_show_id are always toggled opposite each other by onClick.
	 */
	private LinearLayout exam_visible_id;
	private LinearLayout exam_show_id;
	
	// 当前选择的年月日
	private int mYear;
	/**
	 * Zero-based, as Calendar and DatePicker give it; updateDateDisplay adds 1 before showing it.
	 */
	private int mMonth;
	private int mDay;
	
	// 是否显示总的二维码查询布局
	public static boolean show = false;

	/**
	 * 设置show,判断收缩菜单是否展开
	 * @param show
	 */
	public static void setShow(boolean show) {
		ExamReportMasterFragment.show = show;
	}
	
	/**
	 * Both ids are read again from CheckReportActivity on every query, not only once.
	 */
	private String securityId;
	private String bindAuthorityId;
	private LabExamMasterAdapter examadapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View v=inflater.inflate(R.layout.exam_report_master, null);
		
		// 初始化控件
		initViews(v);
		
		// 获取系统当前时间
	    Calendar c = Calendar.getInstance();
	    // 获取当前年月日
	    mYear = c.get(Calendar.YEAR);
	    mMonth = c.get(Calendar.MONTH);
	    mDay = c.get(Calendar.DAY_OF_MONTH);
	    
		// The adapter holds list_exam itself, so the list must be changed in place with clear and
		// add and never replaced, or notifyDataSetChanged would show stale rows.
		examadapter=new LabExamMasterAdapter(getActivity().getApplicationContext(),list_exam);
		
		exam_list_view.setAdapter(examadapter);
		
		handler=new Handler() 
		{
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) 
				{
					case SHOW_DATAPICK_START:
						// Both pickers open at the shared mYear, mMonth and mDay values. These
						// hold today at first and afterwards the last date picked in either field.
						new DatePickerDialog(getActivity(),mDateSetListenerIn,mYear,mMonth,mDay).show();
						break;
					case SHOW_DATAPICK_END:
						new DatePickerDialog(getActivity(),mDateSetListenerOut,mYear,mMonth,mDay).show();
						break;
					case 1:
						progressBar.setVisibility(View.GONE);
						// 共查到个报告单的显示
						String str = "共查到" + list_exam.size() + "个报告单";
						SpannableStringBuilder builder = new SpannableStringBuilder(str);
						ForegroundColorSpan blueSpan = new ForegroundColorSpan(0xFF0000FF);
						// The span starts after the three-character prefix and covers the digits
						// of the count. For 12 reports it runs from 3 to 5, colouring just the 12.
						builder.setSpan(blueSpan, 3, String.valueOf(list_exam.size()).length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						total_exam_num.setText(builder);
						// 设置为可见
						exam_list_view.setVisibility(View.VISIBLE);
						examadapter.notifyDataSetChanged();
						break;
					case REFRESH:
						initExamReportMaster();
						break;
					case 2:
						progressBar.setVisibility(View.GONE);
						// leb is set by the scan callback just before code 2 is sent.
						if(leb != null)
						{
							Intent intent = new Intent(getActivity(), LabExamMasterDetailsActivity.class);
							Bundle newbundle = new Bundle();
							newbundle.putSerializable("labExamMaster", leb);
							intent.putExtras(newbundle);
							startActivity(intent);
						}
						break;
					case 3:
						progressBar.setVisibility(View.GONE);
						Utils.show(getActivity(), "没有该检查号！");
						break;
				}
			};
			
		};
				
		// A tapped row passes the bean at that list position to the detail screen, the same way
		// the scan path does.
		exam_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			 @Override
	         public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			 {
				 Intent intent = new Intent(getActivity(), LabExamMasterDetailsActivity.class);
				 Bundle bundle = new Bundle();
				 bundle.putSerializable("labExamMaster", list_exam.get(position));
				 intent.putExtras(bundle);
				 startActivity(intent);
			 }
		});
		
		return v;
	}

	/**
	 * 初始化控件
	 * @param v
	 */
	private void initViews(View v) 
	{
		progressBar = (ProgressBar) v.findViewById(R.id.exam_report_progress);
		
		exam_list_view = (ListView) v.findViewById(R.id.exam_listview_id);
		
		total_exam_num = (TextView) v.findViewById(R.id.total_exam_num);
		
		check_search_begin_date = (EditText) v.findViewById(R.id.check_search_begin_date);
		check_search_begin_date.setOnClickListener(this);
		
		check_search_end_date = (EditText) v.findViewById(R.id.check_search_end_date);
		check_search_end_date.setOnClickListener(this);
		
		check_search_item_name = (EditText) v.findViewById(R.id.check_search_item_name);
		check_search_item_name.setOnClickListener(this);
		
		exam_show_id = (LinearLayout) v.findViewById(R.id.exam_show_id);
		
		exam_visible_id = (LinearLayout) v.findViewById(R.id.exam_visible_id);
		
		check_search_item_name_button = (RelativeLayout) v.findViewById(R.id.check_search_item_name_button);
		check_search_item_name_button.setOnClickListener(this);
		
		check_search_button = (Button) v.findViewById(R.id.check_search_button);
		check_search_button.setOnClickListener(this);
		
		exam_to_query_button = (TextView) v.findViewById(R.id.exam_to_query_button);
		exam_to_query_button.setOnClickListener(this);
		
		search_exam_id = (EditText) v.findViewById(R.id.search_exam_id);
		
		exam_barcode_img = (ImageView) v.findViewById(R.id.exam_barcode_img);
		exam_barcode_img.setOnClickListener(this);
		
		exam_to_query_img = (ImageButton) v.findViewById(R.id.exam_to_query_img);
		exam_to_query_img.setOnClickListener(this);
	}
	
	/**
	 * 初始化列表数据
	 */
	private void initExamReportMaster()
	{
		// The list stays hidden until handler code 1 shows it again. If the reply is empty it
		// stays hidden.
		exam_list_view.setVisibility(View.GONE);
		
		JSONObject jo = new JSONObject();
		
		securityId = CheckReportActivity.getSecurityUserBaseInfoId();
		bindAuthorityId = CheckReportActivity.getBindingauthorityId();
		
		Log.e(securityId, securityId);
		try {
			jo.put("authorityId", bindAuthorityId);
			jo.put("securityUserBaseinfoId", securityId);
			// Dates arrive as yyyy-MM-dd text built by updateDateDisplay, or empty when none was
			// picked.
			jo.put("examinationDateStart", check_search_begin_date.getText().toString());
			jo.put("examinationDateEnd", check_search_end_date.getText().toString());
			jo.put("examinationTypeName", check_search_item_name.getText().toString());
			jo.put("examinationId", search_exam_id.getText().toString());
		} catch (JSONException e2) 
		{
			e2.printStackTrace();
		}
		
		// The list query passes bindAuthorityId as a fourth argument, which the scan query leaves
		// out.
		new GetDataTask(jo.toString(),"getExamRecord","attr",bindAuthorityId)
		{
			@Override
			protected void onPreExecute()
			{
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			protected void onPostExecute(String result)
			{
				progressBar.setVisibility(View.GONE);
				// With an empty reply, list_exam keeps its old rows, no message is sent, and only
				// a toast appears.
				if (StringUtil.notEmpty(result)) 
				{
					Log.e("检查报告：", result);
					// The old rows go first, so a reply with another flag or one that does not
					// parse shows an empty list and a count of 0.
					list_exam.clear();
					try 
					{
						JSONObject jo = new JSONObject(result);
						
						String flag = jo.getString("flag");
						// Only flag 0 carries rows. Any other flag leaves the list cleared.
						if ("0".equals(flag)) 
						{
							JSONArray ja = jo.getJSONArray("data");
							for (int i = 0;i < ja.length(); i++) 
							{
								Log.e("jo", ja.get(i).toString());
								LabExamMasterBean lemb = JsonUtils.fromJson(ja.get(i).toString(),
										LabExamMasterBean.class);
								list_exam.add(lemb);
							}
						}
					} catch (JSONException e) 
					{
						e.printStackTrace();
					}
					
					// Goes through the handler so that the count text and the adapter are
					// refreshed together, including when the list is empty.
					handler.sendEmptyMessage(1);
				} 
				else 
				{
					progressBar.setVisibility(View.GONE);
					// The reply can arrive after the fragment has left its activity, when
					// getActivity returns null.
					if (getActivity() != null) {
						Utils.show(getActivity().getApplicationContext(),"暂无检查报告!");
					}
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			// 点击二维码图标，查询数据
			case R.id.exam_barcode_img:
				// 通过intent将要扫的界面带过来
				Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
				// Request code 0. onActivityResult checks only the result code, not this one.
				startActivityForResult(openCameraIntent, 0);
				break;
				// 点击详细条件-开始时间编辑框弹出DatePickerDialog
			case R.id.check_search_begin_date:
			{
				// 使用Message类，传递0
				Message msg=new Message();
				msg.what=SHOW_DATAPICK_START;
				handler.sendMessage(msg);
			}
				break;
				// 点击详细条件-结束时间编辑框弹出DatePickerDialog
			case R.id.check_search_end_date:
			{
				Message msg=new Message();
				msg.what=SHOW_DATAPICK_END;
				handler.sendMessage(msg);
			}
				break;
			// 确定详细条件
			case R.id.check_search_button:
				// The order check runs only when both dates are filled in. If either is empty, the
				// query runs with no range check.
				if((check_search_begin_date.getText().toString()!=null&&check_search_begin_date.getText().toString().trim().length()>0)
						 &&(check_search_end_date.getText().toString()!=null&&check_search_end_date.getText().toString().trim().length()>0))
					
				{
					// Date.valueOf parses the yyyy-MM-dd text. after is strict, so equal start and
					// end dates pass. The break leaves the switch and skips the query.
					if(Date.valueOf(check_search_begin_date.getText().toString()).after(Date.valueOf(check_search_end_date.getText().toString())))
					{
						Utils.show(getActivity(), "检查开始日期必须小于结束日期");
						break;
					}
				}
					// Starts the query, then folds the filter panel and records that state in
					// show.
					initExamReportMaster();
					// 详细条件的列表消失
					exam_show_id.setVisibility(View.GONE);
					exam_visible_id.setVisibility(View.VISIBLE);
					setShow(true);
				break;
			// 显示详细条件
			case R.id.exam_to_query_img:
				// Opens the filter panel without touching the show flag.
				exam_visible_id.setVisibility(View.GONE);
				exam_show_id.setVisibility(View.VISIBLE);
				break;
				// 隐藏详细条件
			case R.id.exam_to_query_button:
				// Opens the filter panel and also clears the show flag.
				exam_visible_id.setVisibility(View.GONE);
				exam_show_id.setVisibility(View.VISIBLE);
				setShow(false);
				break;
			default:
				break;
		}
	}
	
	
	/** 
     * 设置日期 利用StringBuilder追加 
     */
	 private void updateDateDisplay(TextView tv) 
	 {   
		 // Pads month and day to two digits so that Date.valueOf in onClick can parse the text.
		 // With month index 2 and day 7, the text after the year is -03-07.
		 tv.setText(new StringBuilder().append(mYear).append("-").append((mMonth + 1)<10 ? "0" + (mMonth + 1) : (mMonth + 1)) .append("-").append((mDay<10) ? "0" + mDay : mDay));   
	 }  
	   
     /** 
      * 日期控件的事件 
      */  
     private DatePickerDialog.OnDateSetListener mDateSetListenerIn =     new DatePickerDialog.OnDateSetListener()
     {  
         public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
         {  
             // Writing the shared fields makes the next dialog, for either field, open at this
             // date.
             mYear = year;  
             mMonth = monthOfYear;  
             mDay = dayOfMonth;  
             updateDateDisplay(check_search_begin_date);  
         }  
     };  
	
     private DatePickerDialog.OnDateSetListener mDateSetListenerOut =     new DatePickerDialog.OnDateSetListener() 
     {  
         public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
         {  
             mYear = year;  
             mMonth = monthOfYear;  
             mDay = dayOfMonth;  
             updateDateDisplay(check_search_end_date);  
         }  
     };  
     
     /**
  	 * 二维码扫描结果
  	 */
  	@Override
  	public void onActivityResult(int requestCode, int resultCode, Intent data) 
  	{   
  		// Only a result of RESULT_SCAN is handled. The scanned text is read from the
  		// dimensionalCodeScanResult extra.
  		if(resultCode == CaptureActivity.RESULT_SCAN)
  		{
  			String scanResult = data.getExtras().getString("dimensionalCodeScanResult");
  			
  			initScanExamReportMaster(scanResult);
  		}
  	}
  	
    /**
	 * 二维码扫描检查报告
	 */
  	private LabExamMasterBean leb = null;
	/**
	 * Sends only the user id and the scanned exam number. The reply's first record is kept in leb
	 * for handler code 2.
	 */
	private void initScanExamReportMaster(String result)
	{
		JSONObject jo = new JSONObject();
		
		securityId = CheckReportActivity.getSecurityUserBaseInfoId();
		Log.e(securityId, securityId);
		try 
		{
			jo.put("securityUserBaseinfoId", securityId);
			jo.put("examinationId", result);
		} catch (JSONException e2) 
		{
			e2.printStackTrace();
		}
		
		new GetDataTask(jo.toString(),"getExamRecord","attr")
		{
			@Override
			protected void onPreExecute()
			{
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			protected void onPostExecute(String result)
			{
				progressBar.setVisibility(View.GONE);
				if (StringUtil.notEmpty(result)) 
				{
					Log.e("initScanExamReportMaster : ", result);
					
					try 
					{
						JSONObject jo = new JSONObject(result);
						
						String flag = jo.getString("flag");
						if ("0".equals(flag)) 
						{
							JSONArray ja = jo.getJSONArray("data");
							// A non-empty data array gives a hit. An empty one sends code 3, which
							// shows the no-such-exam toast.
							if(ja != null && ja.length() > 0)
							{
								// Runs once with i equal to 0, so only the first record is kept.
								for (int i = 0;i < 1; i++) 
								{
									leb = JsonUtils.fromJson(ja.get(i).toString(),
											LabExamMasterBean.class);
								}
								// 跳转到检查报告详情页面
								handler.sendEmptyMessage(2);
							}
							else
							{
								handler.sendEmptyMessage(3);
							}
						}
						else
						{
							// A flag other than 0 shows a toast here directly. No message is sent,
							// and the progress bar was already hidden above.
							Utils.show(getActivity(), "获取检查报告失败!");
						}
					} catch (JSONException e) 
					{
						e.printStackTrace();
					}
				}
				else 
				{
					progressBar.setVisibility(View.GONE);
					Utils.show(getActivity().getApplicationContext(),"获取检查报告失败!");
				}
			}
		}.execute();
	}
}
