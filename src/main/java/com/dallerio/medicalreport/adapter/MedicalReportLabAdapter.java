/*
 * Renders lab report rows through a recycled ViewHolder kept in each row's tag. Each row shows the
 * item group name, or empty text when the name is blank. It also shows a doctor line that always
 * starts with "医生 ：", with the doctor's name added only when it is not blank. Because rows are
 * reused, every branch writes both TextViews, so no text from an earlier row is left behind.
 */
package com.dallerio.medicalreport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.medicalreport.bean.TestReportResultBean;

import java.util.List;

/**
 * Binds each TestReportResultBean to one report row showing the item group name and the doctor.
 */
public class MedicalReportLabAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<TestReportResultBean> list;

	/**
	 * Keeps the passed list by reference, so items the caller adds appear after
	 * notifyDataSetChanged.
	 */
	public MedicalReportLabAdapter(Context context,
			List<TestReportResultBean> list) {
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
		// Only a new row is inflated and given a holder. A recycled convertView reuses the holder
		// stored in its tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.medicine_report_lab_list_item, null);
			holder = new ViewHolder();
			holder.medicine_report_lab_item_itemAssemName = (TextView)convertView.findViewById(R.id.medicine_report_lab_item_itemAssemName);
			holder.medicine_report_lab_item_doctor = (TextView)convertView.findViewById(R.id.medicine_report_lab_item_doctor);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// A null or whitespace-only name is written as "" rather than skipped. Skipping it would
		// leave the text of the row this view last showed.
		if(list.get(position).getItemAssemName() != null && list.get(position).getItemAssemName().trim().length() > 0){
			holder.medicine_report_lab_item_itemAssemName.setText(list.get(position).getItemAssemName());
		}else{
			holder.medicine_report_lab_item_itemAssemName.setText("");
		}
		// The "医生 ：" prefix is kept even without a name, so a row with no doctor still shows the
		// label and not stale text.
		if(list.get(position).getDoctorName() != null && list.get(position).getDoctorName().trim().length() > 0){
			holder.medicine_report_lab_item_doctor.setText("医生 ："+list.get(position).getDoctorName());
		}else{
			holder.medicine_report_lab_item_doctor.setText("医生 ：");
		}
		return convertView;
	}
	
	static class ViewHolder{
		TextView medicine_report_lab_item_itemAssemName;
		TextView medicine_report_lab_item_doctor;
	}

}
