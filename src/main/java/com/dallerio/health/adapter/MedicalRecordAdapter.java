/*
 * Lists health records from HealthRecordNavBean entries, showing the event name and the full title
 * in each row. Rows are recycled with a ViewHolder held in each row's tag, so the two TextViews
 * are looked up only when a row is first inflated.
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
 * 某一就诊日期下的医疗服务记录：每行显示记录名称（eventName）和记录标题（title）。
 */
public class MedicalRecordAdapter extends BaseAdapter {
	private Context context;
	private List<HealthRecordNavBean> list;
	private LayoutInflater inflater;

	public MedicalRecordAdapter(Context context, List<HealthRecordNavBean> list) {
		this.context = context;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.health_medical_record_item, null);
			holder = new ViewHolder();
			holder.recordName = (TextView) convertView.findViewById(R.id.record_name);
			holder.recordContent = (TextView) convertView.findViewById(R.id.health_record_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HealthRecordNavBean bean = list.get(position);
		// Both texts are set on every call, so a reused row keeps no leftovers; the title is shown
		// whole, unlike PublicBytimeAdapter, which keeps only the part before the first ";".
		holder.recordName.setText(bean.getEventName());
		holder.recordContent.setText(bean.getTitle());
		return convertView;
	}

	static class ViewHolder {
		TextView recordName;
		TextView recordContent;
	}
}
