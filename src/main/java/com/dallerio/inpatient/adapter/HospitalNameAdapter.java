/*
 * Backs a list of hospital entries, showing each entry's name and adding a checkmark image to the
 * rows that match the current selection. The match mode is fixed at construction: with a default
 * name, rows match by hospital name; otherwise they match by authority id against the value stored
 * through setBindAuthorityId. The setter does not notify the list, so a new value affects only
 * rows drawn afterwards.
 */
package com.dallerio.inpatient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.basic.bean.json.HspBaseinfoBean;
import com.dallerio.util.StringUtil;

import java.util.List;

public class HospitalNameAdapter extends BaseAdapter {
	private List<HspBaseinfoBean> list;
	private Context context;
	/**
	 * Empty until setBindAuthorityId runs, and compared with each item's authority id only when
	 * defaultName is empty.
	 */
	private String bindAuthorityId = "";
	private String defaultName = "";
	private LayoutInflater inflater;
	
	public HospitalNameAdapter(Context context,List<HspBaseinfoBean> list) {
		this.context =context;
		this.list =list;
		inflater=LayoutInflater.from(context);
	}

	public HospitalNameAdapter(Context context,List<HspBaseinfoBean> list,String name) {
		this.context =context;
		this.list =list;
		this.defaultName = name;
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
			// A new row is inflated on every call and convertView is not reused, so a checkmark
			// added for one position never lingers on another.
			View view = inflater.inflate(R.layout.hosptial_name_list_1, null);
			String bindAuthorityId1 =list.get(position).getAuthorityId();
			TextView hospitalname = (TextView) view.findViewById(R.id.hosptial_common_patient_name1);
			LinearLayout commonPatientLinearLayout = (LinearLayout) view.findViewById(R.id.commonPatientLinearLayout1);
			hospitalname.setText(list.get(position)
					.getHspBaseinfoName());
			if(StringUtil.isEmpty(defaultName)){
				if(bindAuthorityId.equals(bindAuthorityId1)){
					ImageView  imageView= new ImageView(context);
					imageView.setImageResource(R.drawable.gou_on);
					commonPatientLinearLayout.addView(imageView);
				}
			}else{
				if(list.get(position).getHspBaseinfoName().equals(defaultName)){
					ImageView  imageView= new ImageView(context);
					imageView.setImageResource(R.drawable.gou_on);
					commonPatientLinearLayout.addView(imageView);
				}
			}
		return view;
	}
	public String bindAuthorityId() {
		return bindAuthorityId;
	}

	public void setBindAuthorityId(String tenantId) {
		this.bindAuthorityId = tenantId;
	}

}
