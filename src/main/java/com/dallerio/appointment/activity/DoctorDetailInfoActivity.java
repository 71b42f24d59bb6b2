/*
 * Shows either one doctor's profile or one clinic label, each with its schedule list, and lets the
 * introduction text expand or collapse. onCreate reads the intent extras, builds the views and the
 * adapter, and then starts the doctor query, the label query, or both, depending on which extras
 * are non-empty. Each query callback refills the shared `list` that the adapter was built on,
 * fills the header views, and posts message 1 or 2. handleMessage then refreshes the adapter and
 * switches between the list and the empty text. The extras must be read before the views are
 * built, because the adapter is constructed with authorityId.
 */
package com.dallerio.appointment.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norvaVo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dallerio.appointment.adapter.DoctorDetailInfoAdapter;
import com.dallerio.appointment.bean.DoctorInfoBean;
import com.dallerio.appointment.bean.Scheduling;
import com.dallerio.basic.activity.ActivitySupport;
import com.dallerio.common.Constant;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.NaNN;
import com.dallerio.util.PropertiesUtil;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class DoctorDetailInfoActivity extends ActivitySupport implements
		View.OnClickListener, Handler.Callback {

	private TextView name;
	private TextView good_at_txt;
	private TextView doctor_title;
	private TextView ratingbar_txt;
	private RatingBar ratingBar;
	private TextView empty;
	private ImageButton back;
	private ListView listView;
	private ImageView photo;
	private TextView title;
	private Handler handler;
	private LinearLayout layout;
	private String doctorCode;
	private String lable;
	private DoctorInfoBean doctorInfoBean;
	private String deptCode,deptName;
	private TextView jianjie;
	private ImageView next_bottom;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	private String photoUrl;
	private String authorityId;
	
	/**
	 * Read once when the field is initialized, and sent as "tenantId" only by the doctor query.
	 */
	private String tenantId = PropertiesUtil.getProperty("TENANT_ID");

	private DoctorDetailInfoAdapter doctorDetailInfoAdapter = null;

	/**
	 * This list is passed to the adapter in initView. Both query callbacks clear and refill it in
	 * place before notifying the adapter, so the field is never reassigned.
	 */
	private List<Scheduling> list = new ArrayList<Scheduling>();

	private final int LINESIZE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_detail_info);

		// Because this activity is passed as the Callback, messages posted by the query callbacks
		// are dispatched to handleMessage below.
		handler = new Handler(this);
		// initData must come first, since initView builds the adapter with authorityId, and the
		// query checks below read doctorCode and lable.
		initData();
		initView();
		// If both extras are set, both requests run; whichever finishes last decides the header
		// and the list contents.
		if(doctorCode!=null && doctorCode.length()>0){
			getDoctorInfoAndScheduling();//根据doctorCode查询医生基本信息，及排班信息
		}
		
		 if(lable!=null && lable.length()>0){
			 findSchedulingByLable();
		 }
	}
	
	/**
	 * 医生介绍赋值展示
	 */
	private void viewAssignment_doctor(){
		// Relies on doctorInfoBean having just been set by the doctor query callback.
		title.setText("医生介绍");
		doctor_title.setText(doctorInfoBean.getPost()==null?"":doctorInfoBean.getPost());
		if(NaNN.isNotNull(doctorInfoBean.getSpeciality())){
			StringBuffer sb = new StringBuffer("擅长：");
			sb.append(doctorInfoBean.getSpeciality());
			good_at_txt.setText(sb.toString());
		}else{
			good_at_txt.setText("");
		}
		jianjie.setText(doctorInfoBean.getIntroduction()==null?"无简介":doctorInfoBean.getIntroduction());
		name.setText(doctorInfoBean.getName());
		// The judge value must be an integer string; a null judge becomes a rating of 0.
		ratingBar.setRating(Integer.parseInt(doctorInfoBean.getJudge()==null?"0":doctorInfoBean.getJudge()));
		
		// The adapter gets the department and doctor identity before the callback posts its
		// refresh message.
		doctorDetailInfoAdapter.setDeptCode(doctorInfoBean.getDeptCode());
		doctorDetailInfoAdapter.setDeptName(doctorInfoBean.getDeptName());
		doctorDetailInfoAdapter.setDoctorCode(doctorInfoBean.getEmpNo());
		doctorDetailInfoAdapter.setDoctorName(doctorInfoBean.getName());
		loadImage(doctorInfoBean.getPhoto(), photo);
	}
	
	/**
	 * 号别介绍
	 */
	private void viewAssignment_label(){
		// In label mode the doctor-specific views are hidden. The department comes from the intent
		// extras, and the doctor code and name are set to empty strings.
		title.setText("号别介绍");
		doctor_title.setVisibility(View.GONE);
		good_at_txt.setVisibility(View.GONE);
		jianjie.setText("无简介");
		ratingbar_txt.setVisibility(View.GONE);
		name.setText(lable);
		ratingBar.setVisibility(View.GONE);
		
		doctorDetailInfoAdapter.setDeptCode(deptCode);
		doctorDetailInfoAdapter.setDeptName(deptName);
		doctorDetailInfoAdapter.setDoctorCode("");
		doctorDetailInfoAdapter.setDoctorName("");
		photo.setBackgroundResource(R.drawable.doctor_not);
	}


	private void initView() {
		layout = (LinearLayout) findViewById(R.id.doctor_layout);
		next_bottom=(ImageView)findViewById(R.id.next_bottom);
		next_bottom.setOnClickListener(this);
		ratingbar_txt = (TextView) findViewById(R.id.ratingbar_txt);
		ratingBar = (RatingBar) findViewById(R.id.my_doctor_ratingbar);
		photo = (ImageView) findViewById(R.id.photo_detail);
		title = (TextView) findViewById(R.id.title);
		name = (TextView) findViewById(R.id.doctor_name_detail);
		good_at_txt = (TextView) findViewById(R.id.good_at_txt_detail);
		doctor_title = (TextView) findViewById(R.id.doctor_title_detail);
		jianjie=(TextView) findViewById(R.id.jianjie_detail);
		empty = (TextView) findViewById(R.id.clinic_item_empty_detail);
		back = (ImageButton) findViewById(R.id.backImg);
		back.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.clinic_list_detail);
		// authorityId is already filled here because initData ran first.
		doctorDetailInfoAdapter = new DoctorDetailInfoAdapter(list, authorityId,
				DoctorDetailInfoActivity.this);
		listView.setAdapter(doctorDetailInfoAdapter);
	}
	
	private void findSchedulingByLable(){
		JSONObject jo = new JSONObject();
		try {
			// The label query sends the label and the current time formatted as yyyy-MM-dd
			// HH:mm:ss.
			jo.put("lable", lable);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			jo.put("date", dateFormat.format(new java.util.Date()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new GetDataTask(jo.toString(), "findSchedulingByLable", "attr",authorityId) {
			@Override
			protected void onPreExecute() {
				startProgressDialog();
			}

			@Override
			protected void onPostExecute(String result) {
				stopProgressDialog();
				Log.e("医生信息", result);
				if (!StringUtil.isEmpty(result)) {
					JSONObject json;
					try {
						json = new JSONObject(result);
						String flag = json.getString("flag");
						// A flag of "0" means success; any other flag shows the server's "err"
						// text instead.
						if ("0".equals(flag)) {
							JSONArray jdata = json.getJSONArray("data");
							// If the data array is empty, nothing is cleared, no message is
							// posted, and the header is never filled.
							if (jdata != null && jdata.length() > 0) {
								list.clear();
								Scheduling scheduling;
								for (int i = 0; i < jdata.length(); i++) {
									scheduling = JsonUtils.fromJson(jdata
											.get(i).toString(), Scheduling.class);
									list.add(scheduling);
								}
								viewAssignment_label();
								if (list != null && list.size() > 0) {
									handler.sendEmptyMessage(1);
								} else {
									handler.sendEmptyMessage(2);
								}
							}
						} else {
							Utils.show(getApplicationContext(),json.getString("err"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Utils.show(getApplicationContext(),"client!error!");
					}
				} else {
					// An empty result in label mode closes the screen, whereas the doctor query
					// only shows a toast and stays open.
					Utils.show(getApplicationContext(),"未查询到详细信息！");
					finish();
				}
			}
		}.execute();
	
	}
	
	/**
	 * 加载医生基础信息及当前的排班信息
	 */
	private void getDoctorInfoAndScheduling(){
		JSONObject jo = new JSONObject();
		try {
			jo.put("code", doctorCode);//医生编码
			jo.put("tenantId", tenantId);//租户编码
			// The day count comes from the tenant configuration and falls back to "3" when
			// getConfig returns null; it is sent as a string.
			String day = getConfig("REGISTER_DAYS", "tenantConfig")!=null?getConfig("REGISTER_DAYS", "tenantConfig"):"3";
			jo.put("count",day);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			jo.put("date", dateFormat.format(new java.util.Date()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new GetDataTask(jo.toString(), "getDoctorInfoAndScheduling", "attr",authorityId) {
			@Override
			protected void onPreExecute() {
				startProgressDialog();
			}

			@Override
			protected void onPostExecute(String result) {
				Log.e("医生信息", result);
				stopProgressDialog();
				if (!StringUtil.isEmpty(result)) {
					JSONObject json;
					try {
						json = new JSONObject(result);
						String flag = json.getString("flag");
						// Same flag convention as the label query: "0" parses the data object into
						// DoctorInfoBean, and its scheduling entries replace the list contents.
						if ("0".equals(flag)) {
							JSONObject jdata = json.getJSONObject("data");
							if (jdata != null) {
								doctorInfoBean = JsonUtils.fromJson(jdata.toString(), DoctorInfoBean.class);
								list.clear();
								list.addAll(doctorInfoBean.getScheduling());
								viewAssignment_doctor();
								if (list != null&& list.size() > 0) {
									handler.sendEmptyMessage(1);
								} else {
									handler.sendEmptyMessage(2);
								}
							}
						} else {
							Utils.show(getApplicationContext(),json.getString("err"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Utils.show(getApplicationContext(),"client!error!");
					}
				} else {
					Utils.show(getApplicationContext(),"网络连接失败");
				}
			}
		}.execute();
	}

	/**
	 * Assumes the intent has extras. A missing key yields null, which the checks in onCreate treat
	 * as "skip that query"; each value must be a String or the cast fails.
	 */
	private void initData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		doctorCode = (String) bundle.getSerializable("doctorCode");
		lable = (String) bundle.getSerializable("lable");
		deptCode= (String)bundle.getSerializable("deptCode");
		authorityId = (String)bundle.getSerializable("authorityId");
		deptName= (String)bundle.getSerializable("deptName");
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Message 1 shows the schedule list and message 2 shows the empty-schedule text. Both
		// reveal doctor_layout, so the header appears only after a query has delivered data.
		switch (msg.what) {
		case 1:
			doctorDetailInfoAdapter.notifyDataSetChanged();
			empty.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			layout.setVisibility(View.VISIBLE);
			break;
		case 2:
			doctorDetailInfoAdapter.notifyDataSetChanged();
			listView.setVisibility(View.GONE);
			empty.setVisibility(View.VISIBLE);
			empty.setText("三天内无就诊安排");
			layout.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run too; a plain Handler does
		// nothing there.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImg:
			finish();
			break;
		case R.id.next_bottom:
			// Integer.MAX_VALUE marks the expanded state. Each tap toggles between three lines and
			// unlimited lines, and the arrow is rotated 90° only while expanded.
			if(jianjie.getMaxLines()==Integer.MAX_VALUE){
				next_bottom.setRotation(0);
				jianjie.setMaxLines(3);
			}else{
				next_bottom.setRotation(90);
				jianjie.setMaxLines(Integer.MAX_VALUE);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 加载图片
	 */
	private void loadImage(String url, ImageView img) {

		// A null or empty photo path skips loading and shows the default doctor drawable.
		if (url != null && url.length() > 0) {
			// Called on every load. Universal Image Loader keeps its first configuration and
			// ignores later init calls on the singleton.
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(DoctorDetailInfoActivity.this));
			// The same placeholder covers loading, an empty URI and failure. RGB_565 uses two
			// bytes per pixel instead of four for ARGB_8888.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.doctor_not)
					.showImageForEmptyUri(R.drawable.doctor_not)
					.showImageOnFail(R.drawable.doctor_not).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			// The photo path from the server is relative and is appended to the common server
			// prefix.
			String imageUri = Constant.SERVER_COMM + url;

			imageLoader.displayImage(imageUri, img, options);
		} else {
			img.setBackgroundResource(R.drawable.doctor_not);
		}
	}
	
}
