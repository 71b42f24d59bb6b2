/*
 * Adapts a list of SearchBean results to rows showing each name with a department or doctor tag.
 * The list reference is kept, so changes made to it show after notifyDataSetChanged.
 */
package com.dallerio.appointment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.appointment.bean.SearchBean;

import java.util.List;

/**
 * 科室、医生搜索结果（及搜索历史）列表
 */
public class SearchAdapter extends BaseAdapter {
	private List<SearchBean> list;
	private LayoutInflater inflater;

	public SearchAdapter(List<SearchBean> list, Context context) {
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
		// Inflates a row only when no recycled view is offered; recycled rows are overwritten with
		// the current item.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_item, null);
		}
		// Type "1" shows the department tag; any other value, null included, shows the doctor tag.
		SearchBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.search_name)).setText(bean.getName());
		((TextView) convertView.findViewById(R.id.search_type)).setText("1".equals(bean.getType()) ? "科室" : "医生");
		return convertView;
	}
}
