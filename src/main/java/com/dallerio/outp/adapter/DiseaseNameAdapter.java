/*
 * Lists disease names. Each row has two tappable areas: one opens DiseaseRefActivity and the other
 * DietYjRefActivity. Both pass the row's disease name under the "diseaseName" extra. Rows reuse
 * their views through a ViewHolder kept in the view tag.
 */
package com.dallerio.outp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.outp.activity.DietYjRefActivity;
import com.dallerio.outp.activity.DiseaseRefActivity;
import com.dallerio.outp.bean.DiseaseNameBean;

import java.util.List;

/**
 * 疾病名称Adapter
 */
public class DiseaseNameAdapter extends BaseAdapter {

	private Context context;
	private List<DiseaseNameBean> list;
	private LayoutInflater inflater;
	ViewHolder holder = null;

	public DiseaseNameAdapter(Context context, List<DiseaseNameBean> list) {
		this.context = context;
		this.list = list;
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

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a new row inflates the layout and looks up its views. A reused row takes the holder
		// from its tag, so the holder fields must match disease_name_item.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.disease_name_item, null);
			holder = new ViewHolder();
			holder.disease_name = (TextView) convertView
					.findViewById(R.id.disease_name);
			holder.disease_info_name = (RelativeLayout) convertView.findViewById(R.id.disease_ref_info);
			holder.health_name = (RelativeLayout) convertView.findViewById(R.id.health_zd);
			holder.outp_item_visib = (LinearLayout) convertView.findViewById(R.id.outp_item_visib);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.disease_name.setText(list.get(position).getDiseaseName());
		
		// Listeners are set again on every call, reused views included. A tap therefore reads the
		// name at the row's current position, not at the position the view first showed.
		holder.disease_info_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundleJson = new Bundle();
				bundleJson.putString("diseaseName", list.get(position).getDiseaseName());
				Intent intent = new Intent(context,DiseaseRefActivity.class);
				intent.putExtras(bundleJson);
				context.startActivity(intent);
			}
		});
		
		holder.health_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundleJson = new Bundle();
				bundleJson.putString("diseaseName", list.get(position).getDiseaseName());
				Intent intent = new Intent(context, DietYjRefActivity.class);
				intent.putExtras(bundleJson);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	static class ViewHolder {
		TextView disease_name;
		LinearLayout outp_item_visib;
		RelativeLayout disease_info_name;
		RelativeLayout health_name;
	}

}
