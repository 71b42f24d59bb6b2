/*
 * Lists DeptCheckResultBean items as rows of item name and result, using the same reuse-and-rebind
 * pattern: a ViewHolder cached in the tag, and both TextViews rewritten on every getView. A blank
 * item name or result gives empty text.
 */
package com.dallerio.medicalreport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.medicalreport.bean.DeptCheckResultBean;

import java.util.List;

public class MedicalReportDeptDetailAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<DeptCheckResultBean> list;
	
	public MedicalReportDeptDetailAdapter(Context context,
			List<DeptCheckResultBean> list) {
		this.context = context;
		this.list = list;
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
		ViewHolder holder  = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.medicine_report_department_result_detail_item, null);
			holder = new ViewHolder();
			holder.medicine_report_dept_detail_itemName = (TextView)convertView.findViewById(R.id.medicine_report_dept_detail_itemName);
			holder.medicine_report_dept_detail_result = (TextView)convertView.findViewById(R.id.medicine_report_dept_detail_result);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		if(list.get(position).getPeItemName() != null && list.get(position).getPeItemName().trim().length() > 0){
			holder.medicine_report_dept_detail_itemName.setText(list.get(position).getPeItemName());
		}else{
			holder.medicine_report_dept_detail_itemName.setText("");
		}
		// The unit is shown only when the result itself is non-blank, and it is appended with no
		// space, so result 5.2 with unit mmol/L shows as 5.2mmol/L; a blank unit shows the result
		// alone.
		if(list.get(position).getPeResult() != null && list.get(position).getPeResult().trim().length() > 0){
			if(list.get(position).getUnit() != null && list.get(position).getUnit().trim().length() > 0){
				holder.medicine_report_dept_detail_result.setText(list.get(position).getPeResult()+list.get(position).getUnit());
			}else{
				holder.medicine_report_dept_detail_result.setText(list.get(position).getPeResult());
			}
		}else{
			holder.medicine_report_dept_detail_result.setText("");
		}
		return convertView;
	}
	
	/**
	 * The two TextViews of one row, saved as its tag so reused rows skip the lookups.
	 */
	static class ViewHolder{
		TextView medicine_report_dept_detail_itemName;
		TextView medicine_report_dept_detail_result;
	}
}
