/*
 * Feeds a list view with one row per floor of a building. Each row shows the floor number with an
 * "F" suffix, a server-hosted floor image when a path exists, the first department name when one
 * exists, and an expandable block listing every area with its departments. That block is filled by
 * running BuildInpItemAdapter over the floor's areas and adding each returned view straight into
 * the row's linear layout. Which row is expanded or collapsed comes from the clickNum string set
 * through setClickNum and read on each getView call. Tapping the image or the navigation text
 * opens FloatNoActivity with the floor's image path.
 */
package com.dallerio.guide.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvaVo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dallerio.common.Constant;
import com.dallerio.guide.bean.FloorAreaBean;
import com.dallerio.guide.bean.FloorDeptBean;
import com.dallerio.guide.bean.FloorNoBean;
import com.dallerio.hospitalnav.activity.FloatNoActivity;
import com.dallerio.util.FileUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class BuildFloorAdapter extends BaseAdapter{
	private List<FloorNoBean> list;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Process-wide Universal Image Loader singleton; loadImage configures it before each display
	 * call.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();  
    private DisplayImageOptions options;  
	/**
	 * Reassigned on every getView call, so it refers only to the most recently built row's holder.
	 */
	private ViewHolder holder = null;
	private String buildingName;//楼名称
	private BuildDeptAdapter adapter =null;
	/**
	 * Reassigned for each row in getView; after drawing it refers only to the last row's area
	 * adapter.
	 */
	private BuildInpItemAdapter inpItemAdapter = null;
	private int flag = View.GONE;
	/**
	 * Format is "position;state": the row at that position is expanded when state is 0 and
	 * collapsed otherwise. The default -1 matches no row, because positions start at 0, so every
	 * row keeps the layout's own visibility.
	 */
	private String clickNum = "-1;0";
	public BuildFloorAdapter(Context context,List<FloorNoBean> list,String buildingName){
		this.list = list;
		this.context = context;
		this.buildingName=buildingName;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so the area views added below go into a freshly
		// inflated layout each time.
		View view = inflater.inflate(R.layout.floor_item,null);
		((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS); 
		holder = new ViewHolder();
		holder.floor_no = (TextView) view.findViewById(R.id.floor_no);
		holder.floor_img = (ImageView) view.findViewById(R.id.floor_img);
		holder.show_or_hidden_re = (RelativeLayout) view.findViewById(R.id.show_or_hidden_re);
		holder.show_content_li = (LinearLayout) view.findViewById(R.id.show_content_li);
		holder.show_or_hidden_text = (TextView) view.findViewById(R.id.show_or_hidden_text);
		holder.show_or_hidden_img = (ImageView) view.findViewById(R.id.show_or_hidden_img);
		holder.show_or_hidden_use_text = (TextView) view.findViewById(R.id.show_or_hidden_use_text);
		holder.show_area_list = (TextView) view.findViewById(R.id.show_area_list);
		flag = holder.show_content_li.getVisibility();
		// Splitting "3;0" gives num 3 and yx 0, so row 3 is drawn expanded with the up arrow,
		// while "3;1" collapses it. A value with no ';' or a non-numeric part throws here and
		// breaks drawing of every row.
		int num =Integer.valueOf(clickNum.split(";")[0]);
		int yx = Integer.valueOf(clickNum.split(";")[1]);
		if(num==position){
			if(yx==0)
			{
				holder.show_content_li.setVisibility(View.VISIBLE);
				holder.show_or_hidden_text.setText("收起");
				holder.show_or_hidden_img.setImageResource(R.drawable.up_arrow);
				flag = View.VISIBLE;
			}
			else
			{
				holder.show_content_li.setVisibility(View.GONE);
				holder.show_or_hidden_text.setText("展开");
				holder.show_or_hidden_img.setImageResource(R.drawable.down_arrow);
				flag = View.GONE;
			}
		}
		// The image and the navigation text both open the same floor screen with the floor path
		// under "imagePaths". FLAG_ACTIVITY_NEW_TASK lets the start succeed when the adapter's
		// context is not an Activity.
		holder.floor_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FloatNoActivity.class);
		        Bundle bundle = new Bundle();
		        bundle.putString("imagePaths", list.get(position).getFloorPath());
		        intent.putExtras(bundle);
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				
			}
		});
		holder.show_or_hidden_use_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FloatNoActivity.class);
		        Bundle bundle = new Bundle();
		        bundle.putString("imagePaths", list.get(position).getFloorPath());
		        intent.putExtras(bundle);
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		// String concatenation turns floorNo "3" into "3F", and a null floorNo into "nullF".
		holder.floor_no.setText(list.get(position).getFloorNo()+"F");
		// A null path is treated like an empty one, and either case hides the image and the
		// navigation text instead of loading anything.
		String imgSrc = list.get(position).getFloorPath()==null?"":list.get(position).getFloorPath().toString();
		if(!"".equals(imgSrc)){
			loadImage(list.get(position).getFloorPath(),holder.floor_img);
		}
		else
		{
			holder.floor_img.setVisibility(View.GONE);
			holder.show_or_hidden_use_text.setVisibility(View.GONE);
		}
		
		// A floor without areas, or whose first area has no departments, leaves the name empty.
		// A null name throws while the row is drawn.
		if (list.get(position).getArea() != null && !list.get(position).getArea().isEmpty()
				&& list.get(position).getArea().get(0).getDeptNameList() != null
				&& !list.get(position).getArea().get(0).getDeptNameList().isEmpty()) {
			holder.show_area_list.setText(list.get(position).getArea().get(0).getDeptNameList().get(0).getDeptName().toString());//默认展示该楼层第一科室的名称
		}
		// The expandable part lists every area of the floor with its departments.
		inpItemAdapter = new BuildInpItemAdapter(context, list.get(position).getArea());
		// The null check comes before getCount, which calls size() on the list and would throw for
		// a floor with no area list.
		for (int i = 0; list.get(position).getArea() != null && i < inpItemAdapter.getCount(); i++) {
			holder.show_content_li.addView(inpItemAdapter.getView(i, null, holder.show_content_li));
		}
		
		return view;
	} 
	
	/**
	 * Joins Constant.SERVER_COMM and the relative path with "/", so "maps/3.png" becomes
	 * SERVER_COMM + "/maps/3.png". The loader shows the stub, empty or error drawable while
	 * loading or on failure.
	 */
	private void loadImage(String imgSrc,ImageView targetImageView) {  
        // Initialisation runs on every image load, and the options are rebuilt into the shared
        // field each time.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        options=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub) //设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.ic_empty)//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.ic_error) //设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) //设置是否考虑JPEG图像EXIF参数（旋转，翻转）

		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型

		.build();
        String s= Constant.SERVER_COMM+"/"+imgSrc;
        imageLoader.displayImage(s, targetImageView, options);
  
    } 
	
	static class ViewHolder{
		ImageView  floor_img;
		TextView floor_no;
		TextView show_area_list;//显示科室名称
		TextView show_or_hidden_text;//显示是否展开或收起文本
		TextView show_or_hidden_use_text;//显示红色对勾使用导航
		ImageView show_or_hidden_img;//显示是否展开或收起image
		RelativeLayout  show_or_hidden_re;//点击展开或收起relative布局
		LinearLayout show_content_li;//展开或收起布局
		
	}
	/**
	 * The new value is read only when rows are next built in getView, so it shows after the list
	 * redraws.
	 */
	public void setClickNum(String clickNum)
	{
		this.clickNum = clickNum;
	}
	/**
	 * Decodes a file path into a Bitmap. Returns null if the file is missing or cannot be decoded.
	 * The stream is closed before returning.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null ;
		FileInputStream fis = null;
		 try {
		      fis = new FileInputStream(url);
		      bitmap  = BitmapFactory.decodeStream(fis); //把流转化为Bitmap图片

		 } catch (FileNotFoundException e) {
		      e.printStackTrace();
		 } finally {
		      FileUtils.closeQuietly(fis);
		 }
		 return bitmap ;
	    }
	 /**
	  * Opens a blocking HTTP connection on the calling thread and decodes the response body. A
	  * malformed URL returns null before connecting, and an IOException or undecodable data also
	  * leaves the result null.
	  */
	 public static Bitmap getHttpBitmap(String url) {
		 URL myFileUrl = null;
		Bitmap bitmap = null;
		Log.d("图片url：", url);
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (myFileUrl == null) {
			return null;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;

	}
}
