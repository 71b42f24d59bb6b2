/*
 * Binds a list of outpatient receipt beans to list rows, one row per bean, through the BaseAdapter
 * contract that a ListView-style parent calls. Each row shows the receipt number, the clinic
 * label, the total cost with a 元 suffix, and one patient name shared by all rows. Rows are
 * recycled: views are inflated once, their child lookups cached in a ViewHolder stored as the
 * view's tag, and only the per-bean fields are rewritten on reuse.
 */
package com.dallerio.reissueInvoice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.reissueInvoice.bean.OutpRcptMasterBean;

import java.util.ArrayList;

public class SubNotPrintInvoiceAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<OutpRcptMasterBean> list;
	private String patientName;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param list
	 * @param patientName
	 */
	public SubNotPrintInvoiceAdapter(Context context,
			ArrayList<OutpRcptMasterBean> list, String patientName) {
		super();
		this.list = list;
		this.context = context;
		this.patientName = patientName;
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
		// The position doubles as the id, so ids shift whenever the list is reordered or changed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.notprint_reissue_invoice_list_1, null);
			holder = new ViewHolder();
			holder.clinic_label_invoice = (TextView) convertView
					.findViewById(R.id.clinic_label_invoice);
			holder.total_costs_invoice = (TextView) convertView
					.findViewById(R.id.total_costs_invoice);
			holder.name = (TextView) convertView.findViewById(R.id.patient_name);
			// Set only when a row is first inflated, because the name is the same for every row
			// and a recycled view already carries it.
			holder.name.setText(patientName);
	        holder.rcptno = (TextView) convertView.findViewById(R.id.rcptno);
	        holder.rcptno_text = (TextView) convertView.findViewById(R.id.rcptno_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.rcptno.setText(list.get(position).getRcptNo());

		// A null clinic label shows as an empty string rather than the text "null".
		holder.clinic_label_invoice
				.setText((list.get(position).getClinicLabel() == null ? ""
						: list.get(position).getClinicLabel().toString()));

		// A null total shows as "0元"; a total whose toString gives 12.5 shows as "12.5元".
		holder.total_costs_invoice.setText((list.get(position).getTotalCosts() == null ? "0"
				: list.get(position).getTotalCosts().toString())
				+ "元");

		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView clinic_label_invoice;
		TextView total_costs_invoice;
		TextView name;
		TextView rcptno;
		TextView rcptno_text;
	}

}
