/*
 * Builds list rows from QueueBean entries. Each row shows the time description, the registration
 * count, and the slots left under the registration limit. The count methods and getItem read the
 * list passed to the constructor, and getItemId is just the position. getView inflates a new
 * my_queue_detail row on every call. This is the same layout and the same fill logic that
 * ClinicTypeDetailAdapter uses.
 */
package com.dallerio.queuenum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.queuenum.bean.QueueBean;

import java.math.BigInteger;
import java.util.List;

public class QueueDetailAdapter extends BaseAdapter {
	
	private Context context;
	
	private List<QueueBean> list;
	
	private LayoutInflater inflater;
	
	public QueueDetailAdapter(Context context,List<QueueBean> list){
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
		// convertView is replaced rather than reused, so each call inflates a new row. The holder
		// is never stored as a tag on it.
		convertView = inflater.inflate(R.layout.my_queue_detail, null);
		ViewHolder holder = new ViewHolder();
		holder.time_desc = (TextView)convertView.findViewById(R.id.time_desc);
		holder.registrationNum = (TextView) convertView.findViewById(R.id.registrationNum);
		holder.left_num = (TextView)convertView.findViewById(R.id.left_num);
		holder.time_desc.setText(list.get(position).getTimeDesc());
		BigInteger registerNum = list.get(position).getRegistrationNum();
		BigInteger registrationLimits = list.get(position).getRegistrationLimits();
		// If the registration count is null, both the count text and the remaining-slot
		// calculation are skipped. The remaining slots also need a non-null limit.
		if(registerNum != null){
			holder.registrationNum.setText(registerNum.toString());
		}
		if(registerNum != null && registrationLimits != null){
			// Example: limit 20 and 20 registered gives 0. Limit 20 and 23 registered gives -3,
			// which is shown as "0", so the displayed value is never negative.
			int leftNum = registrationLimits.intValue()-registerNum.intValue();
			if(leftNum>=0){
				holder.left_num.setText(new StringBuilder().append(leftNum).toString());
			}else{
				holder.left_num.setText("0");
			}
			// When the limit is 0, the remaining count and its two labels are all set to GONE. The
			// text was already set to "0" just before.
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
	 * Holds the TextViews for one row. The two label fields are filled only in the zero-limit
	 * branch.
	 */
	static class ViewHolder{
		TextView time_desc;
		TextView left_num;
		TextView registrationNum;
		TextView left_num_text1;
		TextView left_num_text2;
		
		
	}

}
