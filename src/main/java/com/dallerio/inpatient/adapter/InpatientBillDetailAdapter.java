/*
 * Renders the rows of an inpatient bill. getView either inflates a new row or reuses a recycled
 * one, and it keeps the row's two TextViews in a ViewHolder stored in the view tag. The left text
 * is the item name, with the spec added in full-width brackets. The right text is a "price元/units
 * × amount = costs元" line. The adapter reads the caller's list directly, so changes to that list
 * show only after notifyDataSetChanged.
 */
package com.dallerio.inpatient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.inpatient.bean.InpatientBillDetailBean;

import java.util.List;

/**
 * 住院费用明细列表：左边项目名称（及规格），右边 单价×数量 和金额。
 */
public class InpatientBillDetailAdapter extends BaseAdapter {
	private Context context;
	private List<InpatientBillDetailBean> list;
	private LayoutInflater inflater;

	/**
	 * Holds the caller's list object itself; getCount and getView read it at each call.
	 */
	public InpatientBillDetailAdapter(Context context, List<InpatientBillDetailBean> list) {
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
		// A new row is inflated and its holder built only when there is no convertView to reuse. A
		// recycled view already carries its holder in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hosptial_details_costs_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.hosptial_costs_item_name);
			holder.expensives = (TextView) convertView.findViewById(R.id.hosptial_costs_item_expensives);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InpatientBillDetailBean bean = list.get(position);
		String spec = bean.getItemSpec();
		// A null, empty or whitespace-only spec adds nothing. For example, name "X" with spec
		// "0.25g" shows "X（0.25g）".
		holder.name.setText(bean.getItemName()
				+ (spec == null || spec.trim().length() == 0 ? "" : "（" + spec + "）"));
		// The stored strings are joined as they are, with no arithmetic. Price "12.5", units "盒",
		// amount "2" and costs "25" show "12.5元/盒 × 2 = 25元".
		holder.expensives.setText(bean.getPrice() + "元/" + bean.getUnits() + " × "
				+ bean.getAmount() + " = " + bean.getCosts() + "元");
		return convertView;
	}

	static class ViewHolder {
		TextView name, expensives;
	}
}
