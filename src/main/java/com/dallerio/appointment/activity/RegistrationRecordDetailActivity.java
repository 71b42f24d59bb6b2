/*
 * Shows the details of one registration record, passed in as a serialized ClinicBean. initData
 * reads the bean and compares the visit date with today to decide, through the static VISIBILITY
 * flag, whether the evaluation button appears. initView applies that flag, and viewAssignment
 * fills the text fields, looks up the payment method name from configuration, and draws a barcode
 * of the patient id. Back returns to the appointment record list, and the evaluation button opens
 * RemarkInfo for this clinic record.
 */
package com.dallerio.appointment.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvaVo.R;
import com.google.zxing.WriterException;
import com.dallerio.appointment.bean.ClinicBean;
import com.dallerio.basic.activity.ActivitySupport;
import com.dallerio.basic.bean.TenantVsPhonePayMethod;
import com.dallerio.medicalevaluation.activity.RemarkInfo;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.NaNN;
import com.dallerio.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 挂号详细信息
 */
public class RegistrationRecordDetailActivity extends ActivitySupport implements View.OnClickListener{
	
    private TextView guahaofeiyong;
    private TextView keshi;
    private TextView haobie;
    private TextView jiuzhenweizhi;
    private TextView huanzhexingming;
	private TextView shenfenzhenghao;
	private ImageButton back;
	private TextView title;
	private TextView patientId;
	private ImageView image;
	private TextView jiuzhenshijian;
	private TextView serial_no;//序号
	private TextView zhifufangshi;
	private TextView gender_y;//性别
	private TextView mobiletel_y;//手机
	private LinearLayout pay_method_layout;
	private LinearLayout visit_no_layout;
	private TextView visit_no_y;
	
	private Bitmap bitmap;
	private RelativeLayout rl;
	private TextView txt_b;
	private ClinicBean bean = null;
	/**
	 * weekSdf gives the weekday name in the default locale, sdf2 parses the visit time, and sdf3
	 * turns dates into yyyyMMdd digits for comparison.
	 */
	private SimpleDateFormat weekSdf = new SimpleDateFormat("E");
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
	
