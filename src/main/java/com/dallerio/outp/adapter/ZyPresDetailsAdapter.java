/*
 * Lists the drugs of a herbal prescription, one row per OutpPrescBean, showing name, dose and
 * unit. getCount reports zero rows for a null list, so getItem and getView are never asked for a
 * position in that case.
 */
package com.dallerio.outp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.outp.bean.OutpPrescBean;

import java.util.List;

/**
 * 中药处方明细：药名、单剂用量、单位
 */
public class ZyPresDetailsAdapter extends BaseAdapter {

	private Context context;
	private List<OutpPrescBean> list;
	private LayoutInflater inflater;

	public ZyPresDetailsAdapter(Context context, List<OutpPrescBean> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
	 * Inflates a new row on every call and ignores convertView, so nothing from an earlier item
	 * carries over. A null dosage or unit shows as empty text, while the drug name is set as
	 * returned.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.zy_pres_details_item, null);
		TextView drugName = (TextView) view.findViewById(R.id.zy_drug_name);
		TextView singleDose = (TextView) view.findViewById(R.id.zy_single_dose);
		TextView dosageUnit = (TextView) view.findViewById(R.id.zy_dosage_unit);
		OutpPrescBean bean = list.get(position);
		drugName.setText(bean.getDrugName());
		singleDose.setText(bean.getDosage() == null ? "" : bean.getDosage());
		dosageUnit.setText(bean.getDosageUnits() == null ? "" : bean.getDosageUnits());
		return view;
	}
}
