/*
 * Lists small departments by name for the department picker. The list can be swapped with setList,
 * and a null list shows as empty.
 */
package com.dallerio.appointment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.appointment.bean.SmallDeptItem;

import java.util.List;

/**
 * 预约挂号科室选择：右侧小科室列表
 */
public class SmallDeptAdapter extends BaseAdapter {
	private List<SmallDeptItem> list;
	private LayoutInflater inflater;

	public SmallDeptAdapter(List<SmallDeptItem> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the list shown; call notifyDataSetChanged afterwards.
	 */
	public void setList(List<SmallDeptItem> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so setList(null) empties the view.
		return list == null ? 0 : list.size();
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
		// Recycled rows are reused, and only their text is reset.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.appointment_dept_detail, null);
		}
		// Falls back to the department code when the name is null; an empty name is still shown as
		// it is.
		SmallDeptItem item = list.get(position);
		((TextView) convertView.findViewById(R.id.small_dept_name))
				.setText(item.getSmallName() == null ? item.getSmallCode() : item.getSmallName());
		return convertView;
	}
}
