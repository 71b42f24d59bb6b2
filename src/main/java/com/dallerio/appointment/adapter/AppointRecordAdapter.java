/*
 * Lists registration records and sets each row's actions from its paymentstatus. Status "1" offers
 * a cancel button until 15:00 on the day before the visit, and status "2" shows as cancelled.
 * Status "0" (unpaid) shows a pay button, or, once CUSTIME has passed since the record was
 * created, shows as cancelled and asks the server to set the payment status to "2". Cancelling
 * goes through a confirmation dialog, after which backPay posts the refund request through
 * GetDataTask. On flag "0", mHandler sets the bean's status to "2" and asks AppointRecordActivity
 * to refresh. startProgressDialog and stopProgressDialog share a single progressDialog field.
 */
package com.dallerio.appointment.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.appointment.activity.AppointRecordActivity;
import com.dallerio.appointment.activity.RegistrationRecordDetailNoPayActivity;
import com.dallerio.appointment.bean.ClinicBean;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;
import com.dallerio.view.CustomProgressDialog;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointRecordAdapter extends BaseAdapter {
    private Context context;
    /**
     * 20 * 60 * 1000 = 1,200,000 ms. An unpaid record older than this is treated as lapsed.
     */
    public final static int CUSTIME = 20 * 60 * 1000;//20分钟
    /**
     * Replaced on every getView call, so it only refers to the row built most recently.
     */
    private ViewHolder holder;
    private LayoutInflater inflater;
    private List<ClinicBean> list = new ArrayList<ClinicBean>();
    
    public AppointRecordAdapter(List<ClinicBean> list,Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    
    /**
     * Swaps the backing list without calling notifyDataSetChanged, so the caller must trigger the
     * redraw.
     */
    public void setList(List<ClinicBean> list){
        this.list = list;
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
        // Each row is inflated fresh, and convertView is not reused.
        View view = inflater.inflate(R.layout.appoint_records_item, null);
        holder = new ViewHolder();
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        StringBuilder sb = new StringBuilder();
        // The label is the department name (empty if null), followed by " - " and the clinic label
        // only when that label is non-null. For example, department A with label B gives "A - B",
        // and with no label just "A".
        sb.append(list.get(position).getDeptName() == null ? "" : list.get(position).getDeptName());
        if(list.get(position).getCliniclabel()!=null){
            sb.append( " - ");
            sb.append(list.get(position).getCliniclabel());
        }
        
        holder.clinic_label = (TextView) view.findViewById(R.id.clinic_label);
        holder.clinic_label.setText(sb.toString());
        holder.clinic_price = (TextView) view.findViewById(R.id.clinic_price);
        holder.clinic_price.setText(list.get(position).getCliniclocalregistfee() == null ? "" : list.get(position).getCliniclocalregistfee().toString());
        holder.clinic_date = (TextView) view.findViewById(R.id.clinic_date);
        holder.clinic_date.setText(list.get(position).getVisittime());
        holder.clinic_day = (TextView) view.findViewById(R.id.clinic_day);
        holder.backGh = (Button) view.findViewById(R.id.backGh);
        
        holder.time_desc = (TextView) view.findViewById(R.id.time_desc);
        holder.time_desc.setText(list.get(position).getClinictimedesc());
        
        // The "E" pattern formats the weekday name in the default locale. visittime must parse as
        // yyyy-MM-dd; otherwise the exception is printed and the day field stays blank.
        SimpleDateFormat sdf_ = new SimpleDateFormat("E");//星期几
        try {
            holder.clinic_day.setText(sdf_.format(sdf.parse(list.get(position).getVisittime())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.clinic_status = (TextView) view.findViewById(R.id.clinic_status);
        
        // Paid registration: the cancel button is shown first and then hidden below if the
        // deadline has passed.
        if("1".equals(list.get(position).getPaymentstatus())){
            holder.clinic_status.setText("已挂号");
            holder.backGh.setVisibility(View.VISIBLE);
            holder.backGh.setText("退号");
            final ClinicBean bean = list.get(position);
            holder.backGh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doAlertDialog(bean);
                }
            });
            String visitDate = list.get(position).getVisittime();
            SimpleDateFormat visitDate_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar c = Calendar.getInstance();
            try {
                // visittime holds only a date, so a fixed 15:00:00 is appended to fit the full
                // pattern. The day is then moved back by one, which puts the deadline at 15:00 on
                // the day before the visit.
                c.setTime(visitDate_sdf.parse(visitDate+" 15:00:00"));
                c.add(Calendar.DAY_OF_MONTH, -1);
                // Once the current time is past that deadline the cancel button is hidden. If
                // parsing fails, the button stays visible.
                if(c.getTime().getTime() < new Date().getTime()){
                    holder.backGh.setVisibility(View.GONE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            
        }else if ("2".equals(list.get(position).getPaymentstatus())){
            holder.clinic_status.setText("已退号");
        }else if ("0".equals(list.get(position).getPaymentstatus())){
            
            long nowMills = new Date().getTime();
            // If cliniccreatetime fails to parse, createMills stays 0. The computed age is then
            // the full epoch time, so the record counts as lapsed.
            long createMills = 0;
            try {
                createMills = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(list.get(position).getCliniccreatetime()).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // For example, a record created 25 minutes ago gives 1,500,000 > 1,200,000, so it
            // shows as cancelled. One created 10 minutes ago gives 600,000 and shows the pay
            // button.
            if((nowMills - createMills) > CUSTIME){
                holder.clinic_status.setText("已退号");
                // Runs each time a lapsed unpaid row is drawn. The local bean's status is not
                // changed here, only the server's.
                modifyStatus(list.get(position).getPaymentid());
                holder.backGh.setVisibility(View.GONE);
            }else{
                holder.clinic_status.setText("");
                holder.clinic_status.setVisibility(View.GONE);
                holder.backGh.setVisibility(View.VISIBLE);
                holder.backGh.setText("去缴费");
                holder.backGh.setBackgroundResource(R.drawable.border_zhaojb_green);
                holder.backGh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,RegistrationRecordDetailNoPayActivity.class);
                        Bundle bundle = new Bundle();
                        // The whole bean is passed under the key "clinicBean". The cast throws
                        // ClassCastException if ClinicBean does not implement Serializable.
                        bundle.putSerializable("clinicBean", (Serializable) list.get(position));
                        intent.putExtras(bundle);
                        context.startActivity(intent); 
                    }
                });
            }
            
        }
        holder.name = (TextView) view.findViewById(R.id.name);
        holder.name.setText(list.get(position).getPatientname());
        
        return view;
    }

    /**
     * Holds one row's view references. A new one is built on every getView call and is not stored
     * as a view tag.
     */
    static class ViewHolder{
        TextView clinic_label;
        TextView clinic_price;
        TextView clinic_date;
        TextView time_desc;
        TextView clinic_day;
        TextView clinic_status;
        TextView name;
        Button backGh;
    }
    
    /**
     * 退号
     */
    private void backPay(final ClinicBean bean) {
        // Builds the refund request from the bean's payment fields. The refund amount sent is the
        // bean's registration fee.
        JSONObject jo = new JSONObject();
        try {
            jo.put("CHARGE_TYPE", bean.getChargeType());//收费类型
            jo.put("PAYMENT_TIME", bean.getPaymenttime());//缴费时间
            jo.put("PAYMENT_ID", bean.getPaymentid());//缴费记录ID
            jo.put("REFUND_AMOUNT", bean.getCliniclocalregistfee());//退款金额
            jo.put("REFUND_BILL_NO", bean.getPaymentbillno());//退费单据号
            jo.put("REFUND_TRANS_NO", bean.getPaymenttransno());//退费流水号
            jo.put("PATIENT_ID", bean.getPatientid());//患者ID
            jo.put("VISIT_TIME", bean.getVisittime());//到诊日期
            jo.put("VISIT_NO", bean.getVisitno());//就诊序号
            
            Log.e("退号条件", jo.toString());
            
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // This form passes the bean's authority id as an extra fourth argument, while modifyStatus
        // uses the three-argument form.
        new GetDataTask(jo.toString(), "backPay", "attr",bean.getAuthorityId()){
            @Override
            protected void onPreExecute() {
                startProgressDialog();
            }

            @Override
            protected void onPostExecute(String result) {
                Log.e("退号", result);
                stopProgressDialog();
                try {
                    // An empty result only closes the dialog. Flag "0" counts as success, and any
                    // other flag or unparseable JSON shows the network-failure toast.
                    if(StringUtil.notEmpty(result)){
                        String flag = new JSONObject(result).getString("flag");
                        if("0".equals(flag)){
                            // Success is handed to mHandler as message 1 carrying the bean, so
                            // handleMessage does the status change and the refresh.
                            Message msg = mHandler.obtainMessage();
                            msg.obj = bean;
                            msg.what = 1;
                            mHandler.sendMessage(msg);
                        }else {
                            Utils.show(context, "网络连接失败!");
                        }
                    }
                } catch (JSONException e2) {
                    Utils.show(context, "网络连接失败!");
                } 
                
            }

        }.execute();
    }
    
    /**
     * Confirmation step for cancelling: only the positive button calls backPay, and the negative
     * one just closes the dialog.
     */
    private void doAlertDialog(final ClinicBean bean){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("确定要退号吗？");
        builder.setPositiveButton("是",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        backPay(bean);
                    }
                });
        builder.setNegativeButton("否",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Created lazily and set back to null on stop, so each start after a stop builds a new dialog.
     * A second start without a stop re-shows the same instance.
     */
    private CustomProgressDialog progressDialog = null;
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(context);
            progressDialog.setMessage("正在加载中...");
        }

        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    
    /**
     * 超时条件修改缴费状态
     * @param paymentId
     */
    private void modifyStatus(String paymentId){
        
        // Sets the payment to status "2", the same value the list shows as cancelled. The result
        // is only logged or toasted, and the local bean keeps its status.
        JSONObject jo = new JSONObject();
        try {
            jo.put("paymentId", paymentId);//缴费记录ID
            jo.put("paymentStatus", "2");//缴费状态
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Log.e("修改挂号状态", jo.toString());
        // The empty onPreExecute means no progress dialog is shown, so this update runs without
        // any visible indicator.
        new GetDataTask(jo.toString(), "modifyMyPaymentStatus", "attr") {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected void onPostExecute(String result) {
                if(StringUtil.empty(result)){
                   Log.e("modifyMyPaymentStatus", "修改挂号状态失败");
                   return;
                }
                try {
                    String flag = new JSONObject(result).getString("flag");
                    if("0".equals(flag)){
                        Log.e("modifyMyPaymentStatus", "修改挂号状态成功");
                     }else {
                         Log.e("modifyMyPaymentStatus", "修改挂号状态失败");
                    }
                } catch (JSONException e) {
                    // A malformed response shows a generic error toast, while an empty one is only
                    // logged.
                    Utils.show(context, "程序异常");
                }
            }
        }.execute();
     }
    
    /*********** Handler ***********/
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // backPay sends message 1 on success. Message 2 closes any progress dialog still
            // showing and reports a network failure.
            switch (msg.what) {
            case 1:
                Utils.show(context,"退号成功");
                ClinicBean bean = (ClinicBean) msg.obj;
                // The bean is updated in place, so its row renders as cancelled after
                // AppointRecordActivity handles REFRESH through its static handler.
                bean.setPaymentstatus("2");
                AppointRecordActivity.handler.sendEmptyMessage(AppointRecordActivity.REFRESH);
                break;
            case 2:
                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                Utils.show(context, "网络连接失败!");
                break;
            default:
                break;
            }
        }
    };
}
