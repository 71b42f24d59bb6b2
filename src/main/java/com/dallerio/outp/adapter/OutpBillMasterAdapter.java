/*
 * Feeds a list view with one row per outpatient bill bean, showing invoice number, invoice total,
 * personal payment and insurance payment. The constructor keeps the caller's list and an inflater.
 * getView inflates a row only when no recycled view is offered, caches its four text views in a
 * ViewHolder tag, and rebinds every text from the bean at that position.
 */
package com.dallerio.outp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.outp.bean.OutpBillMasterBean;

import java.util.List;

public class OutpBillMasterAdapter extends BaseAdapter {

	private Context context;
	private List<OutpBillMasterBean> list;
	private LayoutInflater inflater;

	public OutpBillMasterAdapter(Context context, List<OutpBillMasterBean> list) {
		super();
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
		// Hands back the position itself as an Integer rather than the bean, so getItemAtPosition
		// on the list yields the row index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: a new row and holder are built only when the list passes no old view;
		// otherwise the holder stored by setTag is reused, which is why every text below is set on
		// both branches.
		if (convertView== null) {
			convertView = inflater.inflate(R.layout.outp_bill_master_item, null);
			holder = new ViewHolder();
			holder.invoice_number = (TextView) convertView.findViewById(R.id.invoice_number);
			holder.total_invoice_value = (TextView) convertView.findViewById(R.id.total_invoice_value);
			holder.deductible = (TextView) convertView.findViewById(R.id.deductible);
			holder.medicare_payments = (TextView) convertView.findViewById(R.id.medicare_payments);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A null or whitespace-only value counts as missing. Amounts then fall back to a zero
		// figure, e.g. a blank insurance payment shows 医保支付:0.00元, while a missing invoice number
		// shows the label alone.
		if(list.get(position).getInvoicNumber()!=null && list.get(position).getInvoicNumber().trim().length()>0){
			holder.invoice_number.setText("发票号:"+list.get(position).getInvoicNumber());
		}else{
			holder.invoice_number.setText("发票号:");
		}
		
		if(list.get(position).getTotalInvoiceValue()!=null && list.get(position).getTotalInvoiceValue().trim().length()>0){
			holder.total_invoice_value.setText("发票总金额:"+list.get(position).getTotalInvoiceValue()+"元");
		}else{
			holder.total_invoice_value.setText("发票总金额:0.00元");
		}
		
		if(list.get(position).getDeductible()!=null && list.get(position).getDeductible().trim().length()>0){
			holder.deductible.setText("个人支付:"+list.get(position).getDeductible()+"元");
		}else{
			holder.deductible.setText("个人支付:0.00元");
		}
		
		if(list.get(position).getMedicarePayment()!=null && list.get(position).getMedicarePayment().trim().length()>0){
			holder.medicare_payments.setText("医保支付:"+list.get(position).getMedicarePayment()+"元");
		}else{
			holder.medicare_payments.setText("医保支付:0.00元");
		}
		
		return convertView;
	}

	
	static class ViewHolder {
		TextView invoice_number;	// 发票号
		TextView total_invoice_value;	// 总金额
		TextView deductible;	// 个人支付
		TextView medicare_payments;	// 医保支付
	}
}
