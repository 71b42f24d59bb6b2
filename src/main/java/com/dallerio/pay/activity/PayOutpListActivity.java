/*
 * Shows the unpaid outpatient charges for one hospital branch and one patient, and lets the user
 * switch either one from drop-down popups. onCreate reads the bound cards and the hospital list,
 * stored as Gson JSON in the "userInfo" preferences, and picks a starting branch (authorityId) and
 * card (bindingPid). It then calls findCommonPatient, which fills commonPatialList and posts
 * message 3 to mHandler; the handler picks the first patient and calls initPayOutpList, which
 * refills myList and posts 1 or 2 to show either the list or the empty text. Picking a patient
 * reloads the charges directly, while picking a branch reloads the patients, which in turn reloads
 * the charges.
 */
package com.dallerio.pay.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.norvaVo.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dallerio.basic.activity.ActivitySupport;
import com.dallerio.basic.activity.BindPidActivity;
import com.dallerio.basic.activity.MainActivity;
import com.dallerio.basic.bean.json.BindingInfo;
import com.dallerio.basic.bean.json.HspBaseinfoBean;
import com.dallerio.commonpatient.bean.CommonPatientBean;
import com.dallerio.inpatient.adapter.HospitalNameAdapter;
import com.dallerio.inpatient.adapter.InCommonPatientListAdapter;
import com.dallerio.pay.adapter.PayOutpListAdapter;
import com.dallerio.pay.bean.PayOutpListBean;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description:门诊缴费列表界面
 */
public class PayOutpListActivity extends ActivitySupport{

