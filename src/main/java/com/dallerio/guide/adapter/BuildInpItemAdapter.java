/*
 * Turns each area of one floor into a single text row: the area name, a "区" suffix unless the name
 * is all digits, a colon, then the area's department names joined with "、". BuildFloorAdapter uses
 * it without a list view, calling getView for each position and adding the returned views into its
 * expandable layout.
 */
package com.dallerio.guide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.guide.bean.FloorAreaBean;
import com.dallerio.guide.bean.FloorDeptBean;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BuildInpItemAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<FloorAreaBean> list;
	ViewHolder holder = null;
	public BuildInpItemAdapter(Context context,List<FloorAreaBean> list){
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// Calls size() directly, so a null area list throws; the caller checks for null first.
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
		View view = inflater.inflate(R.layout.building_inp_item, null);
		holder = new ViewHolder();
		holder.inp_dept = (TextView) view.findViewById(R.id.inp_dept);
		StringBuilder sb=new StringBuilder();
		String areaName  = list.get(position).getAreaName();
		if(areaName !=null && areaName.trim().length()>0)
		{
			sb.append(areaName);
			//判断区域名称是否为纯数字
			Pattern pattern = Pattern.compile("[0-9]*"); 
			Matcher isNum = pattern.matcher(areaName);
			if(!isNum.matches())
			{
				sb.append("区");
			}
			sb.append(": ");
		}
		List<FloorDeptBean> deptBean = list.get(position).getDeptNameList();
		if(deptBean !=null && deptBean.size()>0)
		{
			for(int i=0;i<deptBean.size();i++)
			{
				// Null or blank department names are skipped, so they add no empty separators.
				if(deptBean.get(i).getDeptName()!=null && deptBean.get(i).getDeptName().trim().length()>0)
				sb.append(deptBean.get(i).getDeptName()+"、");
			}
		}
		if(sb.length()>0)
		{
			// Drops the last character, which is the trailing "、" when any department was added:
			// area "B" with 内科 and 外科 gives "B区: 内科、外科". With no departments it drops the space
			// after the colon, giving "B区:".
			sb.deleteCharAt(sb.length() -1);
		}
		holder.inp_dept.setText(sb.toString());
		return view;
	}
	static class ViewHolder{
		TextView inp_dept;
	}
}
