/*
 * Lists medical service events by name from HealthRecordNavBean entries, one row each. A recycled
 * row is reused when the list passes one, and positions serve as item ids.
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
 * 医疗服务按事件列表：每行显示事件名称（eventName）。
 */
public class MedicalByeventAdapter extends BaseAdapter {
	private Context context;
	private List<HealthRecordNavBean> list;
	private LayoutInflater inflater;

	public MedicalByeventAdapter(Context context, List<HealthRecordNavBean> list) {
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.health_medical_event_item, null);
		}
		// The TextView is found again on each call, and the name is always reset so a recycled row
		// shows this position's event.
		TextView eventName = (TextView) convertView.findViewById(R.id.eventname);
		eventName.setText(list.get(position).getEventName());
		return convertView;
	}
}
