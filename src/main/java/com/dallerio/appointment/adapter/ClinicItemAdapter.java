/*
 * Lists one department's or one doctor's schedulings. Each row shows the time slot, the hl text,
 * the fee with a "元" suffix and a register button whose state depends on the remaining count. Rows
 * with a count above zero get a click handler that checks cut-off times for today's slots before
 * opening RegistrationRecordInfoConfirmActivity; rows dated on other days skip the time checks.
 * Department and doctor identity come from the setters, which ClinicAdapter calls right after
 * construction, and are sent on with the scheduling.
 */
package com.dallerio.appointment.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.appointment.activity.RegistrationRecordInfoConfirmActivity;
import com.dallerio.appointment.bean.Scheduling;
import com.dallerio.util.Utils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 出诊安排界面de adapter
 */ 
public class ClinicItemAdapter extends BaseAdapter{

	private List<Scheduling> list = new ArrayList<Scheduling>();
	private ViewHolder holder;
	private Context context;
	private String authorityId;
	private LayoutInflater inflater;
	/**
	 * Copied into the confirmation screen's extras on click. ClinicAdapter passes empty doctor
	 * values for label rows.
	 */
	private String deptName,doctorName,doctorCode,deptCode;
	
	public void setDoctorCode(String doctorCode) {
		this.doctorCode = doctorCode;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}
	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}
	public ClinicItemAdapter(List<Scheduling> list,Context context,String authorityId){
		this.list = list;
		this.context = context;
		this.authorityId = authorityId;
		inflater = LayoutInflater.from(this.context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		convertView = inflater.inflate(R.layout.clinic_activity_list_item_item, null);
		holder = new ViewHolder();
		holder.time_desc = (TextView) convertView.findViewById(R.id.time_desc);
		holder.clinic_desc = (TextView) convertView.findViewById(R.id.clinic_desc);
		holder.clinic_fee = (TextView) convertView.findViewById(R.id.clinic_fee);
		holder.guahao_btn = (TextView) convertView.findViewById(R.id.guahao_btn);
		
		
		holder.time_desc.setText(list.get(position).getTime_desc()==null?"":list.get(position).getTime_desc());
		holder.clinic_fee.setText(list.get(position).getFee()+"元");
		holder.clinic_desc.setText(list.get(position).getHl()==null?"":list.get(position).getHl());
		// getNum holds the remaining count as text. Zero or less marks the slot full with a gray
		// button and no click handler; any positive value gives a green, clickable button.
		int num = Integer.parseInt(list.get(position).getNum());
		if (num <= 0) {
			holder.guahao_btn.setText("挂满");
			holder.guahao_btn.setBackgroundResource(R.drawable.border_zhaojb_gray);
		}else{
			holder.guahao_btn.setText("挂号");
			holder.guahao_btn.setBackgroundResource(R.drawable.border_zhaojb_green);
			holder.guahao_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//根据当天地时间是否可以进行挂号
					Date date = new Date();
					//年月日
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					// True only when the scheduling date string equals today formatted as
					// yyyy-MM-dd, so every cut-off below applies only to today's slots.
					boolean isdata = sdf.format(date).equals(list.get(position).getClinic_date());
					// date is reused as a cut-off time on today's date: 11:30 here, then 17:00 and
					// 17:30 below.
					date.setHours(11);
					date.setMinutes(30);
					date.setSeconds(0);
					// Example: a "上午" slot dated today is refused when tapped at 11:45; at 11:15
					// it goes on to the next checks.
					if (isdata && "上午".equals(list.get(position).getTime_desc()) && new Date().after(date)) {//11:30以后
						Utils.show(context, "挂号时间已过！");
						return;
					}
					date.setHours(17);
					date.setMinutes(0);
					date.setSeconds(0);
					// For today's slots whose label lacks "急诊", any slot other than "昼夜" is
					// refused after 17:00. A "昼夜" slot passes this check.
					if (isdata && list.get(position).getClinic_label().indexOf("急诊")<0){
						if(!"昼夜".equals(list.get(position).getTime_desc()) && new Date().after(date)){
							Utils.show(context, "挂号时间已过！");
							return;
						}
					}
					
					date.setHours(17);
					date.setMinutes(30);
					date.setSeconds(0);
					Date date2 = new Date();
					// Builds 07:30 on the next day; Date rolls over into the next month when
					// needed.
					date2.setDate(date2.getDate()+1);
					date2.setHours(7);
					date2.setMinutes(30);
					date2.setSeconds(0);
					// Slots labelled "急诊" or "昼夜" today are accepted only from 17:30 today until
					// 07:30 tomorrow. Tapped at 16:00, date is after now, so it is refused; tapped
					// at 20:00, both conditions are false and it proceeds.
					if (isdata && (list.get(position).getClinic_label().indexOf("急诊")>=0 || list.get(position).getClinic_label().indexOf("昼夜")>=0) && (date.after(new Date()) || new Date().after(date2))){
						Utils.show(context, "当前时间段不能挂急诊号！");
						return;
					}
					//当前时间小于17点半||大于次日7:30点
					
					//挂号信息确认页面
					Bundle bundle = new Bundle();
					bundle.putSerializable("deptName", deptName);
					bundle.putSerializable("deptCode", deptCode);
					bundle.putSerializable("doctorName", doctorName);
					bundle.putSerializable("doctorCode", doctorCode);
					// The scheduling is passed whole, so Scheduling must implement Serializable or
					// this cast throws.
					bundle.putSerializable("scheduling", (Serializable) list.get(position));
					bundle.putSerializable("authorityId", authorityId);
					Intent intent = new Intent(context,RegistrationRecordInfoConfirmActivity.class);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		}
		
		return convertView;
	}

	static class ViewHolder {
		TextView time_desc,clinic_desc,clinic_fee, guahao_btn;
	}
}
