/*
 * Landing screen for one disease. It titles the page with the "diseaseName" extra of the launching
 * intent and offers two rows that open DiseaseRefActivity and DietYjRefActivity, passing that name
 * on under the same key, which both screens read in their initData.
 */
package com.dallerio.outp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvaVo.R;

/**
 *疾病信息知识库
 *
 */
public class DiseaseInfoActivity extends Activity {
	
	private ImageButton ib;
	private TextView disease_title_name;
	private String diseaseName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disease_info);
		
		Bundle bundle = new Bundle();
		
		//获取传过来的疾病名称
		diseaseName = this.getIntent().getExtras().getString("diseaseName");
		disease_title_name = (TextView)findViewById(R.id.disease_title_name);
		// The name is shown as is; each detail screen appends its own suffix to the title.
		disease_title_name.setText(diseaseName);
		
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.disease_ref_goto_details);
		RelativeLayout rl2 = (RelativeLayout)findViewById(R.id.diet_yj_ref_goto_details);
		
		rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundleJson=new Bundle();
				// The key must match the one read in the target screen's initData, or that screen
				// gets no name.
				bundleJson.putString("diseaseName", diseaseName);
				
				Intent intent=new Intent(DiseaseInfoActivity.this,
						DiseaseRefActivity.class);
				intent.putExtras(bundleJson);
				startActivity(intent);
				
				
			}
		});
	
		rl2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundleJson=new Bundle();
				bundleJson.putString("diseaseName", diseaseName);
				
				Intent intent=new Intent(DiseaseInfoActivity.this,
						DietYjRefActivity.class);
				intent.putExtras(bundleJson);
				startActivity(intent);
				
			}
		});
		
		ib = (ImageButton)findViewById(R.id.back_parent);
		ib.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();		
			}
		});
	}
}
