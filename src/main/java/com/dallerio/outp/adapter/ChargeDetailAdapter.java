/*
 * Shows charge line items in a list. Each row is inflated from charge_detail_item and filled from
 * the ChargeDetailBean at its position with the item name, spec, unit price, quantity with unit,
 * and amount. Count and items are read directly from the list passed in.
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
 * 收费明细Adapter
 */

public class ChargeDetailAdapter extends BaseAdapter {

    private Context context;
    private List<ChargeDetailBean> list;
    private LayoutInflater inflater;
    ViewHolder holder = null;

    public ChargeDetailAdapter(Context context, List<ChargeDetailBean> list) {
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
    	// A new row view is inflated on every call rather than using convertView, so each row
    	// starts from the layout's defaults.
    	View view = inflater.inflate(R.layout.charge_detail_item, null);
		holder = new ViewHolder();
		holder.drugName = (TextView) view.findViewById(R.id.outp_charge_drugName);
		holder.itemSpec = (TextView) view.findViewById(R.id.outp_charge_itemSpec);
		holder.itemPrice = (TextView) view.findViewById(R.id.outp_charge_itemPrice);
		holder.num_unit = (TextView) view.findViewById(R.id.outp_charge_num_unit);
		holder.totalCosts = (TextView) view.findViewById(R.id.outp_charge_total_costs);
		
		holder.drugName.setText(list.get(position).getItemName());
		// A spec of exactly "/" is shown blank; any other value, null included, is passed to
		// setText unchanged.
		if ("/".equals(list.get(position).getItemSpec())) {
			holder.itemSpec.setText("");
		} else {
			holder.itemSpec.setText(list.get(position).getItemSpec());
		}
		holder.itemPrice.setText("单价 : " + list.get(position).getItemPrice());
		// Quantity and unit are joined with a slash, so num 2 and unit "g" give "2/g".
		holder.num_unit.setText(list.get(position).getNum() + "/"
				+ list.get(position).getUnit());
		holder.totalCosts.setText("金额 : "
				+ list.get(position).getMoney());
        return view;
    }

    static class ViewHolder {
    	TextView drugName;
    	TextView itemSpec;
        TextView itemPrice;
        TextView num_unit;
        TextView totalCosts;
    }

}
