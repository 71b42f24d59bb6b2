/*
 * Shows the admission diagnosis and the major diagnostic description of one stay, read from the
 * InpatientRecordBean passed under "inpatientRecordBean", plus a link that opens
 * DiagnosisDictActivity. initData fills two strings and may swap in a fallback layout. Then
 * onCreateView puts the strings into the text views.
 */
package com.dallerio.inpatient.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.inpatient.bean.InpatientRecordBean;
import com.dallerio.outp.activity.DiagnosisDictActivity;

/**
 * 住院诊断
 */
public class InpatientDiagnosisFragment extends Fragment {
	private TextView hosptial_in_diagnosis;

	private TextView hosptial_out_diagnosis;
	private RelativeLayout inpatient_diagnosis_gone;
	private TextView inpatient_go_to_diagnosis_dict;
	
	/**
	 * Empty defaults, so a missing diagnosis leaves its text view blank.
	 */
	private String InDiagnosis = "";
	private String OutDiagnosis = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.hosptial_detais_diagnosis, null);
		hosptial_in_diagnosis = (TextView) v
				.findViewById(R.id.hosptial_in_diagnosis);
		hosptial_out_diagnosis = (TextView) v
				.findViewById(R.id.hosptial_out_diagnosis);
		inpatient_diagnosis_gone = (RelativeLayout) v
				.findViewById(R.id.inpatient_diagnosis_gone);
		inpatient_go_to_diagnosis_dict = (TextView) v
		.findViewById(R.id.inpatient_go_to_diagnosis_dict);

		// Must follow the findViewById calls, because initData can change the visibility of two of
		// those views.
		initData();

		hosptial_in_diagnosis.setText(InDiagnosis);
		hosptial_out_diagnosis.setText(OutDiagnosis);
		
		// Opens the dictionary screen with no extras.
		inpatient_go_to_diagnosis_dict.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), DiagnosisDictActivity.class);
				startActivity(intent);
				
			}
		});
		
		return v;
	}

	private void initData() {
		Bundle bundle = new Bundle();

		InpatientRecordBean bean = (InpatientRecordBean) getArguments()
				.getSerializable("inpatientRecordBean");
		// For a null or blank admission name, InDiagnosis stays empty, the
		// inpatient_diagnosis_gone layout is shown and the admission text view is hidden.
		if (bean.getAdmissionDiagnosisName() != null
				&& bean.getAdmissionDiagnosisName().trim().length() > 0) {
			InDiagnosis = bean.getAdmissionDiagnosisName();	
		} else {
			inpatient_diagnosis_gone.setVisibility(View.VISIBLE);
			hosptial_in_diagnosis.setVisibility(View.GONE);			
		}
		// A blank major description only leaves OutDiagnosis empty; no view is hidden.
		if (bean.getMajorDiagnosticDescription() != null
				&& bean.getMajorDiagnosticDescription().trim().length() > 0) {
			OutDiagnosis = bean.getMajorDiagnosticDescription();	
		}

	}

}