	private SimpleDateFormat sdf3 = new SimpleDateFormat("yyyyMMdd");
	private String authorityId;
	/**
	 * This flag is static, so it is shared by all instances. If date parsing fails in initData, it
	 * keeps whatever value an earlier screen left.
	 */
	public static String VISIBILITY="G";
	/**
	 * This empty default is used when no payment method configuration is found for the charge
	 * type.
	 */
	private TenantVsPhonePayMethod payBean = new TenantVsPhonePayMethod();
	/**
	 * @param vISIBILITY 对VISIBILITY进行赋值.
	 */
	public static void setVISIBILITY(String vISIBILITY) {
		VISIBILITY = vISIBILITY;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_record_detail_y);
        // initData must run before initView, because initView reads the VISIBILITY that initData
        // sets.
        initData();
		initView();
		viewAssignment();
	}

	private void initView() {
		rl = (RelativeLayout) findViewById(R.id.jypj_btn);
		//置为不可见
		if("G".equals(VISIBILITY)){
			// Only "V" attaches the click listener, so with "G" the hidden button never reacts;
			// any other value leaves the layout's default visibility.
			rl.setVisibility(View.GONE);
		}
		//根据就诊日期确定是否将评价按钮隐藏
		if("V".equals(VISIBILITY)){
			rl.setVisibility(View.VISIBLE);
			rl.setOnClickListener(this);
		}
		
		image = (ImageView) findViewById(R.id.tiaoxingma_y);
		txt_b = (TextView) findViewById(R.id.tixing2);
		patientId = (TextView) findViewById(R.id.patientId_y);
		zhifufangshi = (TextView) findViewById(R.id.zhifufangshi_y);
		title = (TextView) findViewById(R.id.title);
	    jiuzhenshijian = (TextView) findViewById(R.id.jiuzhenshijian_y);
		guahaofeiyong = (TextView) findViewById(R.id.guahaofeiyong_y);
		keshi = (TextView) findViewById(R.id.keshi_y);
		haobie = (TextView) findViewById(R.id.haobie_y);
		jiuzhenweizhi = (TextView) findViewById(R.id.jiuzhenweizhi_y);
		huanzhexingming = (TextView) findViewById(R.id.huanzhexingming_y);
		shenfenzhenghao = (TextView) findViewById(R.id.shenfenzhenghao_y);
		back = (ImageButton) findViewById(R.id.backImg);
		back.setOnClickListener(this);
		serial_no = (TextView) findViewById(R.id.serial_no_y);
		visit_no_y = (TextView) findViewById(R.id.visit_no_y);
		visit_no_layout = (LinearLayout) findViewById(R.id.visit_no_layout);
		gender_y = (TextView) findViewById(R.id.gender_y);
		mobiletel_y = (TextView) findViewById(R.id.mobiletel_y);
		pay_method_layout = (LinearLayout) findViewById(R.id.pay_method_layout);
	}

	private void viewAssignment() {
		title.setText("挂号详细信息");
		patientId.setText(bean.getPatientid());
		
		try {
			StringBuffer str = new StringBuffer("如您不能按时就诊，请在就诊日期前一天");
			str.append("15:00前通过“我的挂号单”办理预约取消。\n挂号当日有效，过号患者请与分诊台导诊护士联系");
			txt_b.setText(str.toString());
			// The visit time must start with yyyy-MM-dd. On a ParseException this line stays
			// unset, but the reminder text above has already been shown.
			jiuzhenshijian.setText(bean.getVisittime()+" "+weekSdf.format(sdf2.parse(bean.getVisittime()))+" "+bean.getClinictimedesc());
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		// A missing fee is shown as "0.00元".
		guahaofeiyong.setText(bean.getCliniclocalregistfee()!=null ?  bean.getCliniclocalregistfee()+"元" : "0.00元");//挂号费用
		keshi.setText(bean.getDeptName()!=null ?bean.getDeptName() : "");
		haobie.setText(bean.getCliniclabel()!=null ?bean.getCliniclabel() : "");
		jiuzhenweizhi.setText(bean.getClinicposition()!=null ?bean.getClinicposition() : "");//就诊地址
		huanzhexingming.setText(bean.getPatientname()!=null ?bean.getPatientname() : "");
		shenfenzhenghao.setText(bean.getPatientidno()!=null ?bean.getPatientidno() : "");
		gender_y.setText(bean.getPatientgender()!=null ? bean.getPatientgender() : "");
		mobiletel_y.setText(bean.getMobileTel()!=null ? bean.getMobileTel() : "");
		if(NaNN.isNotNull(bean.getChargeType())){
			// The charge type is the key into the "payMethod" configuration, whose JSON value is
			// parsed into payBean. The payment row is shown only if that bean has a method name.
			String payMethod = getConfig(bean.getChargeType(), "payMethod");
			
			if(NaNN.isNotNull(payMethod)){
				payBean = JsonUtils.fromJson(payMethod, TenantVsPhonePayMethod.class);
			}
			zhifufangshi.setText(payBean.getHisPayMethodName());
			if(NaNN.isNotNull(payBean.getHisPayMethodName())){
				pay_method_layout.setVisibility(View.VISIBLE);
			}else{
				pay_method_layout.setVisibility(View.GONE);
			}
		}else{
			pay_method_layout.setVisibility(View.GONE);
		}
		
		if(NaNN.isNotNull(bean.getPatientid())){
			try {
				// The barcode is drawn at 500 by 120 pixels. If encoding fails, the error is
				// logged and the image view stays empty.
				bitmap = Utils.CreateOneDCode(bean.getPatientid(),500, 120);
				image.setImageBitmap(bitmap);
			} catch (WriterException e) {
				Log.e("","生成条形码失败！");
				e.printStackTrace();
			}
		}
		serial_no.setText(bean.getCliniclocalno());//就诊序号
		visit_no_y.setText(bean.getVisitno());
		// The visit number row is hidden when there is no visit number.
		if(NaNN.isNull(bean.getVisitno())){
			visit_no_layout.setVisibility(View.GONE);
		}
	}

	private void initData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		bean = (ClinicBean) bundle.getSerializable("clinicBean");
		if(bean != null){
			authorityId = bean.getAuthorityId();
		}
		
		//根据就诊日期来确定是否显示评价的按钮
		try {
			String now = sdf3.format(new Date());
			// Dates formatted as yyyyMMdd compare correctly as integers, so a visit day on or
			// before today counts as past.
			String it = sdf3.format(sdf2.parse(bean.getVisittime()));
			// The button also needs a clinic id, because the evaluation screen receives it as
			// "clinicId".
			if(Integer.parseInt(it)<=Integer.parseInt(now) && NaNN.isNotNull(bean.getCliniclocalid())){
				setVISIBILITY("V");
			}else{
				setVISIBILITY("G");
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImg:
			// Back explicitly starts the record list screen before closing, rather than only
			// popping this screen.
			Intent i = new Intent(this,AppointRecordActivity.class);
			startActivity(i);
			finish();
			break;
		case R.id.jypj_btn:
			Intent intent = new Intent(this,RemarkInfo.class);
			Bundle bu = new Bundle();
			bu.putSerializable("clinicId", bean.getCliniclocalid());
			bu.putSerializable("authorityId", authorityId);
			intent.putExtras(bu);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
