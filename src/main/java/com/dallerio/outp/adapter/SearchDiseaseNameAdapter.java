/*
 * Shows disease name search results, one row per bean, each with the name and two tappable areas.
 * Tapping the first area starts DiseaseRefActivity and tapping the second starts
 * DietYjRefActivity. Each activity receives the row's displayed name under the extra key
 * diseaseName. Rows are recycled through a ViewHolder tag, and both click listeners are replaced
 * on every bind.
 */
package com.dallerio.outp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.outp.activity.DietYjRefActivity;
import com.dallerio.outp.activity.DiseaseRefActivity;
import com.dallerio.outp.bean.DiseaseNameBean;

import java.util.List;

/**
 * 诊断名称搜索结果
 * @ClassName: SearchDiseaseNameAdapter
 */

public class SearchDiseaseNameAdapter extends BaseAdapter{
	
	private Context context;
	private List<DiseaseNameBean> list;
	private LayoutInflater inflater;
	ViewHolder holder = null;
	private final static int RESULT_OK=0x01;// 返回码
	
	
	public SearchDiseaseNameAdapter(Context context,
			List<DiseaseNameBean> list) {
		super();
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
		
		ViewHolder holder;
		if (convertView== null) {
			convertView = inflater.inflate(R.layout.search_disease_name_item, null);
			holder = new ViewHolder();
			holder.search_disease_name = (TextView) convertView.findViewById(R.id.search_disease_name);
			holder.search_disease_info_name = (RelativeLayout) convertView.findViewById(R.id.search_disease_ref_info);
			holder.search_health_name = (RelativeLayout) convertView.findViewById(R.id.search_health_zd);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.search_disease_name.setText(list.get(position).getDiseaseName());
		
		// The listener reads the name from the row's text view at tap time rather than from the
		// list. It therefore sends whatever name the row currently displays, even after the row
		// has been recycled for another position.
		holder.search_disease_info_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundleJson = new Bundle();
				bundleJson.putString("diseaseName", holder.search_disease_name.getText().toString());
				Intent intent = new Intent(context, DiseaseRefActivity.class);
				intent.putExtras(bundleJson);
				// Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called on a
				// Context that is not an Activity, and the constructor accepts any Context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		
		// Same flow as the listener above, with the diet-guidance screen as the target; both
		// screens receive an identical bundle.
		holder.search_health_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundleJson = new Bundle();
				bundleJson.putString("diseaseName", holder.search_disease_name.getText().toString());
				Intent intent = new Intent(context, DietYjRefActivity.class);
				intent.putExtras(bundleJson);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		return convertView;
	}
	
	static class ViewHolder {
		TextView search_disease_name;	// 诊断名称
		RelativeLayout search_disease_info_name; // 诊断指南
		RelativeLayout search_health_name;	// 健康指引
	}

}
