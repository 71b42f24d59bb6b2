package com.dallerio.basic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.basic.bean.json.PhoneFeedbackMaster;

import java.util.ArrayList;
import java.util.List;

/**
 * @comment 反馈类型列表适配器
 */
public class FeedBackAdapter extends BaseAdapter {

	private List<PhoneFeedbackMaster> list = new ArrayList<PhoneFeedbackMaster>();
	private Context mContext;
	private LayoutInflater inflater;

	public FeedBackAdapter(List<PhoneFeedbackMaster> list, Context mContext) {
		if (list != null) {
			this.list = list;
		}
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	public List<PhoneFeedbackMaster> getListData() {
		return list;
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.basic_feedbackadapter_item, null);
			holder = new ViewHolder();
			holder.feedback_textView = (TextView) convertView.findViewById(R.id.feedback_textView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String type = list.get(position).getPhoneFeedbackType();
		holder.feedback_textView.setText(type == null ? "" : type);
		return convertView;
	}

	static class ViewHolder {
		TextView feedback_textView;
	}
}
