/*
 * Shows the notprint_agree notice screen with two buttons. Agreeing starts
 * ReissueInvoicemainActivity, and the back image button starts MainActivity. Neither handler calls
 * finish, so this screen stays on the back stack under whichever activity it starts.
 */
package com.dallerio.reissueInvoice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.norvaVo.R;
import com.dallerio.basic.activity.ActivitySupport;
import com.dallerio.basic.activity.MainActivity;

public class InvoiceUserNoticeActivity extends ActivitySupport{
	private Button agreeBut;
	private ImageButton backMainBut;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notprint_agree);
		agreeBut=(Button) findViewById(R.id.agreeBut);
		backMainBut=(ImageButton) findViewById(R.id.smart_back_prink_main);
		agreeBut.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//跳转到补办发票
				Intent intent=new Intent(InvoiceUserNoticeActivity.this,ReissueInvoicemainActivity.class);
				startActivity(intent);
			}
			
		});
		backMainBut.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// This creates a new MainActivity start with default intent flags instead of
				// popping back to an existing instance.
				Intent intent=new Intent(InvoiceUserNoticeActivity.this,MainActivity.class);
				startActivity(intent);
			}
			
		});
	}

}
