/*
 * Lists doctors with photo, name, title and speciality from DoctorSimpleBean entries, recycling
 * rows through a ViewHolder. getView fills the text views and hands the photo path to loadImage,
 * which loads it with Universal Image Loader from the server address or falls back to a default
 * avatar. Every field is set on each call, so a recycled row never keeps the previous doctor's
 * values.
 */
package com.dallerio.department.adapter;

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
import com.dallerio.common.Constant;
import com.dallerio.department.bean.DoctorSimpleBean;
import com.dallerio.util.NaNN;

import java.util.List;

/**
 * 医生列表适配器：照片、姓名、职称和擅长。
 */
public class DoctorAdapter extends BaseAdapter {

	private Context context;

	private List<DoctorSimpleBean> list;

	private LayoutInflater inflater;

	/**
	 * The shared Universal Image Loader singleton; loadImage initialises it before each display
	 * call.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions options;

	public DoctorAdapter(Context context, List<DoctorSimpleBean> list) {
		this.context = context;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.doctor_list_item, null);
			holder = new ViewHolder();
			holder.photo_doctor_item = (ImageView) convertView.findViewById(R.id.photo_doctor_item);
			holder.name_doctor_item = (TextView) convertView.findViewById(R.id.name_doctor_item);
			holder.post_doctor_item = (TextView) convertView.findViewById(R.id.post_doctor_item);
			holder.shanchang_doctor_item = (TextView) convertView.findViewById(R.id.shanchang_doctor_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DoctorSimpleBean bean = list.get(position);
		holder.name_doctor_item.setText(bean.getName() == null ? "" : bean.getName());
		holder.post_doctor_item.setText(bean.getPost() == null ? "" : bean.getPost());
		// The speciality is shown after its label prefix only when NaNN.isNotNull accepts it;
		// otherwise the text is cleared so a reused row does not show another doctor's speciality.
		if (NaNN.isNotNull(bean.getSpeciality())) {
			holder.shanchang_doctor_item.setText("擅长：" + bean.getSpeciality());
		} else {
			holder.shanchang_doctor_item.setText("");
		}
		loadImage(bean.getPhoto(), holder.photo_doctor_item);
		return convertView;
	}

	/**
	 * 照片为服务器相对路径，拼在 Constant.SERVER_COMM 之后加载；没有照片时显示默认头像。
	 */
	private void loadImage(String imgUrl, ImageView imageView) {
		if (imgUrl != null && imgUrl.length() > 0) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.doctor_not)
					.showImageForEmptyUri(R.drawable.doctor_not)
					.showImageOnFail(R.drawable.doctor_not)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			// The relative path is appended to Constant.SERVER_COMM with no separator, e.g. a
			// photo "img/a.jpg" loads from SERVER_COMM + "img/a.jpg". The default avatar shows
			// while loading, on failure and for an empty URI. Images are cached in memory and on
			// disk, and RGB_565 uses 2 bytes per pixel instead of 4.
			imageLoader.displayImage(Constant.SERVER_COMM + imgUrl, imageView, options);
		} else {
			imageView.setImageResource(R.drawable.doctor_not);
		}
	}

	static class ViewHolder {
		ImageView photo_doctor_item;
		TextView name_doctor_item;
		TextView post_doctor_item;
		TextView shanchang_doctor_item;
	}

}
