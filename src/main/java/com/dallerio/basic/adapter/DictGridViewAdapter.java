package com.dallerio.basic.adapter;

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
import com.dallerio.basic.bean.json.MenuDictDetail;
import com.dallerio.common.Constant;
import com.dallerio.util.StringUtil;

import java.util.List;

/**
 * 分类菜单的格子：图标与名称。
 */
public class DictGridViewAdapter extends BaseAdapter {

	private List<MenuDictDetail> listData;
	private Context mContext;
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_stub)
			.showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.ic_error)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public DictGridViewAdapter(List<MenuDictDetail> listData, Context mContext) {
		this.listData = listData;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.basic_dictgridviewadapter_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.headimage);
			holder.textView = (TextView) convertView.findViewById(R.id.gridview_textview);
			convertView.findViewById(R.id.delete_image).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MenuDictDetail md = listData.get(position);
		holder.textView.setText(md.getMenuDetail());
		// 图标路径是相对服务器根目录的
		if (StringUtil.isEmpty(md.getMenuIcon())) {
			holder.imageView.setImageResource(R.drawable.ic_empty);
		} else {
			ImageLoader.getInstance().displayImage(Constant.SERVER_ROOT + md.getMenuIcon(), holder.imageView, options);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
		TextView textView;
	}
}
