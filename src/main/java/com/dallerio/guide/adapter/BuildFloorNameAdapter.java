/*
 * Lists buildings by name from FloorName entries, one row each. getView inflates a row only when
 * none is recycled and keeps its TextView in a ViewHolder stored as the row's tag; positions serve
 * as item ids.
 */
package com.dallerio.guide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.guide.bean.FloorName;

import java.util.List;

/**
 * 楼宇列表适配器：每行一栋楼的名称。
 */
public class BuildFloorNameAdapter extends BaseAdapter {

	private List<FloorName> list;

	private LayoutInflater inflater;

	public BuildFloorNameAdapter(Context context, List<FloorName> list) {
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
		ViewHolder holder;
		// The holder is created only with a new row, so any recycled row passed back must carry a
		// ViewHolder from this adapter in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.floor_name_item, null);
			holder = new ViewHolder();
			holder.building_name = (TextView) convertView.findViewById(R.id.building_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.building_name.setText(list.get(position).getBuildingName());
		return convertView;
	}

	static class ViewHolder {
		TextView building_name;
	}

}
