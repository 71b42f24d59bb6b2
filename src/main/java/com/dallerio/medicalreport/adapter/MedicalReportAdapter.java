/*
 * Shows one row per PeVisitBean: each row's five TextViews are looked up once when the row is
 * inflated, kept in a ViewHolder, and rewritten from the bean at that position on every bind. A
 * missing field gives empty text or just its label, and the visit count is drawn with its number
 * in red.
 */
package com.dallerio.medicalreport.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.medicalreport.bean.PeVisitBean;

import java.util.List;

public class MedicalReportAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The caller's list is stored as is, not copied, so getCount and getView read whatever it
	 * holds at call time.
	 */
	private List<PeVisitBean> list;
	
	public MedicalReportAdapter(Context context, List<PeVisitBean> list) {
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
		// The position serves as the id, so a row's id shifts when items are inserted or removed
		// before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no row can be reused, so the layout is inflated and its views
		// looked up once; a reused row gets its holder back from the tag.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.medicine_report_list_activity_item, null);
			holder = new ViewHolder();
			holder.medicine_registerDate = (TextView)convertView.findViewById(R.id.medicine_registerDate);
			holder.medicine_doctor = (TextView)convertView.findViewById(R.id.medicine_doctor);
			holder.medicine_peId = (TextView)convertView.findViewById(R.id.medicine_peId);
			holder.medicine_unitName = (TextView)convertView.findViewById(R.id.medicine_unitName);
			holder.medicine_peVisitId = (TextView)convertView.findViewById(R.id.medicine_peVisitId);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Every field is set in both branches because a reused row still shows the previous
		// record's text; a null or whitespace-only value yields empty text or the bare label.
		if(list.get(position).getRegisterDate() != null && list.get(position).getRegisterDate().trim().length() > 0){
			holder.medicine_registerDate.setText(list.get(position).getRegisterDate());
		}else{
			holder.medicine_registerDate.setText("");
		}
		if(list.get(position).getAuditDoctorName() != null && list.get(position).getAuditDoctorName().trim().length() > 0){
			holder.medicine_doctor.setText("主检医生 ："+list.get(position).getAuditDoctorName());
		}else{
			holder.medicine_doctor.setText("主检医生 ：");
		}
		if(list.get(position).getPeId() != null && list.get(position).getPeId().trim().length() > 0){
			holder.medicine_peId.setText("体检编号 ："+list.get(position).getPeId());
		}else{
			holder.medicine_peId.setText("体检编号 ：");
		}
		if(list.get(position).getUnitName() != null && list.get(position).getUnitName().trim().length() > 0){
			holder.medicine_unitName.setText("参检单位 ："+list.get(position).getUnitName());
		}else{
			holder.medicine_unitName.setText("参检单位 ：");
		}
		// Only null is checked and the id is joined by string concatenation; for id 12 the text is
		// 第12次, four characters, so the span covers indices 1 to 3.
		if(list.get(position).getPeVisitId() != null){
			SpannableString ss = new SpannableString("第"+list.get(position).getPeVisitId()+"次");
			// Everything between "第" and "次" turns red, so the whole number is coloured whatever
			// its length.
			ss.setSpan(new ForegroundColorSpan(Color.RED), 1, ss.length() - 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.medicine_peVisitId.setText(ss);
		}else{
			holder.medicine_peVisitId.setText("");
		}
		return convertView;
	}
	
	/**
	 * Caches one row's TextViews as its tag, so findViewById runs only when a row is first
	 * created.
	 */
	static class ViewHolder{
		TextView medicine_registerDate;
		TextView medicine_doctor;
		TextView medicine_peId;
		TextView medicine_unitName;
		TextView medicine_peVisitId;
	}

}
