/*
 * Backs a list of inpatient records, one row per record showing hospital, department, diagnosis,
 * admission and discharge dates and two doctor names. Rows are recycled through a ViewHolder kept
 * in each row's tag, so getView must write every field on each call to overwrite whatever the
 * recycled row showed before. Dates arrive as text and are normalised to the yyyy-MM-dd form
 * before display.
 */
package com.dallerio.inpatient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.inpatient.bean.InpatientRecordBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class InpatientMasterAdapter extends BaseAdapter{
	private List<InpatientRecordBean> list;
	private Context context;
	private LayoutInflater inflater;
	
	public InpatientMasterAdapter(Context context,List<InpatientRecordBean> list) {
		this.list =list;
		this.context =context;
		inflater=LayoutInflater.from(context);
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
		// Created per call rather than shared as a field; it both parses and formats, so the
		// leading yyyy-MM-dd part of the stored text is kept and anything after it, such as a time
		// of day, is dropped.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		ViewHolder holder=null;
		// Views are looked up only when a row is inflated fresh; a recycled row reuses the holder
		// that the first branch stored in its tag.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.hosptial_item, null);
			holder=new ViewHolder();
			holder.hosptial_name=(TextView) convertView.findViewById(R.id.hosptial_name);
			holder.hosptial_department=(TextView) convertView.findViewById(R.id.hosptial_department);
			holder.hospital_diagnosisDesc=(TextView) convertView.findViewById(R.id.hospital_diagnosisDesc);
			holder.hosptial_in_date=(TextView) convertView.findViewById(R.id.hospital_in_date);
			holder.hosptial_out_date=(TextView) convertView.findViewById(R.id.hospital_out_date);
			holder.hosptial_bed_doctor=(TextView) convertView.findViewById(R.id.hosptial_bed_doctor);
			holder.hosptial_master_doctor=(TextView) convertView.findViewById(R.id.hosptial_master_doctor);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// The hospital name is only set when it is non-blank. Otherwise the field is cleared
		// so a recycled row does not keep the previous row's text.
		if(list.get(position).getHspConfigBaseinfoName()!=null&&list.get(position).getHspConfigBaseinfoName().trim().length()>0){
			holder.hosptial_name.setText(list.get(position).getHspConfigBaseinfoName());
		}else{
			holder.hosptial_name.setText("");
		}
		holder.hosptial_department.setText(list.get(position).getHospitalDepartmentsName());
		holder.hospital_diagnosisDesc.setText(list.get(position).getMajorDiagnosticDescription());
		// Starts empty so a missing, blank or unparseable admission time still clears the recycled
		// field; a ParseException is only printed.
		String in_date ="";
		if(list.get(position).getHospitalDepartmentsTime()!=null&&list.get(position).getHospitalDepartmentsTime().trim().length()>0){
			try {
					in_date= 	sf.format(sf.parse(list.get(position).getHospitalDepartmentsTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		holder.hosptial_in_date.setText(in_date);
		// Same handling as the admission date, applied to the discharge date time.
		String out_date ="";
		if(list.get(position).getDischargedDateTime()!=null&&list.get(position).getDischargedDateTime().trim().length()>0){
			try {
				out_date=sf.format(sf.parse(list.get(position).getDischargedDateTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		holder.hosptial_out_date.setText(out_date);
		// The chief doctor goes into the master doctor slot and the department director into the
		// bed doctor slot.
		holder.hosptial_master_doctor.setText(list.get(position).getChiefDoctorName());
		holder.hosptial_bed_doctor.setText(list.get(position).getDepartmentDirectorName());
		return convertView;
	}

	/**
	 * Caches the row's seven text views so findViewById runs once per inflated row rather than on
	 * every bind.
	 */
	static class ViewHolder{
		TextView hosptial_name;	//医院
		TextView hosptial_department;	//科室
		TextView hospital_diagnosisDesc;	//出院诊断
		TextView hosptial_in_date;	//入院日期
		TextView hosptial_out_date;	//出院日期
		TextView hosptial_bed_doctor;// 主管医生
		TextView hosptial_master_doctor;	//主治医生
	}
}
