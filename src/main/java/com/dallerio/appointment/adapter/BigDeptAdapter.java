/*
 * Shows top-level departments as a single-selection column. Each row shows the department's big
 * name, or its big code when the name is null. The row whose index equals clickNum gets a white
 * background and a check mark, and every other row is grey with no mark. setClickNum only stores
 * the index, so the caller must call notifyDataSetChanged to repaint.
 */
package com.dallerio.appointment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.appointment.bean.DeptBean;

import java.util.ArrayList;
import java.util.List;

public class BigDeptAdapter extends BaseAdapter {
    private Context context;
    private ViewHolder holder;
    private LayoutInflater inflater;
    /**
     * Package-private and returned as-is by getList, so callers work on this same list.
     */
    List<DeptBean> list = new ArrayList<DeptBean>();
    
    public BigDeptAdapter(List<DeptBean> list,Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    
    public List<DeptBean> getList() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = null;
        View view = inflater.inflate(R.layout.appoint_dept_item, null);
        holder = new ViewHolder();
        
        holder.deptName = (TextView) view.findViewById(R.id.deptName);
        // Falls back to the code only when the name is null; an empty name is still shown as
        // empty.
        holder.deptName.setText(list.get(position).getBigName() == null ? list.get(position).getBigCode():list.get(position).getBigName());
        holder.checkedImg = (ImageView) view.findViewById(R.id.checkedImg);
        
        holder.item_bg = (LinearLayout) view.findViewById(R.id.item_bg);
        
        // clickNum starts at 0, so the first row is highlighted before any selection. An index
        // outside 0..size-1 highlights no row.
        if(position == clickNum){
            holder.item_bg.setBackgroundColor(Color.rgb(255, 255, 255));
            holder.checkedImg.setVisibility(View.VISIBLE);
        }else {
            // Unselected rows use the light grey rgb(236, 238, 241), in contrast to the white of
            // the selected row.
            holder.item_bg.setBackgroundColor(Color.rgb(236, 238, 241));
            holder.checkedImg.setVisibility(View.GONE);
        }
        
        return view;
    }

    private int clickNum = 0;
    
    public void setClickNum(int num){
        this.clickNum = num;
    }
    
    static class ViewHolder{
        TextView deptName;
        ImageView checkedImg;
        LinearLayout item_bg;
    }
}
