/*
 * Lists doctors or registration labels for a department, one row per entry, and each row holds a
 * nested ClinicItemAdapter that lists that entry's schedulings. getView picks a branch per row:
 * entries with category "2" and doctor info show the doctor's title, specialty, name and photo,
 * while all others show only the label and a placeholder photo. deptCode and deptName come from
 * setters and should be set before rows are built or clicked, because the label branch and the
 * click handler read them from the fields at that time. Tapping a row's detail area opens
 * DoctorDetailInfoActivity with either the doctor code or the label.
 */
package com.dallerio.appointment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvaVo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dallerio.appointment.activity.DoctorDetailInfoActivity;
import com.dallerio.appointment.bean.DoctorAndLabel;
import com.dallerio.appointment.bean.Scheduling;
import com.dallerio.common.Constant;
import com.dallerio.util.NaNN;
import com.dallerio.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 出诊安排界面de adapter
 */
public class ClinicAdapter extends BaseAdapter{

	/**
	 * Entries backing the rows. The constructor replaces this with the caller's list, so getCount,
	 * getItem and the click handlers all read that list.
	 */
	private List<DoctorAndLabel> list = new ArrayList<DoctorAndLabel>();
	/**
	 * Reassigned on every getView call, so it refers only to the most recently built row.
	 */
	private ViewHolder holder;
	private Context context;
	private LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	/**
	 * Like items below, overwritten for each row; every row's nested list keeps its own adapter
	 * instance.
	 */
	private ClinicItemAdapter clinicItemAdapter = null;
	private List<Scheduling> items= new ArrayList<Scheduling>();
	private String deptCode;
	private String deptName;
	private String authorityId;
	/**
	 * authorityId is passed unchanged to every nested ClinicItemAdapter and into the detail-screen
	 * extras.
	 */
	public ClinicAdapter(List<DoctorAndLabel> list,Context context,String authorityId){
		this.list = list;
		this.context = context;
		this.authorityId = authorityId;
		inflater = LayoutInflater.from(this.context);
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		// A fresh row is inflated on each call and convertView is not reused, so each row gets its
		// own listener and its own nested adapter.
		convertView = inflater.inflate(R.layout.clinic_activity_list_item, null);
		holder = new ViewHolder();
		holder.doctor_name = (TextView) convertView.findViewById(R.id.doctor_name);
		holder.doctor_title = (TextView) convertView.findViewById(R.id.doctor_title);
		holder.good_at_txt = (TextView) convertView.findViewById(R.id.good_at_txt);
		holder.clinic_list = (ListViewForScrollView) convertView.findViewById(R.id.clinic_list_zjb);
		holder.photo = (ImageView) convertView.findViewById(R.id.photo);
		holder.clinic_item_empty = (TextView) convertView.findViewById(R.id.clinic_item_empty);
		holder.doctor_detail_btn = (RelativeLayout) convertView.findViewById(R.id.doctor_detail_btn);
		
		holder.doctor_detail_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,DoctorDetailInfoActivity.class);
				// Category "2" sends the doctor's code with an empty label. Any other category
				// sends an empty code and the entry's label, so the detail screen gets exactly one
				// of the two.
				Bundle bundle = new Bundle();
				//判断 挂号类型
				if("2".equals(list.get(position).getCategory())){
					bundle.putSerializable("doctorCode", list.get(position).getCode());
					bundle.putSerializable("lable", "");
				}else{
					bundle.putSerializable("doctorCode", "");
					bundle.putSerializable("lable", list.get(position).getLabel());
				}
				// The department fields are read at click time, so values set through setDeptCode
				// and setDeptName after the row was built still apply.
				bundle.putSerializable("deptCode", deptCode);
				bundle.putSerializable("deptName", deptName);
				bundle.putSerializable("authorityId", authorityId);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		//判断 挂号类型
		if("2".equals(list.get(position).getCategory()) && list.get(position).getDoctorInfoBean()!=null){
			// This branch needs both category "2" and non-null doctor info. A category "2" entry
			// without doctor info falls to the label branch, which reads getLableBean instead.
			holder.doctor_title.setText(list.get(position).getDoctorInfoBean().getPost()==null?"":list.get(position).getDoctorInfoBean().getPost());
			// The specialty is shown with the "擅长：" prefix only when NaNN.isNotNull accepts it;
			// otherwise the text is set empty.
			if (NaNN.isNotNull(list.get(position).getDoctorInfoBean().getSpeciality())) {
				StringBuffer spb = new StringBuffer("擅长：");
				spb.append(list.get(position).getDoctorInfoBean().getSpeciality());
				holder.good_at_txt.setText(spb.toString());//擅长
			}else{
				holder.good_at_txt.setText("");
			}
			holder.doctor_name.setText(list.get(position).getDoctorInfoBean().getName()==null?"":list.get(position).getDoctorInfoBean().getName());
			items = list.get(position).getDoctorInfoBean().getScheduling();
			clinicItemAdapter = new ClinicItemAdapter(items, context, authorityId);
			// The nested adapter takes department and doctor identity from the doctor info, not
			// from this adapter's deptCode and deptName fields; the doctor code comes from
			// getEmpNo.
			clinicItemAdapter.setDeptCode(list.get(position).getDoctorInfoBean().getDeptCode());
			clinicItemAdapter.setDoctorName(list.get(position).getDoctorInfoBean().getName());
			clinicItemAdapter.setDeptName(list.get(position).getDoctorInfoBean().getDeptName());
			clinicItemAdapter.setDoctorCode(list.get(position).getDoctorInfoBean().getEmpNo());
			holder.clinic_list.setAdapter(clinicItemAdapter);
			loadImage(list.get(position).getDoctorInfoBean().getPhoto(),holder.photo);
		}else{
			holder.doctor_title.setText("");
			holder.good_at_txt.setText("");
			holder.doctor_name.setText(list.get(position).getLabel()==null?"":list.get(position).getLabel());
			items = list.get(position).getLableBean().getSchedulings();
			clinicItemAdapter = new ClinicItemAdapter(items, context, authorityId);
			// Label rows have no doctor, so the nested adapter gets an empty doctor name and code,
			// plus this adapter's department fields.
			clinicItemAdapter.setDeptCode(deptCode);
			clinicItemAdapter.setDoctorName("");
			clinicItemAdapter.setDoctorCode("");
			clinicItemAdapter.setDeptName(deptName);
			holder.clinic_list.setAdapter(clinicItemAdapter);
			
			// The placeholder is set as the background, not as the image content.
			holder.photo.setBackgroundResource(R.drawable.doctor_not);
		}
		
