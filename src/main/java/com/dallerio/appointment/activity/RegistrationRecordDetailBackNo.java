/*
 * Shows the details of an appointment registration that has been cancelled, using a ClinicBean
 * passed in the launching intent. onCreate inflates the layout, binds the views, reads the bean
 * and then fills the views, and this order is required because viewAssignment reads the bean
 * without a null check. The payment-method row is resolved through getConfig and JSON parsing, and
 * it is shown only when a method name comes out of that lookup. The back button opens
 * AppointRecordActivity and closes this screen.
 */
package com.dallerio.appointment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.appointment.bean.ClinicBean;
import com.dallerio.basic.activity.ActivitySupport;
import com.dallerio.basic.bean.TenantVsPhonePayMethod;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.NaNN;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 已退号详情
 */
public class RegistrationRecordDetailBackNo extends ActivitySupport implements View.OnClickListener {
       /**
        * Null until initData reads it from the intent, so every use of it has to come after
        * initData.
        */
       private ClinicBean bean = null;
       private TextView  title;
       // 就诊时间
       private TextView jiuzhenshijian;
       // 挂号费用
       private TextView guahaofeiyong;
       // 科室
       private TextView keshi;
       // 号别
       private TextView haobie;
       // 就诊位置
       private TextView jiuzhenweizhi;
       // 患者姓名
       private TextView huanzhexingming;
       // 身份证号码
       private TextView shenfenzhenghao;
       private TextView gender_back;
       private TextView mobiletel_back;
	   //返回按钮
       private ImageButton back; 
      // 星期当地化
      private SimpleDateFormat weekSdf = new SimpleDateFormat("E");
      private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
      /**
       * Parses the visit time string in yyyy-MM-dd form into a Date so that weekSdf ("E") can
       * format it as the short weekday name for the default locale.
       */
      private SimpleDateFormat sdf2=new SimpleDateFormat("yyyy-MM-dd");
      //支付方式
      private TextView zhifufangshi;
      private LinearLayout pay_method_layout;
      /**
       * Starts as an empty instance, so zhifufangshi.setText has a bean to read even when
       * getConfig yields no JSON string to parse.
       */
      private TenantVsPhonePayMethod payBean = new TenantVsPhonePayMethod();

	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
		  // initView and initData must both finish before viewAssignment, since it writes to the
		  // bound views and reads bean.
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.registration_record_detail_backno);
		  initView();
		  initData();
		  viewAssignment();// 视图赋值
	  }
       private void initView(){
    	   zhifufangshi=(TextView)findViewById(R.id.zhifufangshi_back);
    	   title=(TextView)findViewById(R.id.title);
    	   jiuzhenshijian=(TextView)findViewById(R.id.jiuzhenshijian_back);
    	   guahaofeiyong=(TextView)findViewById(R.id.guahaofeiyong_back);
    	   keshi=(TextView)findViewById(R.id.keshi_back);
    	   haobie=(TextView)findViewById(R.id.haobie_back);
    	   jiuzhenweizhi=(TextView)findViewById(R.id.jiuzhenweizhi_back);
    	   huanzhexingming=(TextView)findViewById(R.id.huanzhexingming_back);
    	   shenfenzhenghao=(TextView)findViewById(R.id.shenfenzhenghao_back);
    	   back=(ImageButton)findViewById(R.id.backImg);
    	   // The activity itself handles clicks, and onClick routes them by view id.
    	   back.setOnClickListener(this);
    	   pay_method_layout = (LinearLayout)findViewById(R.id.pay_method_layout);
    	   gender_back = (TextView)findViewById(R.id.gender_back);
    	   mobiletel_back = (TextView)findViewById(R.id.mobiletel_back);
       }
       private void viewAssignment(){
    	   title.setText("已退号信息");
       	// If parsing fails, the stack trace is printed, the visit-time view is left as it was, and
       	// the rest of the fields are still filled.
       	try {
			jiuzhenshijian
			.setText(bean.getVisittime()+" "+weekSdf.format(sdf2.parse(bean.getVisittime()))+" "+bean.getClinictimedesc());
     	} catch (ParseException e) {
			e.printStackTrace();
		}
     	guahaofeiyong
     			.setText(bean.getCliniclocalregistfee() != null ? bean.getCliniclocalregistfee()+"元": "0.00元");
     	// Null fields are replaced by an empty string so that the text "null" is never shown.
     	keshi.setText(bean.getDeptName() != null ? bean.getDeptName() : "");
     	haobie.setText(bean.getCliniclabel() != null ? bean.getCliniclabel() : "");
     	jiuzhenweizhi.setText(bean.getClinicposition() != null ? bean.getClinicposition() : "");
     	huanzhexingming.setText(bean.getPatientname() != null ? bean.getPatientname() : "");
     	shenfenzhenghao.setText(bean.getPatientidno() != null ? bean.getPatientidno() : "");
        gender_back.setText(bean.getPatientgender() != null ? bean.getPatientgender() : "");
        mobiletel_back.setText(bean.getMobileTel() != null ? bean.getMobileTel() : "");
        if (NaNN.isNotNull(bean.getChargeType())){
            // Asks getConfig for the value under key "payMethod" for this charge type. The result
            // is expected to be a JSON TenantVsPhonePayMethod.
            String str = getConfig(bean.getChargeType(), "payMethod");
            if(NaNN.isNotNull(str)){
               payBean = JsonUtils.fromJson(str, TenantVsPhonePayMethod.class);
            }
            
            // When getConfig returns nothing, this reads whatever payBean already holds, which is
            // the empty default on first display.
            zhifufangshi.setText(payBean.getHisPayMethodName());
            // The payment row is visible only when a charge type exists and the resolved method
            // name is non-null. In every other case it is hidden.
            if (NaNN.isNotNull(payBean.getHisPayMethodName())){
	            pay_method_layout.setVisibility(View.VISIBLE);
            }else{
	            pay_method_layout.setVisibility(View.GONE);
            }
            
        }else{
            pay_method_layout.setVisibility(View.GONE);
        }
       }
       private void initData(){
    	   // The launching intent must carry extras holding a serializable ClinicBean under the
    	   // key "clinicBean".
    	   Intent intent=this.getIntent();
    	   bean=(ClinicBean) intent.getExtras().getSerializable("clinicBean");
       }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImg:
			// Back explicitly starts the record list instead of only finishing, and then removes
			// this screen from the stack.
			startActivity(new Intent(RegistrationRecordDetailBackNo.this, AppointRecordActivity.class));
			finish();
			break;
		default:
			break;
		}
	}
}
