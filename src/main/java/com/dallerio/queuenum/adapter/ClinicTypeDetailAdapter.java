/*
 * Turns a list of ClinicTypeBean rows into list-row views, showing each row's time description,
 * registration count and remaining slots. getCount, getItem and getItemId read straight from the
 * list given to the constructor, so the adapter shows whatever that list holds when the view asks
 * for rows. getView inflates a new my_queue_detail row on every call and fills it from the bean at
 * that position.
 */
package com.dallerio.queuenum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.queuenum.bean.ClinicTypeBean;

import java.math.BigInteger;
import java.util.List;

public class ClinicTypeDetailAdapter extends BaseAdapter {
	
	private List<ClinicTypeBean> list;
	
	private Context context;
	
	private LayoutInflater inflater;
	
	public ClinicTypeDetailAdapter(Context context,List<ClinicTypeBean> list){
		this.list = list;
		this.context = context;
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
		// The incoming convertView is overwritten, so recycled rows are not reused, and the
		// ViewHolder built below lives only for this call because it is never set as the view's
		// tag.
		convertView = inflater.inflate(R.layout.my_queue_detail, null);
		ViewHolder holder = new ViewHolder();
		holder.time_desc = (TextView)convertView.findViewById(R.id.time_desc);
		holder.registrationNum = (TextView) convertView.findViewById(R.id.registrationNum);
		holder.left_num = (TextView)convertView.findViewById(R.id.left_num);
		holder.time_desc.setText(list.get(position).getTimeDesc());
		BigInteger registerNum = list.get(position).getRegistrationNum();
		BigInteger registrationLimits = list.get(position).getRegistrationLimits();
		// With a null count, the registration TextView keeps its layout text and the
		// remaining-slot block below is skipped as well.
		if(registerNum != null){
			holder.registrationNum.setText(registerNum.toString());
		}
		if(registerNum != null && registrationLimits != null){
			// Remaining slots are limit minus registered: a limit of 30 with 12 registered shows
			// 18, while 35 registered gives -5, which the else branch shows as "0".
			int leftNum = registrationLimits.intValue()-registerNum.intValue();
			if(leftNum>=0){
				holder.left_num.setText(new StringBuilder().append(leftNum).toString());
			}else{
				holder.left_num.setText("0");
			}
			// A zero limit hides the remaining count and both of its labels. The labels are looked
			// up only here because no other branch touches them.
			if(registrationLimits.intValue() == 0){
				holder.left_num_text1 = (TextView)convertView.findViewById(R.id.left_num_text1);
				holder.left_num_text2 = (TextView)convertView.findViewById(R.id.left_num_text2);
				holder.left_num.setVisibility(View.GONE);
				holder.left_num_text1.setVisibility(View.GONE);
				holder.left_num_text2.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	/**
	 * Holds the row's TextView references. left_num_text1 and left_num_text2 stay null unless the
	 * limit is zero.
	 */
	static class ViewHolder{
		TextView time_desc;
		TextView left_num;
		TextView registrationNum;
		TextView left_num_text1;
		TextView left_num_text2;
		
		
	}

}
