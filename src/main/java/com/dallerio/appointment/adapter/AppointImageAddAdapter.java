/*
 * Backs an image grid whose cells are the listed bitmaps followed by one extra add-picture cell.
 * getCount reports one more slot than the list holds, and getView draws a bitmap for each listed
 * item and a placeholder for the last slot. setlsShowDelete sets a flag that shows or hides the
 * delete icon on image cells and then redraws the grid. Tapping a delete icon removes that item
 * from the list object passed to the constructor, so the caller sees the removal too.
 */
package com.dallerio.appointment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norvaVo.R;
import com.dallerio.appointment.bean.BitmapBean;

import java.util.List;

public class AppointImageAddAdapter extends BaseAdapter {
    
    private List<BitmapBean> list;
    private ImageView showdelete;
    private Context context;
    private ImageView mImageView;
    private boolean isShowDelete;
    LayoutInflater layoutInflater;
    
    public AppointImageAddAdapter(Context context, List<BitmapBean> list) {
        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
    }
    
    public void setlsShowDelete(Boolean isShowDelete){
        this.isShowDelete = isShowDelete;
        notifyDataSetChanged();
    }

    public int getCount() {
        // The extra slot is the trailing add-picture cell, so an empty list still shows one cell.
        return list.size() + 1;
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new item view is inflated on each call and convertView is not reused, so the
        // mImageView and showdelete fields point at whichever cell was built last.
        View view = layoutInflater.inflate(R.layout.appoint_add_image_activity_item, null);
        
        mImageView = (ImageView) view.findViewById(R.id.appoint_add_image_item);
        showdelete = (ImageView) view.findViewById(R.id.appoint_add_image_delete);
        // Positions below list.size() are real images. The position equal to list.size() is the
        // add slot, and its delete icon keeps the layout's default visibility.
        if (position < list.size()) {
            mImageView.setImageBitmap(list.get(position).getBitmap());
            showdelete.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
        }else{
            mImageView.setBackgroundResource(R.drawable.icon_addpic_unfocused);
        }
        
        showdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the cell is built. notifyDataSetChanged rebuilds every
                // cell, so the cells after the removed one get listeners bound to their shifted
                // indices.
                list.remove(position);
                notifyDataSetChanged();
            }
        });
        
        return view;
    }
}
