/*
 * Feeds a ListView with department names from HspDeptBaseinfoBean entries, one row per entry.
 * Recycled rows are reused through a ViewHolder kept in the row's tag, and positions double as
 * item ids.
 */
package com.dallerio.department.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.department.bean.HspDeptBaseinfoBean;

import java.util.List;

/**
 * 科室列表适配器：每行显示一个科室名称。
 */
public class DepartmentAdapter extends BaseAdapter {

	private List<HspDeptBaseinfoBean> list;

	private LayoutInflater inflater;

	public DepartmentAdapter(Context context, List<HspDeptBaseinfoBean> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Returns the backing list itself, so a caller can find the department behind a clicked
	 * position; edits to it only show once the adapter is told the data changed.
	 */
	public List<HspDeptBaseinfoBean> getList() {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its TextView looked up once; later reuses take the cached
		// holder from the tag instead of searching the view tree.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.department_list_item, null);
			holder = new ViewHolder();
			holder.dept_list_name = (TextView) convertView.findViewById(R.id.dept_list_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.dept_list_name.setText(list.get(position).getDeptname());
		return convertView;
	}

	static class ViewHolder {
		TextView dept_list_name;
	}

}
