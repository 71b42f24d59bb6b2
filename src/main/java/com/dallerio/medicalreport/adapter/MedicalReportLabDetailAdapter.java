/*
 * Lists lab results from DeptCheckResultBean items, each row showing the item name, the labelled
 * reference range with its unit, and the result. On every bind the result's colour is reset to the
 * layout default before anything is highlighted, so recycled rows keep no leftover highlight. The
 * lab_ex_alue colour is applied when the bean carries a non-blank abnormal indicator or its result
 * is exactly 阳性.
 */
package com.dallerio.medicalreport.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.medicalreport.bean.DeptCheckResultBean;

import java.util.List;

public class MedicalReportLabDetailAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<DeptCheckResultBean> list;

	public MedicalReportLabDetailAdapter(Context context,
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
		ViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.medicine_report_lab_detail_item, null);
			holder = new ViewHolder();
			holder.medicine_report_lab_detail_itemName = (TextView)convertView.findViewById(R.id.medicine_report_lab_detail_itemName);
			holder.medicine_report_lab_detail_printContext = (TextView)convertView.findViewById(R.id.medicine_report_lab_detail_printContext);
			holder.medicine_report_lab_detail_result = (TextView)convertView.findViewById(R.id.medicine_report_lab_detail_result);
			// Read once, right after inflation and before any setTextColor call, so it holds the
			// layout's own colours for resets on later binds.
			holder.defaultResultColors = holder.medicine_report_lab_detail_result.getTextColors();
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		if(list.get(position).getPeItemName() != null && list.get(position).getPeItemName().trim().length() > 0){
			holder.medicine_report_lab_detail_itemName.setText(list.get(position).getPeItemName());
		}else{
			holder.medicine_report_lab_detail_itemName.setText("");
		}
		if(list.get(position).getPrintContext() != null && list.get(position).getPrintContext().trim().length() > 0){
			if(list.get(position).getUnit() != null && list.get(position).getUnit().trim().length() > 0){
				// The range and unit are joined with a single space, e.g. 3.9-6.1 and mmol/L give
				// 参考范围 ：3.9-6.1 mmol/L; a blank range hides the unit and leaves the bare label.
				holder.medicine_report_lab_detail_printContext.setText("参考范围 ："+list.get(position).getPrintContext()+" "+list.get(position).getUnit());
			}else{
				holder.medicine_report_lab_detail_printContext.setText("参考范围 ："+list.get(position).getPrintContext());
			}
		}else{
			holder.medicine_report_lab_detail_printContext.setText("参考范围 ：");
		}
		if(list.get(position).getPeResult() != null && list.get(position).getPeResult().trim().length() > 0){
			holder.medicine_report_lab_detail_result.setText(list.get(position).getPeResult());
		}else{
			holder.medicine_report_lab_detail_result.setText("");
		}
		// Reset the color of a recycled row before highlighting abnormal results
		holder.medicine_report_lab_detail_result.setTextColor(holder.defaultResultColors);
		// Resolved from resources on every bind and applied by two separate checks; when both
		// match, the same colour is simply set twice.
		ColorStateList csl= context.getResources().getColorStateList(R.color.lab_ex_alue);
		if(list.get(position).getAbnormalIndicator() != null && list.get(position).getAbnormalIndicator().trim().length() > 0){
			holder.medicine_report_lab_detail_result.setTextColor(csl);
		}
		// The comparison is exact with no trimming, so a result with surrounding spaces does not
		// match and is not highlighted by this check.
		if(list.get(position).getPeResult() != null && "阳性".equals(list.get(position).getPeResult())){
			holder.medicine_report_lab_detail_result.setTextColor(csl);
		}
		return convertView;
	}
	
	/**
	 * Besides the three TextViews, keeps the result view's original colours so each bind can undo
	 * a highlight from earlier use.
	 */
	static class ViewHolder{
		TextView medicine_report_lab_detail_itemName;
		TextView medicine_report_lab_detail_printContext;
		TextView medicine_report_lab_detail_result;
		ColorStateList defaultResultColors;
	}
}
