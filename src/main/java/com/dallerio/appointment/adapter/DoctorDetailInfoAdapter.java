/*
 * Lists a doctor's schedulings on the detail screen; each row shows date, weekday and time slot
 * together, the hl text, the fee and a register button enabled by the remaining count. A click
 * first needs a logged-in user, read from the "userInfo" shared preferences, and otherwise sends
 * the user to LoginActivity. Logged-in users must pass a noon cut-off for today's "上午" slots, then
 * reach RegistrationRecordInfoConfirmActivity with the scheduling and the identity values set
 * through the setters. doAlertDialog offers to open BindPidActivity.
 */
package com.dallerio.appointment.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.appointment.activity.RegistrationRecordInfoConfirmActivity;
import com.dallerio.appointment.bean.Scheduling;
import com.dallerio.basic.activity.BindPidActivity;
import com.dallerio.basic.activity.LoginActivity;
import com.dallerio.util.NaNN;
import com.dallerio.util.Utils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 医生详情adp,出诊安排界面de adapter
 */ 
public class DoctorDetailInfoAdapter extends BaseAdapter{

	private List<Scheduling> list = new ArrayList<Scheduling>();
	private ViewHolder holder;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Pattern "E" formats the weekday name in the device's default locale; sdf2 parses the
	 * scheduling date that the weekday is taken from.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("E");
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * authorityId comes from the constructor and the other four from setters; all are read at
	 * click time.
	 */
	private String doctorCode,deptName,doctorName,deptCode,authorityId;
	
	public void setDoctorCode(String doctorCode) {
		this.doctorCode = doctorCode;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}
	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}
	/**
	 * The argument order differs from ClinicItemAdapter: authorityId comes before context.
	 */
	public DoctorDetailInfoAdapter(List<Scheduling> list,String authorityId,Context context){
		this.list = list;
		this.authorityId = authorityId;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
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
		convertView = inflater.inflate(R.layout.doctor_detail_info_item, null);
		holder = new ViewHolder();
		holder.time_detail = (TextView) convertView.findViewById(R.id.time_detail);
		holder.clinic_desc_detail = (TextView) convertView.findViewById(R.id.clinic_desc_detail);
		holder.clinic_fee_detail = (TextView) convertView.findViewById(R.id.clinic_fee_detail);
		holder.guahao_btn_detail = (TextView) convertView.findViewById(R.id.guahao_btn_detail);
		
		// Builds "date weekday slot" joined by single spaces; a null date or slot adds an empty
		// part instead.
		StringBuilder build = new StringBuilder(list.get(position).getClinic_date()==null?"":list.get(position).getClinic_date());
		build.append(" ");
		try {
			// A date not in yyyy-MM-dd form throws ParseException, and a null date throws
			// NullPointerException. Both are caught, so the weekday is left out and two spaces
			// stay side by side; for example, a null date with slot "上午" gives two spaces followed
			// by "上午".
			build.append(sdf.format(sdf2.parse(list.get(position).getClinic_date())));
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		build.append(" ");
		build.append(list.get(position).getTime_desc()==null?"":list.get(position).getTime_desc());
		holder.time_detail.setText(build.toString());
		
		holder.clinic_fee_detail.setText(list.get(position).getFee()+"元");
		holder.clinic_desc_detail.setText(list.get(position).getHl()==null?"":list.get(position).getHl());
		// Same rule as the schedule list: a count of zero or less shows the slot as full and adds
		// no click handler.
		int num = Integer.parseInt(list.get(position).getNum());
		if (num <= 0) {
			holder.guahao_btn_detail.setText("挂满");
			holder.guahao_btn_detail.setBackgroundResource(R.drawable.border_zhaojb_gray);
		}else{
			holder.guahao_btn_detail.setText("挂号");
			holder.guahao_btn_detail.setBackgroundResource(R.drawable.border_zhaojb_green);
			holder.guahao_btn_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//判断是否登录
					SharedPreferences share = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
					String userId = share.getString("userId", null);
					// When NaNN.isNull accepts the stored user id (a missing key yields null), the
					// login screen opens with its origin set to "DOCTOR" and a prompt is shown; no
					// registration happens on this tap.
					if(NaNN.isNull(userId)){
						LoginActivity.setFROM("DOCTOR");
						context.startActivity(new Intent(context, LoginActivity.class));
						Utils.show(context, "您还未登录，请先登录后再操作");
					}else{
						share.getString("bindingInfo", null);
						//根据当天日期是否可以进行挂号
						Date date = new Date();
						//年月日
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						boolean isdata = sdf.format(date).equals(list.get(position).getClinic_date());
						// The cut-off here is 12:00, half an hour later than in ClinicItemAdapter,
						// and no evening or emergency windows are checked.
						date.setHours(12);
						date.setMinutes(0);
						date.setSeconds(0);
						// Example: a "上午" slot dated today is refused when tapped at 12:10. The
						// same slot dated tomorrow is never refused here, because isdata is false.
						if ("上午".equals(list.get(position).getTime_desc()) && new Date().after(date) && isdata) {//12:00以后
							Utils.show(context, "挂号时间已过");
							return;
						}
						//挂号信息确认页面
						Bundle bundle = new Bundle();
						bundle.putSerializable("deptName", deptName);
						bundle.putSerializable("deptCode", deptCode);
						bundle.putSerializable("doctorName", doctorName);
						bundle.putSerializable("doctorCode", doctorCode);
						// Passed as the whole Scheduling object, so the cast requires Scheduling
						// to be Serializable.
						bundle.putSerializable("scheduling", (Serializable) list.get(position));
						bundle.putSerializable("authorityId", authorityId);
						Intent intent = new Intent(context,RegistrationRecordInfoConfirmActivity.class);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}
			});
		}
		
		return convertView;
	}

	/**
	 * Builds and shows a two-button dialog: the positive button dismisses it and opens
	 * BindPidActivity, and the negative button only dismisses it.
	 */
	private void doAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);  
		builder.setTitle("提示");
	    builder.setMessage("您还没有绑定就诊卡号,是否立即绑定?");
		builder.setPositiveButton("立即绑定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(context,BindPidActivity.class);
				context.startActivity(intent);
			}
		});
		builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * View references for one row, looked up in getView.
	 */
	static class ViewHolder {
		TextView time_detail,clinic_desc_detail,clinic_fee_detail, guahao_btn_detail;
	}
}
