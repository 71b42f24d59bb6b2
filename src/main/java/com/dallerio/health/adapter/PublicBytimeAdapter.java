/*
 * Lists service visits for one public health event, showing in each row the date part of the
 * title, the event name and the hospital name. Rows are recycled with a ViewHolder kept in the
 * row's tag.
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

/**
 * 某一公共卫生事件的服务时间列表：每行显示标题中 ";" 之前的日期、事件名称和机构名称。
 */
public class PublicBytimeAdapter extends BaseAdapter {
	private Context context;
	private List<HealthRecordNavBean> list;
	private LayoutInflater inflater;

	public PublicBytimeAdapter(Context context, List<HealthRecordNavBean> list) {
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.health_medical_time_item, null);
			holder = new ViewHolder();
			holder.clinicDate = (TextView) convertView.findViewById(R.id.clinicDate);
			holder.eventName = (TextView) convertView.findViewById(R.id.eventname);
			holder.orgName = (TextView) convertView.findViewById(R.id.orgName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HealthRecordNavBean bean = list.get(position);
		// A null title becomes empty, and split then returns one empty string, so the date shows
		// blank instead of throwing.
		String title = bean.getTitle() == null ? "" : bean.getTitle();
		// Keeps the text before the first ";": a title "A;B" shows "A", and a title with no ";" is
		// shown whole.
		holder.clinicDate.setText(title.split(";")[0]);
		holder.eventName.setText(bean.getEventName());
		holder.orgName.setText(bean.getHspName());
		return convertView;
	}

	static class ViewHolder {
		TextView clinicDate;
		TextView eventName;
		TextView orgName;
	}
}
