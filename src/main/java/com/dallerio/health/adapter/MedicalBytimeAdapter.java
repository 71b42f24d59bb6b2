/*
 * Turns a list of HealthRecordNavBean items into list rows built from the
 * health_medical_time_item2 layout, each showing date, class name, department and hospital name.
 * The date and department are both cut from the bean's title, which is split on ";".
 */
package com.dallerio.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.health.bean.HealthRecordNavBean;

import java.util.List;

public class MedicalBytimeAdapter extends BaseAdapter {
	private Context context;
	private List<HealthRecordNavBean> list;
	private LayoutInflater inflater;


	public MedicalBytimeAdapter(Context context,List<HealthRecordNavBean> list) {
		this.context=context;
		this.list=list;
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
		// A new row is inflated on every call and the passed convertView is ignored, so rows are
		// never reused and the ViewHolder is never stored on the view.
		convertView = inflater.inflate(R.layout.health_medical_time_item2,
				null);

		ViewHolder holder = new ViewHolder();

		holder.clinicDate = (TextView) convertView.findViewById(R.id.clinicDate);
		holder.className = (TextView) convertView.findViewById(R.id.className);
		holder.deptName = (TextView) convertView.findViewById(R.id.deptName);
		holder.orgName = (TextView) convertView.findViewById(R.id.orgName);
		
		// The title needs a first ";"-separated part of at least 8 characters, or substring
		// throws. For example, "20190312;Cardiology" shows "20190312" here.
		holder.clinicDate.setText(list.get(position).getTitle().toString().split(";")[0].substring(0, 8));
		holder.className.setText(list.get(position).getClassName());
		holder.orgName.setText(list.get(position).getHspName());
		// The department is the second ";"-separated part of the title, so "20190312;Cardiology"
		// shows "Cardiology". A title without ";" makes this index throw.
		holder.deptName.setText(list.get(position).getTitle().toString().split(";")[1]);

		return convertView;
	}
	
	static class ViewHolder {
		TextView clinicDate;
		TextView className;
		TextView deptName;
		TextView orgName;
	}
	
}
