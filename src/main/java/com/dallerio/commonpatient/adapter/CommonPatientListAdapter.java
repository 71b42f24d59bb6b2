/*
 * Binds a list of CommonPatientBean records to rows built from common_patient_list_item, and
 * caches each row's views in a ViewHolder stored as the row's tag so recycled rows can be reused.
 * getView fills four text views from the bean at the given position. The name gets the
 * relationship in parentheses when there is one. The ID number and phone keep a label prefix and
 * show a placeholder when blank. Sex is shown as given.
 */
package com.dallerio.commonpatient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.commonpatient.bean.CommonPatientBean;

import java.util.List;

public class CommonPatientListAdapter extends BaseAdapter
{
	/**
	 * The constructor stores the caller's list reference without copying it. getCount, getItem and
	 * getView read it directly, so the caller's later changes appear after notifyDataSetChanged.
	 */
	private List<CommonPatientBean> list;
	private LayoutInflater inflater;
	private Context context;
	
	public CommonPatientListAdapter(Context context, List<CommonPatientBean> list)
	{
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row id is just the position, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		
		if (convertView == null)
		{
			// Inflating with a null parent means the item layout's root layout parameters are not
			// resolved against the ListView.
			convertView = inflater.inflate(R.layout.common_patient_list_item, null);
			
			holder = new ViewHolder();
			
			holder.common_patient_name = (TextView) convertView.findViewById(R.id.common_patient_name);
			
			holder.common_patient_idNo = (TextView) convertView.findViewById(R.id.common_patient_idNo);
			
			holder.common_mobel = (TextView) convertView.findViewById(R.id.common_mobel);
			
			holder.common_patient_sex =	(TextView) convertView.findViewById(R.id.common_patient_sex);
			
			// Storing the holder as the tag lets the else branch reuse the four cached TextViews
			// without calling findViewById again.
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// With a blank or null name the name view is cleared, so a recycled row does not keep the
		// previous patient's name.
		if(list.get(position).getName() != null && list.get(position).getName().trim().length() > 0) {
			
			// The relationship is checked only when the name is non-blank. For example, name "Li"
			// with relationship "Self" shows "Li(Self)", and a blank relationship shows just "Li".
			if(list.get(position).getRelationshipName() != null && list.get(position).getRelationshipName().trim().length() > 0) {
				
				holder.common_patient_name.setText(new StringBuilder().append(list.get(position).getName()).append("(").append(list.get(position).getRelationshipName()).append(")").toString());
				
			}else {
				holder.common_patient_name.setText(list.get(position).getName());
			}
		}else {
			holder.common_patient_name.setText("");
		}
		
		StringBuilder idNoSb = new StringBuilder();
		
		// A null or whitespace-only ID number takes the placeholder branch. The label prefix is
		// written in both branches, so the line is never empty.
		if(list.get(position).getIdNo() != null && list.get(position).getIdNo().trim().length() > 0 ) {
			idNoSb.append("身份证: " + list.get(position).getIdNo());
		}else {
			idNoSb.append("身份证: 暂无");
		}
		
		holder.common_patient_idNo.setText(idNoSb.toString());
		
		StringBuilder phoneSb = new StringBuilder();
		
		if(list.get(position).getMobelPhone() != null && list.get(position).getMobelPhone().trim().length() > 0 ) {
			phoneSb.append("手机号: " + list.get(position).getMobelPhone());
		}else {
			phoneSb.append("手机号: 暂无");
		}
		
		holder.common_mobel.setText(phoneSb.toString());
		
		// A blank sex value is set to an empty string, so a recycled row does not keep the
		// previous patient's value.
		if(list.get(position).getSexName() != null && list.get(position).getSexName().trim().length() > 0) {
			holder.common_patient_sex.setText(list.get(position).getSexName());
		}else {
			holder.common_patient_sex.setText("");
		}
		
		return convertView;
	}
	
	/**
	 * Being static, the holder keeps no reference to an adapter instance.
	 */
	static class ViewHolder
	{
		TextView common_patient_name;
		TextView common_patient_idNo;
		TextView common_mobel;
		TextView common_patient_sex;
	}

}