		return convertView;
	}

	/**
	 * Holds the row's views, looked up once in getView; clinic_list is the nested schedule list.
	 */
	static class ViewHolder {
		TextView doctor_name,doctor_title,good_at_txt,clinic_item_empty;
		ImageView photo;
		ListViewForScrollView clinic_list;
		RelativeLayout doctor_detail_btn;
	}
	
	/**
	 * Shows the server photo when imgUrl is non-empty; for null or empty it sets the placeholder
	 * background.
	 */
	private void loadImage(String imgUrl,ImageView imageView){
		if (imgUrl != null && imgUrl.length()>0) {
			this.imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
			// The same placeholder covers loading, empty URI and failure. Images are cached in
			// memory and on disk, EXIF orientation is honoured, and RGB_565 uses 2 bytes per pixel
			// instead of the 4 bytes of ARGB_8888.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.doctor_not) 	// resource
					.showImageForEmptyUri(R.drawable.doctor_not) 	// resource
					.showImageOnFail(R.drawable.doctor_not) 		// resource
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			// The stored photo value is appended to Constant.SERVER_COMM, so it must be a relative
			// path, not a full URL.
			imgUrl = Constant.SERVER_COMM+imgUrl;
			imageLoader.displayImage(imgUrl, imageView,options);
		}else{
			imageView.setBackgroundResource(R.drawable.doctor_not);
		}
	}
}
