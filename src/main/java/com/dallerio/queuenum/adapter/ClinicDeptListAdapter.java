/*
 * Shows each DeptBean's name as one row. The adapter keeps the caller's list rather than a copy,
 * and getList returns that same list. A caller can therefore change it and call
 * notifyDataSetChanged, or read a tapped row's department code through getItem.
 */
package com.dallerio.queuenum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.queuenum.bean.DeptBean;

import java.util.List;

/**
 * 全院挂号科室列表：每行一个科室名称。
 */
public class ClinicDeptListAdapter extends BaseAdapter {

	private List<DeptBean> list;

	private LayoutInflater inflater;

	public ClinicDeptListAdapter(Context context, List<DeptBean> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	public List<DeptBean> getList() {
		return list;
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

	/**
	 * A recycled row brings its TextView in a ViewHolder tag, so only the name text is reset.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.clinic_dept_item, null);
			holder = new ViewHolder();
			holder.deptName = (TextView) convertView.findViewById(R.id.deptName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.deptName.setText(list.get(position).getDeptName());
		return convertView;
	}

	static class ViewHolder {
		TextView deptName;
	}

}