	private ImageView appointRecordcommon_image_common_patient1;
	private TextView appointRecordcommon_patient_name1;
	/**
	 * Holds the displayed card number; showPatientPopup reads it back to mark the current choice
	 * in the popup.
	 */
	public TextView payoutpcommon_common_patient_bindingPid;//所选常用就诊人的就诊卡号
	public TextView payoutpcommon_patient_name;//所关联的常用就诊人姓名
	public TextView noContent;
	/**
	 * Resolved in onCreate from the branch of the first bound card; stays "" when no hospital
	 * entry matches that branch.
	 */
	public String hspBaseInfoName = "";//医院名称
	private ImageView payoutpcommon_image_common_patient;
	/**
	 * The selected branch; sent with every request, passed on to the payment screen and replaced
	 * by the hospital popup.
	 */
	public String authorityId = "";
	public ListView listView = null;
	private LinearLayout payoutp_hosptial_li;
	private LinearLayout payoutp_patient_li;
	public PayOutpListAdapter payOutpListAdapter = null;
	/**
	 * Shared with payOutpListAdapter and cleared and refilled in place, so notifyDataSetChanged is
	 * enough to show new rows.
	 */
	public List<PayOutpListBean> myList = new ArrayList<PayOutpListBean>();
	private List<BindingInfo> bindingInfoList;
	private List<HspBaseinfoBean> hspBaseInfoList;
	/**
	 * Card number sent as patientId. It is overwritten by onCreate, findCommonPatient, message 3,
	 * a refresh by name and the patient popup, and the last writer wins.
	 */
	private String bindingPid = "";
	private String userId = "";
	private String securityId = "";
	private String selectedPid = "";
	SharedPreferences share = null;
	/**
	 * When a bound card matches authorityId, the first entry is the account holder, followed by
	 * the server's patients; shared with inCommonPatientAdapter.
	 */
	private List<CommonPatientBean> commonPatialList = new ArrayList<CommonPatientBean>();
	private InCommonPatientListAdapter inCommonPatientAdapter;
	private HospitalNameAdapter hospitalNameAdapter;
	public ImageButton back_btn;
	private TextView fail;
	/**
	 * Taken from the launching intent; it sets the patient label in initViews and lets a refresh
	 * pick a card by name.
	 */
	private String username = "";//所关联的常用就诊人姓名

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_outp_list);
		// The dialog opened here is closed by stopProgressDialog in the request callbacks.
		startProgressDialog();
		share = getApplicationContext().getSharedPreferences("userInfo", 0);
		Gson gson = new Gson();
		// Either preference may be missing or empty; the matching list then stays null, and every
		// later use checks for null first.
		String hspBaseInfo = share.getString("hspBaseinfo", null);
		String bindingInfo = share.getString("bindingInfo", null);
		if(StringUtil.notEmpty(bindingInfo)){
			bindingInfoList = gson.fromJson(bindingInfo, new TypeToken<List<BindingInfo>>() {}.getType());
		}
		if(StringUtil.notEmpty(hspBaseInfo)){
			hspBaseInfoList = gson.fromJson(hspBaseInfo, new TypeToken<List<HspBaseinfoBean>>() {}.getType());
		}
		securityId = share.getString("securityUserBaseinfoId", null);
		username = this.getIntent().getStringExtra("username");
		userId  = share.getString("userId", null);

		// The first bound card decides the branch. Example: if its branch is "A" and the hospital
		// list holds B then A, the loop skips B and shows A's name. With no bound cards, the first
		// hospital is used and bindingPid stays "".
		if (bindingInfoList != null && bindingInfoList.size() > 0) {
			authorityId = bindingInfoList.get(0).getAuthorityId(); //院区
			bindingPid = bindingInfoList.get(0).getPid();//卡号
			if (hspBaseInfoList != null && hspBaseInfoList.size() > 0) {
				for (int i = 0; i < hspBaseInfoList.size(); i++) {
					if (authorityId != null && authorityId.equals(hspBaseInfoList.get(i).getAuthorityId())) {
						hspBaseInfoName = hspBaseInfoList.get(i).getHspBaseinfoName();
						break;
					}
				}
			}
		} else if (hspBaseInfoList != null && hspBaseInfoList.size()>0){
			hspBaseInfoName = hspBaseInfoList.get(0).getHspBaseinfoName();
			authorityId = hspBaseInfoList.get(0).getAuthorityId();
		}
		// Must run before any view field is used; it also reads username, which is assigned above.
		initViews();	
		// Created before the patient fetch starts, because message 3 and the fetch's error path
		// both notify this adapter.
		inCommonPatientAdapter = new InCommonPatientListAdapter(PayOutpListActivity.this,commonPatialList);
		//显示医院名称
		appointRecordcommon_patient_name1.setText(hspBaseInfoName);
		payOutpListAdapter = new PayOutpListAdapter(getApplicationContext(), myList);
		listView.setAdapter(payOutpListAdapter);
		
		// Runs the first load chain: patients first, then charges through message 3.
		findCommonPatient();
		
		back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the main screen without finishing this one.
				Intent intent = new Intent(PayOutpListActivity.this, MainActivity.class);
				startActivity(intent);
			}
		});
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		        Intent intent = new Intent(PayOutpListActivity.this, PayOutpMoneyActivity.class);  
		        Bundle bundle=new Bundle();
		        // arg2 indexes myList directly because that list backs the adapter; the charge and
		        // the branch go to the payment screen as serializable extras.
		        bundle.putSerializable("payOutpMoney", myList.get(arg2));
		        bundle.putSerializable("authorityId", authorityId);
		        intent.putExtras(bundle); 
		        startActivity(intent);
			}
		});

		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// 1 means charges were found, 2 means an empty charge list, and 3 means the
				// patient list has finished loading.
				switch (msg.what) {
				case 1:
					noContent.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					payOutpListAdapter.notifyDataSetChanged();
					break;
					
				case 2:
					noContent.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					payOutpListAdapter.notifyDataSetChanged();
					break;
					
				case 3://常用就诊人加载完成
					// The first entry is the account holder when one was added, otherwise the
					// first server patient; its card is marked in the popup adapter and its
					// charges are fetched.
					if (commonPatialList != null && commonPatialList.size()>0 ) {
						//常用就诊人不为空，默认取第一个
						bindingPid = commonPatialList.get(0).getBindingPid();
						inCommonPatientAdapter.setBindingPid(bindingPid);
						inCommonPatientAdapter.notifyDataSetChanged();
						payoutpcommon_common_patient_bindingPid.setText(bindingPid);
						payoutpcommon_patient_name.setText(commonPatialList.get(0).getName());
						initPayOutpList(false);
					} else {
						inCommonPatientAdapter.notifyDataSetChanged();
						payoutpcommon_patient_name.setText("");
						noContent.setVisibility(View.VISIBLE);
						myList.clear();
						payOutpListAdapter.notifyDataSetChanged();
						// The prompt to bind a card appears only when the account has no bound
						// cards at all, not just none for this branch.
						if (bindingInfoList == null || bindingInfoList.size()==0) {//没有绑定就诊卡，弹出提示
							doAlertDialog();
						}
					}
					break;
				default:
					break;
				}
			}
		};
	}
	
	public Handler mHandler;
	
	/**
	 * With isRefresh true and a username, the card of the first patient whose name equals username
	 * is used; if no name matches, the current bindingPid stays. The calls in this class pass
	 * false.
	 */
	public void initPayOutpList(boolean isRefresh){
		JSONObject jo = new JSONObject();
		//判断刷新是否传入了username
		if (isRefresh && !StringUtil.isEmpty(username)) {
			for (CommonPatientBean cpn : commonPatialList) {
				if (cpn.getName().equals(username)) {
					bindingPid = cpn.getBindingPid();
					break;
				}
			}
		}
		try {
			jo.put("patientId", bindingPid);
		} catch (JSONException e) {
			return;
		}
		Log.e("未交费记录查询条件：", jo.toString());
		// The query runs against the currently selected branch, authorityId.
		new GetDataTask(jo.toString(),"getNeetPayClinics", "attr",authorityId){

			@Override
			protected void onPreExecute() {}
			@Override
			protected void onPostExecute(String result) {
				stopProgressDialog();
				Log.e("缴费号别列表：", result);
				// Cleared before parsing, so a failed or non-zero flag response leaves an empty
				// list; the adapter is notified of the clear right away.
				myList.clear();
				payOutpListAdapter.notifyDataSetChanged();
				if (StringUtil.notEmpty(result)) {
					try {
						JSONObject jo = new JSONObject(result);
						// A flag of "0" means success; any other flag shows the failure text, and
						// a missing "flag" key throws JSONException and ends in the same failure
						// text.
						String flag = jo.getString("flag");
						if ("0".equals(flag)) {
							JSONArray ja = jo.getJSONArray("data");
							if (ja.length()>0) {
								for (int i = 0; i < ja.length(); i++) {
									PayOutpListBean polb = JsonUtils.fromJson(ja.get(i).toString(),PayOutpListBean.class);
									// Each charge is tagged with the card it was fetched for, so
									// the payment screen receives the card together with the
									// charge.
									polb.setPID(bindingPid);
									myList.add(polb);
								}
								// A non-empty result shows the list through message 1; an empty
								// "data" array sends 2 instead, which shows the empty text.
								mHandler.sendEmptyMessage(1);
							} else {
								mHandler.sendEmptyMessage(2);
							}
						}else {
							fail.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						stopProgressDialog();
						fail.setVisibility(View.VISIBLE);
					}
				}else {
					stopProgressDialog();
					fail.setVisibility(View.VISIBLE);
				}
			}

		}.execute();
	}

	/**
	 * The listeners set here refer to views that are looked up later in this method; this works
	 * because they run only on a click, after the method has returned.
	 */
	private void initViews() {
		appointRecordcommon_patient_name1 = (TextView) this.findViewById(R.id.appointRecordcommon_patient_name1);
		payoutp_hosptial_li = (LinearLayout) this.findViewById(R.id.payoutp_hosptial_li);
		payoutp_patient_li = (LinearLayout) this.findViewById(R.id.payoutp_patient_li);
		payoutp_hosptial_li.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showHospitalPopup(v);
				appointRecordcommon_image_common_patient1.setImageResource(R.drawable.chat_arrow_expanded);
			}
		});
		
		appointRecordcommon_image_common_patient1 = (ImageView) this.findViewById(R.id.appointRecordcommon_image_common_patient1);
		payoutpcommon_patient_name = (TextView) this.findViewById(R.id.payoutpcommon_patient_name);
		payoutp_patient_li.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup opens only when there are patients; otherwise a dialog says this
				// branch has none.
				if (commonPatialList != null && commonPatialList.size() > 0) {
					showPatientPopup(v);
					payoutpcommon_image_common_patient.setImageResource(R.drawable.chat_arrow_expanded);
				} else {
					alertDialog();
				}
			}
		});
		payoutpcommon_common_patient_bindingPid = (TextView) this.findViewById(R.id.payoutpcommon_common_patient_bindingPid);
		payoutpcommon_image_common_patient = (ImageView) this.findViewById(R.id.payoutpcommon_image_common_patient);
		
		//确定要显示的常用就诊人姓名
		if (!StringUtil.isEmpty(username)) {
			// Both branches set the label to the same name text.
			if (share.getString("name", null).equals(username)) {
				payoutpcommon_patient_name.setText(share.getString("name", null));
			} else {
				payoutpcommon_patient_name.setText(username);
			}
		}
		fail = (TextView) this.findViewById(R.id.fail_context);
		listView = (ListView) this.findViewById(R.id.pay_outp_listview);
		noContent = (TextView) this.findViewById(R.id.noContent);
		back_btn = (ImageButton) this.findViewById(R.id.back_home);
	}
	
	/**
	 * Rebuilds the patient list from scratch. The account holder is added only for the first bound
	 * card whose branch equals authorityId, which also resets bindingPid. Example: on branch A
	 * with bindings [B card 11, A card 22], the holder is added with card 22. The server's
	 * patients are appended after that entry.
	 */
	private void findCommonPatient() {
		commonPatialList.clear();
		if (bindingInfoList != null && bindingInfoList.size() > 0) {
			for (int i = 0; i < bindingInfoList.size(); i++) {
				// authorityId can be null if the first bound card or hospital had none; the null
				// check keeps equals from throwing.
				if (authorityId != null && authorityId.equals(bindingInfoList.get(i).getAuthorityId())) {
					bindingPid = bindingInfoList.get(i).getPid();
					//自己在常用就诊人里必须插个本人的
					CommonPatientBean ship = new CommonPatientBean();
					ship.setUserId(userId);
					ship.setSecurityUserBaseinfoId(securityId);
					ship.setName(share.getString("name", null));
					ship.setIdNo(share.getString("idNo", null));
					ship.setMobelPhone(share.getString("mobileTel",null));
					ship.setSexName(share.getString("connConfigSexName", null));
					ship.setBindingPid(bindingPid);
					ship.setRelationshipName("本人");
					commonPatialList.add(ship);
					break;
				}
			}
		}
		JSONObject jo = new JSONObject();
		try {
			jo.put("phone_user_id", userId);
		} catch (JSONException e) {
			return;
		}
		new GetDataTask(jo.toString(), "findCommonPatient", "attr", authorityId) {

			@Override
			protected void onPreExecute() {
				startProgressDialog();
			}

			@Override
			protected void onPostExecute(String result) {
				stopProgressDialog();
				boolean notEmpty = StringUtil.notEmpty(result);
				try {
					if (notEmpty) {
						JSONObject jObj = new JSONObject(result);
						String flag = jObj.getString("flag");
						if ("0".equals(flag)) {
							JSONArray ja = jObj.getJSONArray("data");
							// Message 3 is sent even when "data" is empty, so the handler can
							// still use the holder entry or show the empty state.
							if (ja != null && ja.length() > 0) {
								for (int i = 0; i < ja.length(); i++) {
									CommonPatientBean bean = JsonUtils.fromJson(ja.getJSONObject(i).toString(), CommonPatientBean.class);
									commonPatialList.add(bean);
								}
							}
							// Only flag "0" continues the chain; any other flag ends after the
							// progress dialog closes, with no message.
							mHandler.sendEmptyMessage(3);
						}
					}
				} catch (JSONException e) {
					inCommonPatientAdapter.notifyDataSetChanged();
					fail.setVisibility(View.VISIBLE);
				}
			}

		}.execute();
	}
	
	private void showPatientPopup(View v) {  //常用就诊人的选择
		final View popupView = LayoutInflater.from(PayOutpListActivity.this).inflate(R.layout.inout_common_patient_list, null);
		ListView commonPatientListView=(ListView)popupView.findViewById(R.id.inout_common_patient);//常用就诊人实现方法
		final PopupWindow commonPopupwindow = new PopupWindow();
		
		// The label's text marks which patient is highlighted, so the popup shows the current
		// choice.
		selectedPid = (String) payoutpcommon_common_patient_bindingPid.getText();
		inCommonPatientAdapter.setBindingPid(selectedPid);
		commonPatientListView.setAdapter(inCommonPatientAdapter);
		commonPopupwindow.setContentView(popupView);
		commonPopupwindow.setWidth(LayoutParams.FILL_PARENT);
		commonPopupwindow.setHeight(LayoutParams.FILL_PARENT); 
		commonPopupwindow.setFocusable(true);  
		commonPopupwindow.setTouchable(true); 
		commonPopupwindow.setOutsideTouchable(true);  
		commonPopupwindow.setAnimationStyle(R.style.AnimBottom1);
		// Color 0 is fully transparent; setting a background drawable lets the popup handle
		// touches outside it and the back key on older Android versions.
		ColorDrawable dw = new ColorDrawable(0);
		commonPopupwindow.setBackgroundDrawable(dw); 
		commonPopupwindow.showAsDropDown(v, 0, 20); 
		commonPopupwindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				payoutpcommon_image_common_patient.setImageResource(R.drawable.chat_arrow_normal);
			}
		});
		commonPatientListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Picking a patient updates both labels, securityId and bindingPid, then reloads
				// the charges. The list stays hidden until message 1 shows it again, and stays
				// hidden after an empty or failed result.
				CommonPatientBean commonPatientBean = (CommonPatientBean) inCommonPatientAdapter.getItem(arg2);
				listView.setVisibility(View.GONE);
				startProgressDialog();
				payoutpcommon_patient_name.setText(commonPatientBean.getName());
				payoutpcommon_common_patient_bindingPid.setText(commonPatientBean.getBindingPid());
				payoutpcommon_image_common_patient.setImageResource(R.drawable.chat_arrow_normal);
				securityId = commonPatientBean.getSecurityUserBaseinfoId();
				bindingPid = commonPatientBean.getBindingPid();
				initPayOutpList(false);
				commonPopupwindow.dismiss();
			}
		});
	}
	
	private void showHospitalPopup(View v) {
		final View hospitalPopupView = LayoutInflater.from(PayOutpListActivity.this).inflate(R.layout.hospitalname_list, null);
		ListView hospitalListView=(ListView)hospitalPopupView.findViewById(R.id.hospital_name);//医院列表
		final PopupWindow commonPopupwindow = new PopupWindow();
		
		// A new adapter is built each time the popup opens, with the current branch marked.
		hospitalNameAdapter =  new HospitalNameAdapter(this,hspBaseInfoList);
		hospitalNameAdapter.setBindAuthorityId(authorityId);
		hospitalListView.setAdapter(hospitalNameAdapter);
		commonPopupwindow.setContentView(hospitalPopupView);
		commonPopupwindow.setWidth(LayoutParams.FILL_PARENT);
		commonPopupwindow.setHeight(LayoutParams.FILL_PARENT); 
		commonPopupwindow.setFocusable(true);  
		commonPopupwindow.setTouchable(true); 
		commonPopupwindow.setOutsideTouchable(true);  
		commonPopupwindow.setAnimationStyle(R.style.AnimBottom1);
		ColorDrawable dw = new ColorDrawable(0);
		commonPopupwindow.setBackgroundDrawable(dw); 
		commonPopupwindow.showAsDropDown(v, 0, 20); 
		commonPopupwindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				appointRecordcommon_image_common_patient1.setImageResource(R.drawable.chat_arrow_normal);
			}
		});
		hospitalListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				HspBaseinfoBean hospitalname = (HspBaseinfoBean) hospitalNameAdapter.getItem(arg2);
				// A hospital whose name contains this fixed text is refused with a dialog, and the
				// popup stays open. Any other choice switches authorityId and reloads the
				// patients, and through message 3 the charges too.
				if (hospitalname.getHspBaseinfoName().contains("康巴什")) {
					alertDialogHsp();
				} else {
					appointRecordcommon_patient_name1.setText(hospitalname.getHspBaseinfoName());
			    	appointRecordcommon_image_common_patient1.setImageResource(R.drawable.chat_arrow_normal);
					authorityId = hospitalname.getAuthorityId();
					commonPopupwindow.dismiss();
					findCommonPatient();
				}
			}
		});
	}
	
	/**
	 * Only informs the user; the dialog's button just closes it.
	 */
	private void alertDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("选择常用就诊人提示");
		dialog.setMessage("该分院暂无就诊人");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.create().show();
	}

	private void alertDialogHsp() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage("该分院暂不支持手机缴费");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.create().show();
	}
	
	/**
	 * Both buttons finish this screen: the positive one opens card binding and the negative one
	 * returns to the main screen.
	 */
	private void doAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(PayOutpListActivity.this);
		builder.setTitle("提示");
		builder.setMessage("您还没有绑定就诊号,是否立即绑定?");
		builder.setPositiveButton("立即绑定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(PayOutpListActivity.this, BindPidActivity.class);
				startActivity(intent);
				PayOutpListActivity.this.finish();
			}
		});
		builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startActivity(new Intent(PayOutpListActivity.this, MainActivity.class));
				PayOutpListActivity.this.finish();
			}
		});
		builder.create().show();
	}
}
