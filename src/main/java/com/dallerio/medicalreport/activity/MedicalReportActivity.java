/*
 * Screen for looking up exam reports by a personal exam number, either typed in or read by
 * scanning a code with CaptureActivity. Both routes end in submit, which reads the edit box and
 * starts MedicalReportListActivity with that text under "peId". A scan first writes its result
 * into the box, so it goes through the same path as typed input. The back image simply finishes
 * the screen.
 */
package com.dallerio.medicalreport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.norvaVo.R;
import com.dallerio.basic.activity.ActivitySupport;
import com.dallerio.zxing.camera.activity.CaptureActivity;

/**
 * Title: MedicalReportActivity
 * Description: 主要用来通过个人体检号查询报告
 */

public class MedicalReportActivity extends ActivitySupport{
	
	/** 返回主页面*/
	private ImageView medicine_report_back_home;
	
	/** 个人体检编号扫描框*/
	private ImageView medicine_report_query_img;
	
	/** 个人体检编号编辑框 */
	private EditText medicine_report_visitNo_edit;
	
	/** 提交按钮*/
	private Button medicine_report_query_button;
	
	/** 用来存储接收到的个人体检编号*/
	private String peId = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicine_report_activity);
		initView();
		medicine_report_back_home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		medicine_report_query_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		medicine_report_query_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent openCameraIntent = new Intent(MedicalReportActivity.this,
						CaptureActivity.class);
				// Request code 0 is not checked on return; onActivityResult looks only at the
				// result code.
				startActivityForResult(openCameraIntent, 0);
			}
		});
	}
	
	/**
	 * Function: initView
	 * Description: 初始化控件
	 */
	private void initView() {
		medicine_report_back_home = (ImageView) findViewById(R.id.medicine_report_back_home);
		medicine_report_query_img = (ImageView) findViewById(R.id.medicine_report_query_img);
		medicine_report_visitNo_edit = (EditText) findViewById(R.id.medicine_report_visitNo_edit);
		medicine_report_query_button = (Button) findViewById(R.id.medicine_report_query_button);
	}

	/**
	 * Function: submit
	 * Description: 提交
	 */
	private void submit(){
		// The text is passed as typed, so an empty box starts the list screen with an empty
		// "peId".
		peId = medicine_report_visitNo_edit.getText().toString();
		Intent intent = new Intent(MedicalReportActivity.this,
				MedicalReportListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("peId", peId);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only CaptureActivity.RESULT_SCAN is handled; any other result code leaves the box
		// unchanged and submits nothing.
		switch (resultCode) {
		case CaptureActivity.RESULT_SCAN:
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("dimensionalCodeScanResult");
			medicine_report_visitNo_edit.setText(scanResult);
			submit();
			break;
		}
	}
}
