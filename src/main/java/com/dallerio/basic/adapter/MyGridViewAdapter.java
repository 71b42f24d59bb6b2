/*
 * Shows menu shortcuts in a grid, each cell with an icon, its detail text and a delete badge that
 * appears only while flag is true. Cells reuse convertView through a ViewHolder. An icon with a
 * path is loaded by Universal Image Loader from Constant.SERVER_ROOT plus that path, and a cell
 * without one gets a local add drawable. Pressing the badge reports the cell's last bound position
 * to RemoveItemCallBack; the adapter does not change its list itself.
 */
package com.dallerio.basic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvaVo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dallerio.basic.bean.json.MenuHomeDetail;
import com.dallerio.common.Constant;
import com.dallerio.util.StringUtil;

import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {

    private List<MenuHomeDetail> listData;
    /**
     * When true every cell shows its delete badge; setFlag does not redraw, so
     * notifyDataSetChanged is needed before the change shows.
     */
    private boolean flag;
    private Context mContext;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;
    private RemoveItemCallBack removeCallBack;

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public MyGridViewAdapter(List<MenuHomeDetail> listData, Context mContext, boolean flag, RemoveItemCallBack removeCallBack) {
        this.listData = listData;
        this.mContext = mContext;
        this.flag = flag;
        this.removeCallBack = removeCallBack;
    }

    public List<MenuHomeDetail> getListData() {
        return listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int location = position;
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.basic_dictgridviewadapter_item, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.headimage);
            holder.textView = (TextView) convertView.findViewById(R.id.gridview_textview);
            holder.deleteImage = (ImageView) convertView.findViewById(R.id.delete_image);
            final ViewHolder currentHolder = holder;
            holder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the holder follows the view when it is recycled, so read the position bound last
                    if (removeCallBack != null) removeCallBack.removeCallBack(currentHolder.position);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Written on every bind, reused views included, because the badge's click reads it.
        holder.position = location;
        // Forces a reused cell back to visible, whatever state it was left in.
        convertView.setVisibility(View.VISIBLE);
        holder.deleteImage.setVisibility(flag ? View.VISIBLE : View.GONE);

        MenuHomeDetail mb = listData.get(position);
        // An empty icon path falls back to basic_home_add without any network request.
        if (StringUtil.isEmpty(mb.getMenuIcon())) holder.imageView.setImageResource(R.drawable.basic_home_add);
        else loadImage(mb.getMenuIcon(), holder.imageView);
        holder.textView.setText(mb.getMenuDetail());
        return convertView;

    }

    static class ViewHolder {
        ImageView imageView;
        TextView textView;
        ImageView deleteImage;
        int position;
    }

    private void loadImage(String url, ImageView imageView) {
        // The shared loader is initialized with default settings and the display options are
        // rebuilt on every icon request, before the display call.
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        // While loading the options show ic_stub, for an empty URI ic_empty and on failure
        // ic_error; images are cached in memory and on disk, EXIF orientation is honoured and
        // bitmaps decode as RGB_565.
        options = new DisplayImageOptions.Builder().
                showImageOnLoading(R.drawable.ic_stub).
                showImageForEmptyUri(R.drawable.ic_empty).
                showImageOnFail(R.drawable.ic_error).
                cacheInMemory(true).cacheOnDisk(true).
                considerExifParams(true).
                bitmapConfig(Bitmap.Config.RGB_565).
                build();
        // The icon path is appended straight to the root with no separator added, so one of the
        // two must supply the slash.
        StringBuilder sb = new StringBuilder(String.valueOf(Constant.SERVER_ROOT)).append(url);
        imageLoader.displayImage(sb.toString(), imageView, options);
    }

    /**
     * Implemented by the host; pos is the adapter position the pressed cell was last bound to.
     */
    public interface RemoveItemCallBack {

        public abstract void removeCallBack(int pos);
    }

}
