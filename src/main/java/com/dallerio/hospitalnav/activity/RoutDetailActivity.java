/*
 * Shows one piece of text, passed in the starting Intent's extras under "text", in a popup-style
 * layout.
 */
package com.dallerio.hospitalnav.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.basic.activity.ActivitySupport;

public class RoutDetailActivity extends ActivitySupport {
	private TextView textview;
	private String text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.routdetail_popup);
		textview = (TextView) this.findViewById(R.id.textview);
		textview.setText(text);
		// The starting Intent must carry extras or this line throws; a missing "text" key yields
		// null.
		text = getIntent().getExtras().getString("text");
		textview.setText(text);
	}
}
