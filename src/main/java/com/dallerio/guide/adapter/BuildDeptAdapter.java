/*
 * Shows each FloorDeptBean's department name as one row of a ListView, reusing recycled rows and
 * using positions as item ids.
 */
package com.dallerio.guide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.guide.bean.FloorDeptBean;

import java.util.List;

/**
 * 楼层某区域内的科室列表：每行一个科室名称。
 */
public class BuildDeptAdapter extends BaseAdapter {

	private List<FloorDeptBean> list;

	private LayoutInflater inflater;

	public BuildDeptAdapter(Context context, List<FloorDeptBean> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.floor_department_item, null);
		}
		// With no cached holder, the TextView is looked up again on every call, and the name is
		// set each time so a reused row gets the current department.
		TextView dept_name = (TextView) convertView.findViewById(R.id.dept_name);
		dept_name.setText(list.get(position).getDeptName());
		return convertView;
	}

}
