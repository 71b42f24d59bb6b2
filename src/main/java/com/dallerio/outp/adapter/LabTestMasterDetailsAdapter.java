/*
 * Lists lab test results, one newly inflated row per LabTestMasterDetailsBean. Each row shows the
 * sub-item name, a reference column and the result value. The value switches to the lab_ex_alue
 * colors when the result has a result code or a positive qualitative result.
 */
package com.dallerio.outp.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.outp.bean.LabTestMasterDetailsBean;

import java.util.List;

/**
 * 检验主记录明细Adapter
 */

public class LabTestMasterDetailsAdapter extends BaseAdapter {

    private Context context;
    private List<LabTestMasterDetailsBean> list;
    private LayoutInflater inflater;

    public LabTestMasterDetailsAdapter(Context context, List<LabTestMasterDetailsBean> list) {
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
    	View view = inflater.inflate(R.layout.lab_test_master_details_item, null);
		ViewHolder holder = new ViewHolder();
		holder.itemName = (TextView) view.findViewById(R.id.item_name);
		holder.units = (TextView) view.findViewById(R.id.units);
		holder.itemValue = (TextView) view.findViewById(R.id.item_value);
		holder.detailQianjin = (ImageView) view.findViewById(R.id.detail_qianjin);
		
		holder.itemName.setText(list.get(position).getDlabsubitemname());
		String itemVal = "";
		// The units column shows the upper reference limit followed by the measurement unit (a
		// null unit adds nothing). This happens only when the limit is non-empty and there is no
		// qualitative result. A qualitative result blanks the column, and an empty limit leaves
		// the layout's text.
		if (list.get(position).getReferenceRangeUppLimit() != null &&
				!"".equals(list.get(position).getReferenceRangeUppLimit())) {
			if (list.get(position).getLabQualitativeResults() == null) {
				itemVal = list.get(position).getReferenceRangeUppLimit()
						+ (list.get(position).getLabMeasurementUnits() == null ? "" : list.get(position).getLabMeasurementUnits());
			} else {
				itemVal = "";
			}
			holder.units.setText(itemVal);
		}
		
		// A qualitative result takes precedence; the quantitative value shows only when the
		// qualitative one is null.
		String result = (list.get(position).getLabQualitativeResults() == null ?
				list.get(position).getLabQuantitativelyResults() : list.get(position).getLabQualitativeResults());
		holder.itemValue.setText(result);
		ColorStateList csl =context.getResources().getColorStateList(R.color.lab_ex_alue);
		// Either a non-null result code or a qualitative result equal to 阳性 switches the value to
		// the lab_ex_alue colors. Otherwise the row keeps the layout's color, since each row is
		// newly inflated.
		if (list.get(position).getLabResultCode() != null) {
			holder.itemValue.setTextColor(csl);
		}
		if (list.get(position).getLabQualitativeResults() != null &&
				list.get(position).getLabQualitativeResults().trim().length() > 0 &&
				"阳性".equals(list.get(position).getLabQualitativeResults())) {
			holder.itemValue.setTextColor(csl);
		}
		
        return view;
    }

    static class ViewHolder {
    	TextView itemName;
    	TextView units;
    	TextView itemValue;
    	ImageView detailQianjin;
    }

}
