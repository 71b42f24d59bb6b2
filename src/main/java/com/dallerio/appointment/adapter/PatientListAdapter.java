/*
 * Feeds a list of CommonPatientBean entries to an Android list view, one text row per patient. The
 * list given to the constructor is held by reference and read directly on each getCount, getItem
 * and getView call rather than copied.
 */
package com.dallerio.appointment.adapter;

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

public class PatientListAdapter  extends BaseAdapter {

    private List<CommonPatientBean> list = new ArrayList<CommonPatientBean>();
    private LayoutInflater inflater;
    private ViewHolder holder;
    private Context context;

    /**
     * The caller's list replaces the default empty list, so it must not be null, since getCount
     * calls size on it.
     */
    public PatientListAdapter(List<CommonPatientBean> list, Context context) {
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
        // Row ids are simply positions, so an item's id shifts when items before it are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = null;
        // A new row is inflated on every call, and the supplied convertView is overwritten rather
        // than reused.
        convertView = inflater.inflate(R.layout.my_patient_list_item, null);
        holder = new ViewHolder();
        holder.my_patient_list_item_txt = (TextView) convertView.findViewById(R.id.my_patient_list_item_txt);
        // A null name starts the text empty. A relationship that is non-blank after trim is
        // appended with two spaces and parentheses, so name A with relationship " Self " gives "A
        // (Self)", while a blank relationship leaves just "A".
        StringBuilder sb = new StringBuilder(list.get(position).getName() == null ? "" : list.get(position).getName());
        if(list.get(position).getRelationshipName() != null
                && list.get(position).getRelationshipName().trim().length() > 0 ) {
            sb.append("  ("+list.get(position).getRelationshipName().trim()+")");
        }
        holder.my_patient_list_item_txt.setText(sb.toString());
        return convertView;
    }

    static class ViewHolder {
        TextView my_patient_list_item_txt;
    }

}
