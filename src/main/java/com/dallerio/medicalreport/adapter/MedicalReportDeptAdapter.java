/*
 * Lists department results from PeResultDictQueryNormalBean records, one row per bean, with the
 * department name and the labelled summary and doctor. Rows are reused through a ViewHolder kept
 * in the view's tag, and getView rewrites all three TextViews on every call. A null or
 * whitespace-only value leaves the name empty or shows the label alone.
 */
package com.dallerio.medicalreport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.medicalreport.bean.PeResultDictQueryNormalBean;

import java.util.List;

public class MedicalReportDeptAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The list passed in is kept by reference; its size is the row count and its index is the item
	 * id.
	 */
	private List<PeResultDictQueryNormalBean> list;

	public MedicalReportDeptAdapter(Context context,
			List<PeResultDictQueryNormalBean> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflation and the three findViewById lookups happen only for a new row; a reused row's
		// holder comes from its tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.medicine_report_department_result_item, null);
			holder = new ViewHolder();
			holder.medicine_report_dept_name = (TextView)convertView.findViewById(R.id.medicine_report_dept_name);
			holder.medicine_report_dept_conclusion = (TextView)convertView.findViewById(R.id.medicine_report_dept_conclusion);
			holder.medicine_report_dept_doctor = (TextView)convertView.findViewById(R.id.medicine_report_dept_doctor);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Each TextView is set in both branches so a reused row never keeps the text of the bean
		// it showed before.
		if(list.get(position).getPeDeptName() != null && list.get(position).getPeDeptName().trim().length() > 0){
			holder.medicine_report_dept_name.setText(list.get(position).getPeDeptName());
		}else{
			holder.medicine_report_dept_name.setText("");
		}
		if(list.get(position).getConclusionText() != null && list.get(position).getConclusionText().trim().length() > 0){
			holder.medicine_report_dept_conclusion.setText("小结 ："+list.get(position).getConclusionText());
		}else{
			holder.medicine_report_dept_conclusion.setText("小结 ：");
		}
		if(list.get(position).getDoctorName() != null && list.get(position).getDoctorName().trim().length() > 0){
			holder.medicine_report_dept_doctor.setText("医生 ："+list.get(position).getDoctorName());
		}else{
			holder.medicine_report_dept_doctor.setText("医生 ：");
		}
		return convertView;
	}
	
	/**
	 * One row's TextViews, stored with setTag and read back with getTag.
	 */
	static class ViewHolder{
		TextView medicine_report_dept_name;
		TextView medicine_report_dept_conclusion;
		TextView medicine_report_dept_doctor;
	}

}
