/*
 * Lists patient entries, one text row each, showing the name and, when present, the trimmed
 * relationship name in parentheses.
 */
package com.dallerio.basic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.commonpatient.bean.CommonPatientBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @comment 就诊人列表适配器
 */
public class JSPatientListAdapter extends BaseAdapter {

    private List<CommonPatientBean> list = new ArrayList<CommonPatientBean>();
    private Context mContext;
    private LayoutInflater inflater;

    public JSPatientListAdapter(List<CommonPatientBean> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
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
        // A new row and holder are created on every call; the holder is never set as a tag, so it
        // only groups the view lookup for this bind.
        convertView = inflater.inflate(R.layout.js_my_patient_list_item, null);
        holder = new ViewHolder();
        holder.my_patient_list_item_txt = (TextView) convertView.findViewById(R.id.js_my_patient_list_item_txt);
        // A null name becomes an empty string, so a row can show only the relationship part.
        StringBuilder sb = new StringBuilder(list.get(position).getName() == null ? "" : list.get(position).getName());
        // Blank relationship text is skipped; for name "A" and relationship " B " the row reads "A
        // (B)", with two spaces before the parenthesis.
        if (list.get(position).getRelationshipName() != null && list.get(position).getRelationshipName().trim().length() > 0) {
            sb.append("  (" + list.get(position).getRelationshipName().trim() + ")");
        }
        holder.my_patient_list_item_txt.setText(sb.toString());
        return convertView;
    }

    static class ViewHolder {
        TextView my_patient_list_item_txt;
    }
}
