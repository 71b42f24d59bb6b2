/*
 * Binds outpatient record beans to list rows showing the organisation, department and doctor, the
 * joined diagnosis names, and the visit date. getView recycles rows through a ViewHolder tag and
 * recomputes every text from the bean, so a reused row carries nothing over from its previous
 * position.
 */
package com.dallerio.outp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.outp.bean.DiseaseNameBean;
import com.dallerio.outp.bean.OutpMrBean;

import java.util.List;

/**
 * 门诊病历
 * @ClassName: OutpMrAdapter
 */

public class OutpMrAdapter extends BaseAdapter{
	
	private Context context;
	private List<OutpMrBean> list;
	private LayoutInflater inflater;
	    
	public OutpMrAdapter(Context context, List<OutpMrBean> list) {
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
		ViewHolder holder;
		if (convertView== null) {
			convertView = inflater.inflate(R.layout.outpmr_item, null);
			holder = new ViewHolder();
			holder.org_name = (TextView) convertView.findViewById(R.id.master_org_name);
			holder.dept_name = (TextView) convertView.findViewById(R.id.dept_name);
			holder.diag_desc = (TextView) convertView.findViewById(R.id.diag_desc);
			holder.visit_date = (TextView) convertView.findViewById(R.id.visit_date);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// When the name is blank, the text is cleared, so a recycled row does not keep the
		// previous record's organisation.
		if(list.get(position).getOrgName()!=null &&list.get(position).getOrgName().trim().length()>0 ){
			holder.org_name.setText(list.get(position).getOrgName());
		}else{
			holder.org_name.setText("");
		}
		
		// Department and doctor are joined with a hyphen only when both are non-blank, e.g.
		// department A and doctor B give A-B. With one of them blank the other stands alone, and
		// with both blank the text is empty.
		StringBuilder deptSb = new StringBuilder("");
		if(list.get(position).getDeptName()!=null && list.get(position).getDeptName().trim().length()>0){
		
			deptSb.append(list.get(position).getDeptName());
			if(list.get(position).getDoctor()!=null && list.get(position).getDoctor().trim().length()>0){
				deptSb.append("-"+list.get(position).getDoctor());
			}
		}else if(list.get(position).getDoctor()!=null && list.get(position).getDoctor().trim().length()>0){
			deptSb.append(list.get(position).getDoctor());
		}
		holder.dept_name.setText(deptSb.toString());
		
		//判断诊断名称是否为空
		List<DiseaseNameBean> dnlist = list.get(position).getDiseaseNames();

		String dnstr = "";
		// getDiseaseNames must not return null, since its size is logged and the list is looped
		// over without a check.
		Log.e("就诊诊断名称个数：", dnlist.size()+"");
		// Blank names are skipped and each kept name is followed by a full-width comma, so the
		// names A, blank, B build A，B，.
		for(int i=0;i<dnlist.size();i++){
			if(dnlist.get(i).getDiseaseName()!=null && dnlist.get(i).getDiseaseName().trim().length()>0){
				dnstr = dnstr+dnlist.get(i).getDiseaseName()+"，";
			}
		}
		
		// dnstr still refers to the starting literal only when no name was appended, so the
		// reference test picks the empty case. Otherwise the last character, the trailing comma,
		// is cut, turning A，B， into A，B.
		holder.diag_desc.setText("诊断: "+(""==dnstr ? "" : dnstr.substring(0, dnstr.length()-1)));
		
		
		// Requires a non-null visit date whose string form is at least ten characters long; only
		// the first ten characters are shown.
		holder.visit_date.setText(list.get(position).getVisitDate().toString().substring(0, 10));
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView org_name;	// 就诊机构
		TextView dept_name;	// 科室名称
		TextView diag_desc;	// 诊断名称
		TextView visit_date;	// 就诊日期
	}
}
