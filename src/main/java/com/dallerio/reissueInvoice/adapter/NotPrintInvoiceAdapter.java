/*
 * Lists unprinted-invoice groups, one row per OutpRcptMasterListBean, each with its visit date and
 * a nested ListView of receipts. patientName is shared by every row: it is null until
 * setPatientName, and it is handed to a SubNotPrintInvoiceAdapter each time a row is bound. The
 * list is the caller's ArrayList and must be non-null, because getCount reads its size directly.
 */
package com.dallerio.reissueInvoice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.reissueInvoice.bean.OutpRcptMasterBean;
import com.dallerio.reissueInvoice.bean.OutpRcptMasterListBean;

import java.util.ArrayList;

/**
 * 未打印发票列表：每行一个就诊日期，行内用 SubNotPrintInvoiceAdapter 列出当日的收据。
 */
public class NotPrintInvoiceAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<OutpRcptMasterListBean> list;
	private String patientName;

	public NotPrintInvoiceAdapter(Context context, ArrayList<OutpRcptMasterListBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/** 每张收据上显示的就诊人姓名；之后 notifyDataSetChanged 生效。 */
	public void setPatientName(String patientName) {
		this.patientName = patientName;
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
			convertView = inflater.inflate(R.layout.notprint_reissue_invoice_list, null);
			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.reissue_date_invoice);
			holder.subList = (ListView) convertView.findViewById(R.id.reissue_in_list_invoice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OutpRcptMasterListBean bean = list.get(position);
		holder.date.setText(bean.getVisitDate());
		// A null receipt list is replaced by an empty one, so the sub-adapter always receives a
		// list.
		ArrayList<OutpRcptMasterBean> rcpts = bean.getOutpRcptMasterList() == null
				? new ArrayList<OutpRcptMasterBean>() : bean.getOutpRcptMasterList();
		// A new sub-adapter each time, so a recycled row shows this date's receipts and the current
		// patient name.
		holder.subList.setAdapter(new SubNotPrintInvoiceAdapter(context, rcpts, patientName));
		return convertView;
	}

	/**
	 * The date view and nested list are found once per inflated row and reused whenever that row
	 * is recycled.
	 */
	static class ViewHolder {
		TextView date;
		ListView subList;
	}
}
