/*
 * Shows the discharge summary of one inpatient stay. The header fields come straight from the
 * InpatientRecordBean passed in the fragment arguments, and the clinical text is fetched from the
 * "dischargeSummary" call. onCreateView inflates the layout, binds the TextViews, reads the bean
 * and then calls initData. That order matters because initData both reads the bean and writes to
 * the views. The reply is parsed into outClinic, and message 1 on the handler copies its fields
 * into the views.
 */
package com.dallerio.inpatient.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.inpatient.bean.InpatientOutClinicBean;
import com.dallerio.inpatient.bean.InpatientRecordBean;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class InpatientSummaryFragment extends Fragment{
	
	private TextView inpatient_hosptial_name;
	private TextView inpatient_inpClinicId;
	private TextView inpatient_in_date;
	private TextView inpatient_out_date;
	private TextView inpatient_patient_num;
	private TextView inpatient_desc;
	private TextView inpatient_diagnosis;
	private TextView inpatient_therapy;
	private TextView outp_diagnosis;
	private TextView inpatient_out_desc;
	private TextView inpatient_out_diagnosis;
	private TextView inpatient_out_advice;
	private TextView inpatient_record;                 //记录人
	
	/**
	 * Starts as an empty bean and is replaced by the parsed reply before message 1 is sent, so the
	 * handler reads a filled bean.
	 */
	private InpatientOutClinicBean outClinic = new InpatientOutClinicBean();
	
	/**
	 * This default is overwritten in onCreateView by the "inpatientRecordBean" argument before
	 * initData reads it.
	 */
	InpatientRecordBean inpatientRecordBean = new InpatientRecordBean();
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
	 * handleMessage updates views on that thread.
	 */
	private Handler handle = new Handler()
	{
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:			//获取出院小结数据
				// Only message code 1 is handled; other codes fall through the switch and change
				// nothing.
				outp_diagnosis.setText(outClinic.getClinicDiagnosis());
				inpatient_desc.setText(outClinic.getDiagnosisCourse());
				inpatient_diagnosis.setText(outClinic.getAdmissionDiagnosis());
				inpatient_therapy.setText(outClinic.getDiagnosisSituation());
				inpatient_out_desc.setText(outClinic.getDischargedState());
				inpatient_out_diagnosis.setText(outClinic.getDischargedDiagnosis());
				inpatient_out_advice.setText(outClinic.getDischargePrescription());
				break;
			}
			
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the view is not attached here and the fragment manager
		// adds the returned view itself.
		View v = inflater.inflate(R.layout.hosptial_details_summary, null);
		
		initViews(v);
		
		inpatientRecordBean = (InpatientRecordBean) getArguments().getSerializable("inpatientRecordBean");
		
		initData();
		return v;
	}
	
	private void initViews(View v)
	{
		inpatient_hosptial_name = (TextView) v.findViewById(R.id.inpatient_hosptial_name);
		inpatient_inpClinicId = (TextView) v.findViewById(R.id.inpatient_inpClinicId);
		inpatient_in_date = (TextView) v.findViewById(R.id.inpatient_in_date);
		inpatient_out_date = (TextView) v.findViewById(R.id.inpatient_out_date);
		inpatient_patient_num = (TextView) v.findViewById(R.id.inpatient_patient_num);
		inpatient_desc = (TextView) v.findViewById(R.id.inpatient_desc);
		inpatient_diagnosis = (TextView) v.findViewById(R.id.inpatient_diagnosis);
		inpatient_therapy = (TextView) v.findViewById(R.id.inpatient_therapy);
		outp_diagnosis = (TextView) v.findViewById(R.id.outp_diagnosis);
		inpatient_out_desc = (TextView) v.findViewById(R.id.inpatient_out_desc);
		inpatient_out_diagnosis = (TextView) v.findViewById(R.id.inpatient_out_diagnosis);
		inpatient_out_advice = (TextView) v.findViewById(R.id.inpatient_out_advice);
		inpatient_record = (TextView) v.findViewById(R.id.inpatient_recorder);
	}
	
	@SuppressLint("SimpleDateFormat")
	private void initData()
	{
		// oldsf parses the server's "yyyy-MM-dd HH:mm:ss" text, and sf re-formats it with the
		// 年/月/日 and 时/分/秒 suffixes for display.
		SimpleDateFormat oldsf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
		
		// The hospital name is only overwritten when it is non-blank, so a blank name leaves the
		// layout's default text.
		if(inpatientRecordBean.getHspConfigBaseinfoName() != null && inpatientRecordBean.getHspConfigBaseinfoName().trim().length() > 0)
		{
			inpatient_hosptial_name.setText(inpatientRecordBean.getHspConfigBaseinfoName());
		}
		inpatient_inpClinicId.setText(inpatientRecordBean.getInpClinicId());
		
		// Both dates share one try, so if the admission time fails to parse, the discharge date is
		// also left unset.
		try {
			if(inpatientRecordBean.getHospitalDepartmentsTime() != null && inpatientRecordBean.getHospitalDepartmentsTime().trim().length() > 0)
			{
				inpatient_in_date.setText(sf.format(oldsf.parse(inpatientRecordBean.getHospitalDepartmentsTime())));
			}
			if(inpatientRecordBean.getDischargedDateTime() != null && inpatientRecordBean.getDischargedDateTime().trim().length() > 0)
			{
				inpatient_out_date.setText(sf.format(oldsf.parse(inpatientRecordBean.getDischargedDateTime())));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		if(inpatientRecordBean.getActualNumHospital() != null && inpatientRecordBean.getActualNumHospital().trim().length() > 0)
		{
			// Appends the 天 suffix to the day count, so "7" shows as "7天".
			inpatient_patient_num.setText(inpatientRecordBean.getActualNumHospital()+"天");
		}
		
		// The request body has two keys, "pid" and "inpclinicId", for the "dischargeSummary" call.
		JSONObject jo = new JSONObject();
		try {
			jo.put("pid", inpatientRecordBean.getPid());
			String inpClinicId = inpatientRecordBean.getInpClinicId();
			String inpclinicId = "";
			if(inpClinicId != null && inpClinicId.trim().length() > 0)
			{
				// The service takes only the second "_"-separated piece of the clinic id; a blank
				// id, or one without a "_", sends an empty string.
				String[] idParts = inpClinicId.split("_");
				// For example, "A_123_B" splits into three pieces and sends "123", while "A123"
				// yields one piece and sends "".
				if(idParts.length > 1)
				{
					inpclinicId = idParts[1];
				}
			}
			jo.put("inpclinicId", inpclinicId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("出院小结查询条件: ", jo.toString());
		// onPreExecute is left empty, so no progress dialog is shown while the summary loads.
		new GetDataTask(jo.toString(), "dischargeSummary", "jsonString"){
			@Override
			protected void onPreExecute() {
			}
			@Override
			protected void onPostExecute(String result) {
				Log.e("出院小结结果: ", result);
				if(StringUtil.notEmpty(result))
				{
					try {
						JSONObject jreturn = new JSONObject(result);
						String flag = jreturn.getString("flag");
						// A "0" flag parses "data" into outClinic and posts message 1. Any other
						// flag or malformed JSON shows the "query failed" toast, and an empty
						// reply shows a different failure toast.
						if("0".equals(flag))
						{
							outClinic = JsonUtils.fromJson(jreturn.getString("data").toString(), InpatientOutClinicBean.class);
							handle.sendEmptyMessage(1);
						}else {
							Utils.show(getActivity().getApplicationContext(), "查询出院小结失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Utils.show(getActivity().getApplicationContext(), "查询出院小结失败");
					}
				}else {
					Utils.show(getActivity().getApplicationContext(), "获取出院小结失败！");
				}
			}
			
		}.execute();
		
	}

}
