/*
 * Binds prescription drug beans to rows showing the drug name, a combined spec-amount-unit line,
 * usage, per-dose amount and unit, and frequency. getView inflates a fresh row on every call and
 * does not use convertView. Its ViewHolder is therefore a local that is filled once and never
 * stored as a tag.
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
import com.dallerio.util.StringUtil;

import java.util.List;

/**
 * 门诊病历详情
 * @ClassName: OutpMrDetailsAdapter
 */

public class OutpMrDetailsAdapter extends BaseAdapter{
	
	private Context context;
	private List<OutpPrescBean> list;
	private LayoutInflater inflater;
	
	public OutpMrDetailsAdapter(Context context, List<OutpPrescBean> list) {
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
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.outpmr_details_item, null);
		ViewHolder holder = new ViewHolder();
		holder.drugName = (TextView) view.findViewById(R.id.drugName);
		holder.drugSpec = (TextView) view.findViewById(R.id.drugSpec);
		holder.administration = (TextView) view.findViewById(R.id.administration);
		holder.dosage = (TextView) view.findViewById(R.id.dosage);
		holder.dosageUnits = (TextView) view.findViewById(R.id.dosageUnits);
		holder.frequency = (TextView) view.findViewById(R.id.frequency);
		
		// Drug name, dosage, dosage units and frequency are set straight from the bean, with no
		// blank check and no label.
		holder.drugName.setText(list.get(position).getDrugName());
		StringBuilder sb = new StringBuilder();
		// The spec line takes three shapes. With a spec and an amount, the amount follows an
		// asterisk and the unit comes after, e.g. spec 0.5g, amount 2, unit box gives 0.5g*2box.
		// With a spec and no amount, spec and unit run together as 0.5gbox. With no spec, amount
		// and unit run together as 2box, and either of them may be absent.
		if(list.get(position).getDrugSpec()!=null && list.get(position).getDrugSpec().trim().length()>0){
			sb.append(list.get(position).getDrugSpec());
			if(list.get(position).getAmount()!=null && list.get(position).getAmount().trim().length()>0){
				sb.append("*"+list.get(position).getAmount());
				if(StringUtil.notEmpty(list.get(position).getDosageTunit())){
					sb.append(list.get(position).getDosageTunit());
				}
			}else if(list.get(position).getDosageTunit()!=null && list.get(position).getDosageTunit().trim().length()>0){
				sb.append(list.get(position).getDosageTunit());
			}
		}else{
			if(list.get(position).getAmount()!=null && list.get(position).getAmount().trim().length()>0){
				sb.append(list.get(position).getAmount());
			}
			if(list.get(position).getDosageTunit()!=null && list.get(position).getDosageTunit().trim().length()>0){
				sb.append(list.get(position).getDosageTunit());
			}
		}
			
		
		holder.drugSpec.setText(sb.toString());
		// A null or whitespace-only administration leaves only the 用法： label.
		if(list.get(position).getAdministration()!=null && list.get(position).getAdministration().trim().length()>0){
			holder.administration.setText("用法："+list.get(position).getAdministration());
		}else{
			holder.administration.setText("用法：");
		}
		holder.dosage.setText(list.get(position).getDosage());
		holder.dosageUnits.setText(list.get(position).getDosageUnits());
		holder.frequency.setText(list.get(position).getFrequency());
		
		return view;
	}
	
	static class ViewHolder {
		TextView drugName;	// 药品名称
		TextView drugSpec;	// 药品规格
		TextView administration;	// 用法
		TextView dosage;	// 每次用量
		TextView dosageUnits;	// 每次用量单位
		TextView frequency;	// 给药频率
	}

	

}
