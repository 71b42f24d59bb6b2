/*
 * Backs a list of common patients, filling each row with the patient's name, security user id,
 * user id and binding pid, and adding a checkmark image to selected rows. Two independent checks
 * can each add the image: a name match against the default name given to the three-argument
 * constructor, and a binding pid match against the value stored through setBindingPid. A row that
 * passes both checks gets two checkmarks.
 */
package com.dallerio.inpatient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.commonpatient.bean.CommonPatientBean;
import com.dallerio.util.StringUtil;

import java.util.List;

public class InCommonPatientListAdapter extends BaseAdapter {
	private List<CommonPatientBean> list;
	private Context context;
	/**
	 * Empty until setBindingPid runs; the setter does not notify the list, so only rows drawn
	 * afterwards reflect a new value.
	 */
	private String bindingPid = "";
	private String defaultName = "";
	private LayoutInflater inflater;

	public InCommonPatientListAdapter(Context context,List<CommonPatientBean> list) {
		this.context =context;
		this.list =list;
		inflater=LayoutInflater.from(context);
	}

	public InCommonPatientListAdapter(Context context,List<CommonPatientBean> list,String name) {
		this.context =context;
		this.list =list;
		this.defaultName = name;
		inflater=LayoutInflater.from(context);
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
		// Each call inflates a new row and ignores convertView, so no image or text from a
		// previously shown position carries over.
		View view = inflater.inflate(R.layout.hosptial_common_patient_spinner_item, null);
		TextView common_patient_name = (TextView) view.findViewById(R.id.hosptial_common_patient_name);
		TextView hosptial_common_patient_securityUserBaseinfoId = (TextView) view.findViewById(R.id.hosptial_common_patient_securityUserBaseinfoId);
		TextView common_patient_userId_patient = (TextView) view.findViewById(R.id.hosptial_common_patient_userId);
		TextView hosptial_common_patient_bindingPid = (TextView) view.findViewById(R.id.hosptial_common_patient_bindingPid);
		LinearLayout commonPatientLinearLayout = (LinearLayout) view.findViewById(R.id.commonPatientLinearLayout);
		// Read once and used both as the displayed text and as the value compared with bindingPid
		// below.
		String commonPatientBindingPid =list.get(position).getBindingPid();
		common_patient_name.setText(list.get(position).getName());
		hosptial_common_patient_securityUserBaseinfoId.setText(list.get(position).getSecurityUserBaseinfoId());
		common_patient_userId_patient.setText(list.get(position).getUserId());
		hosptial_common_patient_bindingPid.setText(commonPatientBindingPid);
		// The name check is skipped whenever StringUtil.isEmpty reports defaultName as empty, and
		// it runs independently of the pid check that follows.
		if(!StringUtil.isEmpty(defaultName)){
			if(list.get(position).getName().equals(defaultName)){
				ImageView  imageView= new ImageView(context);
				imageView.setImageResource(R.drawable.gou_on);
				commonPatientLinearLayout.addView(imageView);
			}
		}
		if(bindingPid.equals(commonPatientBindingPid)){
			ImageView  imageView= new ImageView(context);
			imageView.setImageResource(R.drawable.gou_on);
			commonPatientLinearLayout.addView(imageView);
		}else{
			ImageView  imageView= new ImageView(context);
			imageView.setImageResource(R.drawable.gou_on);
			commonPatientLinearLayout.removeView(imageView);
		}
		return view;
	}
	static class ViewHolder{
		TextView inp_dept;
	}

	public String getBindingPid() {
		return bindingPid;
	}

	public void setBindingPid(String bindingPid) {
		this.bindingPid = bindingPid;
	}

}
