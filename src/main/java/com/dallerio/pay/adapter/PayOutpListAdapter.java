/*
 * Binds PayOutpListBean visits to rows showing the clinic label, the visit date and the card
 * number, the last two after fixed captions. The adapter keeps the caller's list rather than a
 * copy, so the list must be non-null and edits to it appear after notifyDataSetChanged.
 */
package com.dallerio.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.pay.bean.PayOutpListBean;

import java.util.List;

/**
 * 门诊缴费列表：每行一次有未缴费用的就诊（号别、就诊日期、就诊卡号）。
 */
public class PayOutpListAdapter extends BaseAdapter {
	private Context context;
	private List<PayOutpListBean> list;
	private LayoutInflater inflater;

	public PayOutpListAdapter(Context context, List<PayOutpListBean> list) {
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

	/**
	 * Only the first call for a row inflates the layout and looks up its three TextViews. A
	 * recycled convertView brings its ViewHolder in the tag. Every call rewrites all three texts,
	 * so nothing from the previous item remains.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pay_outp_list_item, null);
			holder = new ViewHolder();
			holder.clinic_label = (TextView) convertView.findViewById(R.id.payoutp_item_clinic_label);
			holder.visit_date = (TextView) convertView.findViewById(R.id.payoutp_item_visit_date);
			holder.pid = (TextView) convertView.findViewById(R.id.payoutp_item_pid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PayOutpListBean bean = list.get(position);
		holder.clinic_label.setText(bean.getCLINICLABEL());
		holder.visit_date.setText("就诊日期：" + bean.getVISITDATE());
		holder.pid.setText("就诊卡号：" + bean.getPID());
		return convertView;
	}

	static class ViewHolder {
		TextView clinic_label, visit_date, pid;
	}
}
