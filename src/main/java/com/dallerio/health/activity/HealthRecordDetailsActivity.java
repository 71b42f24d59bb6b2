/*
 * Shows a detail screen whose title joins the event name and date passed in the starting intent's
 * extras; the back button just finishes it.
 */
package com.dallerio.health.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norvaVo.R;

public class HealthRecordDetailsActivity extends FragmentActivity{
	private TextView details_title;
	private ImageButton back_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_record_details);
		details_title = (TextView) findViewById(R.id.details_title);
		back_img = (ImageButton) findViewById(R.id.back_parent);
		initData();
		back_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void initData(){
		Bundle bundle = this.getIntent().getExtras();
		// Reads both keys from the extras, as the medical record list supplies them; for event "A"
		// with date "B" the title reads "A-B".
		details_title.setText(bundle.getString("eventName")+"-"+bundle.getString("dateStr"));
	}
}
