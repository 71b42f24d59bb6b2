/*
 * Shows a list of day cells, each with a day and a weekday text, and highlights the cell whose
 * position equals select with white text and the border_zhaojb background. Because select is read
 * only when rows are built, callers change the highlight by calling setSelect and then refreshing
 * the list.
 */
package com.dallerio.appointment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.appointment.bean.DaysBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约登记界面daysAdapter
 */
public class DaysAdapter extends BaseAdapter{

	private List<DaysBean> list = new ArrayList<DaysBean>();
	private ViewHolder holder;
	private Context context;
	/**
	 * Index of the highlighted cell. 0 highlights the first cell when the list first loads; an
	 * index outside the list highlights none.
	 */
	private int select = 0;
	private LayoutInflater inflater;
	
	public DaysAdapter(List<DaysBean> list,Context context){
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Returns the width of the most recently built cell's layout, or 0 before any getView call. A
	 * cell that has not been laid out yet also reports 0.
	 */
	public int getWidth(){
		return holder != null?(holder.day_layout != null ? holder.day_layout.getWidth() : 0):0;
	}
	public int getSelect() {
		return select;
	}

	public void setSelect(int select) {
		this.select = select;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// holder is replaced on every call, which is why getWidth reports the last built cell.
		holder = new ViewHolder();
		convertView = inflater.inflate(R.layout.appoint_day_list_item, null);
		holder.day = (TextView) convertView.findViewById(R.id.day);
		holder.week = (TextView) convertView.findViewById(R.id.week);
		holder.day_layout = (LinearLayout) convertView.findViewById(R.id.day_layout);
		
		holder.day.setText(list.get(position).getDay());
		holder.week.setText(list.get(position).getWeek());
		
		//界面加载时，默认第一个选中
		if(position == select){
			holder.day.setTextColor(this.context.getResources().getColor(R.color.white));
			holder.week.setTextColor(this.context.getResources().getColor(R.color.white));
			holder.day_layout.setBackgroundResource(R.drawable.border_zhaojb);
		}else{
			holder.day.setTextColor(this.context.getResources().getColor(R.color.black));
			holder.week.setTextColor(this.context.getResources().getColor(R.color.black));
			holder.day_layout.setBackgroundResource(R.drawable.border_zhaojb_quanbai);
		}
		
		return convertView;
	}

	static class ViewHolder {
		TextView day,week;
		LinearLayout day_layout;
	}
}
