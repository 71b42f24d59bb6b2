/*
 * Renders examination report rows through a recycled ViewHolder kept in each row's tag. Each row
 * shows the examination item name, or the type name when the item name is blank. It also shows the
 * examination date cut to its first 10 characters. Both fields are written on every bind, so
 * recycled rows never keep earlier text.
 */
package com.dallerio.outp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.outp.bean.LabExamMasterBean;

import java.util.List;

/**
 * 检查报告单列表Adapter
 */
public class LabExamMasterAdapter extends BaseAdapter {

	private Context context;
	private List<LabExamMasterBean> list;
	private LayoutInflater inflater;

	public LabExamMasterAdapter(Context context, List<LabExamMasterBean> list) {
		this.context = context;
		// Keeps the caller's list by reference; changes appear after notifyDataSetChanged.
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
		// Only a new row is inflated. A recycled convertView brings its holder back from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lab_test_master_item, null);
			holder = new ViewHolder();
			holder.className = (TextView) convertView.findViewById(R.id.class_name);
			holder.rptDate = (TextView) convertView.findViewById(R.id.results_rptDate_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LabExamMasterBean bean = list.get(position);
		String itemName = bean.getExaminationItemName();
		// A null or whitespace-only item name falls back to the type name, and if that is null too
		// the row shows "".
		if (itemName == null || itemName.trim().length() == 0) {
			itemName = bean.getExaminationTypeName();
		}
		holder.className.setText(itemName == null ? "" : itemName);
		String date = bean.getExaminationDate();
		// A "yyyy-MM-dd HH:mm:ss" value shows as "yyyy-MM-dd". Strings of 10 characters or fewer
		// are shown as they are, and null shows as "".
		holder.rptDate.setText(date == null ? "" : (date.length() > 10 ? date.substring(0, 10) : date));
		return convertView;
	}

	static class ViewHolder {
		TextView className;
		TextView rptDate;
	}
}
