/*
 * Shows a list of outpatient charge lines in a ListView, one row per PayOutpMoneyBean. The
 * constructor keeps the caller's list reference, so getCount and getView always read what that
 * list holds at call time, and whoever changes the list must then call notifyDataSetChanged.
 * getView reuses recycled rows through a ViewHolder kept as the view tag. It then turns the item's
 * order class code into a category label and fills four text fields.
 */
package com.dallerio.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.pay.bean.PayOutpMoneyBean;

import java.util.List;

public class PayOutpMoneyAdapter extends BaseAdapter {
	
	private Context context;
	
	private List<PayOutpMoneyBean> list;
	
	private LayoutInflater inflater;
	
	public PayOutpMoneyAdapter(Context context, List<PayOutpMoneyBean> list) 
	{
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
		// The row id is just the position, so ids shift whenever items are inserted or removed
		// ahead of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null)
		{
			// Because the parent passed is null, the layout parameters on the row's root in the
			// XML are not applied against the ListView.
			convertView = inflater.inflate(R.layout.pay_outp_money_item, null);
			holder = new ViewHolder();
			holder.item_name = (TextView)convertView.findViewById(R.id.item_name);
			holder.item_unit = (TextView)convertView.findViewById(R.id.item_unit);
			holder.item_num = (TextView)convertView.findViewById(R.id.item_num);
			holder.item_costs = (TextView)convertView.findViewById(R.id.item_costs);
			// Storing the holder as the tag lets a recycled convertView skip the four findViewById
			// lookups in the else branch.
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		String orderclass;
		// Codes A to D map to fixed labels. Any other value, including null, falls to the last
		// branch, so "E" and a missing class show the same label.
		if("A".equals(list.get(position).getORDERCLASS()))
		{
			orderclass = "西药";
		}
		else if("B".equals(list.get(position).getORDERCLASS()))
		{
			orderclass = "中药";
		}
		else if("C".equals(list.get(position).getORDERCLASS()))
		{
			orderclass = "检验";
		}
		else if("D".equals(list.get(position).getORDERCLASS()))
		{
			orderclass = "检查";
		}
		else
		{
			orderclass = "其他";
		}
		holder.item_name.setText(orderclass + "：" + list.get(position).getITEMNAME());
		holder.item_unit.setText("规格：" + list.get(position).getITEMSPEC());
		holder.item_num.setText("数量：" + list.get(position).getAMOUNT());
		// The cost string is shown raw, with no prefix or formatting, so "6.50" is displayed as
		// "6.50".
		holder.item_costs.setText(list.get(position).getCOSTS());
		
		return convertView;
	}
	
	static class ViewHolder
	{
		TextView item_name,item_unit,item_num,item_costs;
	}
}
