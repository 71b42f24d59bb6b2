/*
 * Builds one row per ClinicTypeInfo with its clinic type label and a nested ListViewForScrollView.
 * The nested list's adapter is made from that entry's ClinicTypeBean list. context is kept because
 * each row creates a new ClinicTypeDetailAdapter with it.
 */
package com.dallerio.queuenum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.queuenum.bean.ClinicTypeBean;
import com.dallerio.queuenum.bean.ClinicTypeInfo;
import com.dallerio.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 科室当天的号别列表：每行一个号别名称，下面用 ClinicTypeDetailAdapter 列出该号别的各时段、
 * 已挂号数和剩余号数。
 */
public class ClinicTypeListAdapter extends BaseAdapter {

	private Context context;

	private List<ClinicTypeInfo> list;

	private LayoutInflater inflater;

	public ClinicTypeListAdapter(Context context, List<ClinicTypeInfo> list) {
		this.context = context;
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

	/**
	 * convertView is always replaced by a newly inflated row, so no nested list or adapter from
	 * another position is reused. A null bean list becomes an empty one, so the nested adapter
	 * always receives a non-null list.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.my_queuenum_type_item, null);
		TextView clinic_type = (TextView) convertView.findViewById(R.id.clinic_type);
		ListViewForScrollView my_queue_detail = (ListViewForScrollView) convertView.findViewById(R.id.my_queue_detail);
		ClinicTypeInfo info = list.get(position);
		clinic_type.setText(info.getClinicType());
		List<ClinicTypeBean> beans = info.getClinicTypeBeans();
		if (beans == null) {
			beans = new ArrayList<ClinicTypeBean>();
		}
		my_queue_detail.setAdapter(new ClinicTypeDetailAdapter(context, beans));
		return convertView;
	}

}
