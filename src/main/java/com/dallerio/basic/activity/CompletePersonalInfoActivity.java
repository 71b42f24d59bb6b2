/*
 * Shows a form for completing personal details. One click listener, the activity itself, serves
 * the back button, the title-bar text view and the complete button.
 */
package com.dallerio.basic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norvaVo.R;

public class CompletePersonalInfoActivity extends ActivitySupport implements
		View.OnClickListener {

	private EditText 	username;
	private EditText 	user_ID;
	private TextView  	sex;
	private EditText 	cellPhone_number;
	private EditText     mail;
	private EditText 	location;
	private Button 		btn_finish;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic_comletepsersonalinfo_activity);
		TextView title = (TextView)findViewById(R.id.title);
		title.setText("完善个人信息");
		
		ImageButton ib = (ImageButton) findViewById(R.id.backImg);
		// The activity handles its own clicks, and onClick tells the views apart by id.
		ib.setOnClickListener(this);
		
		TextView next = (TextView) findViewById(R.id.function_textview);
		next.setOnClickListener(this);
		initViews();
	}
	/**
	 * 初始化控件
	 */
	private void initViews(){
		username =  (EditText) findViewById(R.id.username);
		user_ID = (EditText) findViewById(R.id.user_ID);
		sex =     (TextView) findViewById(R.id.sex);
		cellPhone_number =(EditText) findViewById(R.id.cellPhone_number);
		mail =(EditText) findViewById(R.id.mail);
		location =(EditText) findViewById(R.id.location);
		btn_finish = (Button) findViewById(R.id.complete);
		btn_finish.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id, and the back button closes the screen.
		switch (v.getId()) {
			case R.id.backImg: {
				finish();
				break;
			}
			case R.id.complete: {
				break;
			}
		}
	}
}
