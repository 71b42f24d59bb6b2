/*
 * Lists exam items using the charge-detail row layout. Each row is filled from a ChargeDetailBean
 * with the item name, unit price, quantity joined to its unit by a slash, and amount. The spec
 * field in the layout is not set.
 */
package com.dallerio.outp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.outp.bean.ChargeDetailBean;

import java.util.List;

/**
 * 检查明细Adapter
 */

public class ExamDetailAdapter extends BaseAdapter {

    private Context context;
    private List<ChargeDetailBean> list;
    private LayoutInflater inflater;
    ViewHolder holder = null;

    public ExamDetailAdapter(Context context, List<ChargeDetailBean> list) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// Inflates a fresh row on each call. The spec view keeps whatever the layout defines,
    	// because no holder field is bound to it.
    	View view = inflater.inflate(R.layout.charge_detail_item, null);
		holder = new ViewHolder();
		holder.drugName = (TextView) view.findViewById(R.id.outp_charge_drugName);
		holder.itemPrice = (TextView) view.findViewById(R.id.outp_charge_itemPrice);
		holder.num_unit = (TextView) view.findViewById(R.id.outp_charge_num_unit);
		holder.totalCosts = (TextView) view.findViewById(R.id.outp_charge_total_costs);

		holder.drugName.setText(list.get(position).getItemName());
		holder.itemPrice.setText("单价 : " + list.get(position).getItemPrice());
		holder.num_unit.setText(list.get(position).getNum() + "/"
				+ list.get(position).getUnit());
		holder.totalCosts.setText("金额 : "
				+ list.get(position).getMoney());
        return view;
    }

    static class ViewHolder {
    	TextView drugName;
        TextView itemPrice;
        TextView num_unit;
        TextView totalCosts;
    }

}
