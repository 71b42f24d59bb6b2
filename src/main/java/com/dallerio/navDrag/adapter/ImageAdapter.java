/*
 * Binds the menu list to grid cells, each with an icon, a title and a delete button. It keeps the
 * list instance it is given, so its own reordering and the caller's removals act on one shared
 * list. holdPosition, isChanged, ShowItem and delPosition record the dragged cell and the
 * delete-marked cell, and getView reads them on every draw. exchange, showDropItem, displayDelImg
 * and hideDelImg set this state, and all of them except showDropItem then call
 * notifyDataSetChanged to redraw.
 */
package com.dallerio.navDrag.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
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

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	private int holdPosition;//拖动的位置
	private boolean isChanged = false;
	private boolean ShowItem = false;// 不显示
	/**
	 * -2 marks "no cell selected for deletion"; positions start at 0, so it never matches a real
	 * cell.
	 */
	private int delPosition = -2;
	
	private LayoutInflater inflater; // 视图容器
	/** 菜单项列表 **/
	private List<MenuHomeDetail> navList = new ArrayList<MenuHomeDetail>();
	private RemoveItemCallBack removeCallBack;
	  //图片加载类
      protected ImageLoader imageLoader = ImageLoader.getInstance();  
      //加载请求
      protected DisplayImageOptions options;
      
	public ImageAdapter(Context c, List<MenuHomeDetail> navL,RemoveItemCallBack removeCallBack) {
		mContext = c;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.navList = navL;
		this.removeCallBack=removeCallBack;
	}

	/** 获取菜单项的个数 **/
	@Override
	public int getCount() {
		return navList.size();
	}

	/** 获取指定位置的菜单项 **/
	@Override
	public Object getItem(int position) {
		return navList.get(position);
	}

	/** 获取菜单项ID **/
	@Override
	public long getItemId(int position) {
		return position;
	}
	/** 加载控件  */
	private class ViewHolder {
		ImageView phone_function_pic;
		ImageView delete_image;
		TextView phone_function_name;
		int position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Captured as a final copy so the delete listener reports the position this view was built
		// for.
		final int location = position;
		// A fresh view is inflated on every call and convertView is ignored, so a gray background
		// or visible delete icon can never carry over from another position's recycled cell.
		convertView = inflater.inflate(R.layout.gridview_item, null);
    	final ViewHolder holder = new ViewHolder();
		holder.phone_function_pic = (ImageView) convertView.findViewById(R.id.function_view);
		holder.phone_function_name = (TextView) convertView.findViewById(R.id.function_name);
		holder.delete_image = (ImageView) convertView.findViewById(R.id.delete_image);
		holder.position=position;
		convertView.setTag(holder);
		MenuHomeDetail h=navList.get(position);

		// A missing or empty icon shows the built-in add image instead of a server request.
		if(StringUtil.isEmpty(h.getMenuIcon())){
			holder.phone_function_pic.setImageResource(R.drawable.basic_home_add);
		}else{
			loadImage(h.getMenuIcon(),holder.phone_function_pic);
		}
		holder.phone_function_name.setText(h.getMenuDetail());
		Log.e("getMenuDetail",h.getMenuDetail());
		// 拖动中的格子先隐藏，放下后再显示
		if (isChanged && (position == holdPosition)) {
			// Once showDropItem(true) has been called, the next draw of the held cell makes it
			// visible and clears isChanged and holdPosition, so the drop state resets only through
			// a redraw.
			if (!ShowItem) {
				convertView.setVisibility(View.INVISIBLE);
			} else {
				convertView.setVisibility(View.VISIBLE);
				isChanged = false;
				holdPosition = -2;
			}
		}
		if (position == delPosition) {
			convertView.setBackgroundColor(Color.parseColor("#EEEEEE"));// 长按删除状态的item设置为灰色
			holder.delete_image.setVisibility(View.VISIBLE);
		}
		holder.delete_image.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(removeCallBack!=null){
					removeCallBack.removeCallBack(location);
				}
			}});
		return convertView;
	}

	/**
	 * Moves one item to endPosition. For [A,B,C,D] with start 1 and end 3, adding at 4 gives
	 * [A,B,C,D,B] and removing 1 gives [A,C,D,B]. For start 3 and end 1, adding at 1 gives
	 * [A,D,B,C,D] and removing 4 gives [A,D,B,C]. Equal positions take the else branch and leave
	 * the list unchanged.
	 */
	public void exchange(int startPosition, int endPosition) {
		holdPosition = endPosition;
		Object startObject = getItem(startPosition);// 得到起始位置的对象值

		if (startPosition < endPosition) {//向后拖动
			navList.add(endPosition + 1, (MenuHomeDetail)startObject);
			navList.remove(startPosition);
		} else {//向前拖动
			navList.add(endPosition, (MenuHomeDetail)startObject);
			navList.remove(startPosition + 1);
		}
		isChanged = true;
		// Any delete mark is cleared, since after the move its position would point at a different
		// item.
		delPosition = -2;
		this.notifyDataSetChanged();
	}

	/**  
	 * 更新拖动时的gridView  
	 * @param showItem   
	 */
	public void showDropItem(boolean showItem) {
		ShowItem = showItem;
	}

	/** 
	 * 隐藏长按状态的时候的删除按钮（即删除状态）  
	 */
	public void hideDelImg() {
		delPosition = -2;// 删除状态取消
		this.notifyDataSetChanged();
	}

	/**  
	 * 显示删除按钮
	 */
	public void displayDelImg(int deposition) {
		delPosition =deposition; //在显示删除图片的时候给delposition赋值
		this.notifyDataSetChanged();
	}
	public interface RemoveItemCallBack{
		void removeCallBack(int position);
	}

	private void loadImage(String photos, ImageView img) {
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// Options are rebuilt on every load. They show stub, empty and error images for loading,
		// blank URI and failure, cache in memory and on disk, and decode as RGB_565, which uses
		// two bytes per pixel instead of ARGB_8888's four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		// Icon values are treated as paths under Constant.SERVER_ROOT; a value that is already a
		// full URL would be prefixed again.
		String uri =Constant.SERVER_ROOT+photos;
		
		imageLoader.displayImage(uri, img, options);
	}

	
}
