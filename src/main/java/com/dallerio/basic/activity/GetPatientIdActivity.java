/*
 * Static help page that explains how to find the visit number; onCreate sets the layout and title
 * and wires the back button.
 */
package com.dallerio.basic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norvaVo.R;

/**
 * 如何获取就诊号：说明页，由绑定就诊号页和修改常用就诊人页打开
 */
public class GetPatientIdActivity extends ActivitySupport {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic_get_patient_id);
		((TextView) findViewById(R.id.title)).setText("如何获取就诊号");
		ImageButton btn_back = (ImageButton) findViewById(R.id.backImg);
		// The back button is made visible here, and tapping it only finishes this activity.
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
