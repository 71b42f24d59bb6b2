/*
 * Lists public health event types by name and marks one row as chosen. checkedItem starts at 0 and
 * updateCheckedItem changes it; getView compares each position with it to set the row's selected
 * state and text color.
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
 * 公共卫生事件类型列表：每行显示事件名称，选中的一行（默认第一行）以选中色显示。
 */
public class PublicByeventAdapter extends BaseAdapter {
	private Context context;
	private List<HealthRecordNavBean> list;
	private LayoutInflater inflater;
	private int checkedItem = 0;

	public PublicByeventAdapter(Context context, List<HealthRecordNavBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 记录选中的行，调用方随后刷新列表
	 */
	public void updateCheckedItem(int position) {
		// Only stores the position; rows pick it up the next time getView runs, e.g. after
		// notifyDataSetChanged.
		checkedItem = position;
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
		TextView eventName = (TextView) convertView.findViewById(R.id.eventname);
		eventName.setText(list.get(position).getEventName());
		// Both the selected flag and the color are set for every row, so a recycled row that was
		// highlighted goes back to the normal look.
		eventName.setSelected(position == checkedItem);
		eventName.setTextColor(context.getResources().getColor(
				position == checkedItem ? R.color.class_title_color_sel : R.color.class_title_color));
		return convertView;
	}
}
