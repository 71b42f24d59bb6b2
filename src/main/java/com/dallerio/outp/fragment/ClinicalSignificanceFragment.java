/*
 * Shows the "value" string from the fragment's arguments in one text view, or a fixed placeholder
 * text when that string is null, empty or only whitespace.
 */
package com.dallerio.outp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvaVo.R;

public class ClinicalSignificanceFragment extends Fragment {
	TextView clinical_significance;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.clinical_significance, null);
		
		clinical_significance = (TextView)v.findViewById(R.id.clinical_significance);
		String str = getArguments().getString("value");
		// Trimming first means a string of spaces also gets the placeholder.
		if(str != null && str.trim().length()>0){
			clinical_significance.setText(str);
		}else{
			clinical_significance.setText("正在开发中...");
		}
		
		return v;
	}
}
