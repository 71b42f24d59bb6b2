/*
 * Binds a list of NotRemarkClinic records to recycled rows that show hospital name, clinic label
 * and visit time, and makes each row's pingjia view open MedicalEvaluationDetailActivity with that
 * row's record. A row is inflated once and its four TextViews are cached in a ViewHolder kept in
 * the row's tag, so recycled rows skip the lookups. The constructor keeps the given list itself,
 * so changes to it show once the adapter is told to refresh.
 */
package com.dallerio.medicalevaluation.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.medicalevaluation.activity.MedicalEvaluationDetailActivity;
import com.dallerio.medicalevaluation.bean.NotRemarkClinic;
import com.dallerio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MedicalEvaluationAdapter  extends BaseAdapter{
	
	List<NotRemarkClinic> list = new ArrayList<NotRemarkClinic>();
	private ViewHolder holder;
	private LayoutInflater inflater;
	private Context context;

	public MedicalEvaluationAdapter(Context context,List<NotRemarkClinic> list) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The row position doubles as its id, so ids stay stable only while the list order is
	 * unchanged.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.medical_evaluation_list,
					null);
			holder = new ViewHolder();
			holder.clinic_hspName = (TextView) convertView
					.findViewById(R.id.clinic_hspName_zhaojb);
			holder.clinic_label = (TextView) convertView
					.findViewById(R.id.clinic_label_zhaojb);
			holder.visit_date = (TextView) convertView
					.findViewById(R.id.visit_date_zhaojb);
			holder.pingjia = (TextView) convertView
					.findViewById(R.id.pingjia_zhaojb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final NotRemarkClinic bean = list.get(position);
		
		if(StringUtil.notEmpty(bean.getHspName())){
			holder.clinic_hspName.setText(bean.getHspName());
		}else{
			holder.clinic_hspName.setText("");
		}
		holder.clinic_label.setText(bean.getClinicLable());
		holder.visit_date.setText(bean.getVisitTime() == null ? "" : bean
				.getVisitTime());
		// The listener is set again on every bind because a recycled row may have shown another
		// record; the final bean captured above makes the click open the record now at this
		// position.
		holder.pingjia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(context,MedicalEvaluationDetailActivity.class);
				Bundle bundle = new Bundle();
				// The whole record travels as a Serializable extra under the key
				// "NotRemarkClinic".
				bundle.putSerializable("NotRemarkClinic", bean);
				intent.putExtras(bundle);
				context.startActivity(intent);
				
			}
		});
		
		return convertView;

	}

	static class ViewHolder {
		TextView clinic_hspName;
		TextView clinic_label;
		TextView visit_date;
		TextView pingjia;
	}

}
