package com.dallerio.basic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.basic.bean.json.HspBaseinfoBean;

import java.util.List;

/**
 * 医院(分院)选择列表，每行显示医院名称
 */
public class HosptialListAdapter extends BaseAdapter {
	private List<HspBaseinfoBean> list;
	private LayoutInflater inflater;

	public HosptialListAdapter(List<HspBaseinfoBean> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_hosptial_list_item, null);
		}
		TextView txt = (TextView) convertView.findViewById(R.id.my_hosptial_list_item_txt);
		txt.setText(list.get(position).getHspBaseinfoName());
		return convertView;
	}
}
