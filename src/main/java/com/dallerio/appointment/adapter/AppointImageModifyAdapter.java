/*
 * Drives the same grid as the add adapter, but for editing a record's existing images. Items with
 * a non-empty id are loaded from the server by URL, items without one are drawn from their
 * in-memory bitmap, and a trailing slot shows the add-picture placeholder. Deleting an item
 * removes it from the shared list. If that item has an id, the id is first appended to the
 * caller-supplied deleteList, so the caller ends up holding the ids of every stored image the user
 * removed.
 */
package com.dallerio.appointment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norvaVo.R;
import com.dallerio.appointment.bean.MedicalRecordImgBean;
import com.dallerio.common.Constant;
import com.dallerio.util.ImageUtil;
import com.dallerio.util.StringUtil;

import java.util.List;

/**
 * 修改图片
 */
public class AppointImageModifyAdapter extends BaseAdapter {
    private List<MedicalRecordImgBean> list;
    private ImageView showdelete;
    private Context context;
    private ImageView mImageView;
    private boolean isShowDelete;
    LayoutInflater layoutInflater;
    /**
     * Path appended to Constant.SERVER_DOWNLOAD. The image URL is that base, this path and "?id="
     * plus the image id, for example base + "/downLoadFile?id=42".
     */
    private String downLoadFile = "/downLoadFile";
    /**
     * Supplied and owned by the caller. This class only appends to it and never checks for
     * duplicates.
     */
    private List<String> deleteList;
    
    public AppointImageModifyAdapter(Context context, List<MedicalRecordImgBean> list, List<String> deleteList) {
        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
        this.deleteList = deleteList;
    }
    
    public void setlsShowDelete(Boolean isShowDelete){
        this.isShowDelete = isShowDelete;
        notifyDataSetChanged();
    }

    public int getCount() {
        // One extra slot for the add-picture cell after the images.
        return list.size() + 1;
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.appoint_add_image_activity_item, null);
        
        mImageView = (ImageView) view.findViewById(R.id.appoint_add_image_item);
        showdelete = (ImageView) view.findViewById(R.id.appoint_add_image_delete);
        if (position < list.size()) {
            // 有id的图片从服务器下载，否则显示本地图片
            if (StringUtil.notEmpty(list.get(position).getId())) {
                String url = Constant.SERVER_DOWNLOAD + downLoadFile + "?id="
                        + list.get(position).getId();
                ImageUtil.loadImage(mImageView, url, context);
            } else {
                mImageView.setImageBitmap(list.get(position).getBitmap());
            }
            showdelete.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
        }else{
            mImageView.setBackgroundResource(R.drawable.icon_addpic_unfocused);
        }
        
        showdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only ids of server images are recorded. Items with an empty id have nothing
                // stored under an id, so removing them from the list is enough.
                if (StringUtil.notEmpty(list.get(position).getId())) {
                    deleteList.add(list.get(position).getId());
                }
                // The id is read before removal because list.remove shifts every later item down
                // one index.
                list.remove(position);
                notifyDataSetChanged();
            }
        });
        
        return view;
    }
}
