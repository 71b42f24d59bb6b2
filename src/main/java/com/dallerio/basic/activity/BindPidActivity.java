/*
 * Links the signed-in user to a hospital patient ID. The screen fills its fields from the cached
 * UserInfo, lets the user pick a hospital from a popup list, and lets them type or scan an ID.
 * bindAndRemovePid switches the single button between bind and unbind mode depending on whether
 * bindingPid is non-empty; it needs the views found by onCreate and initViews, and it runs again
 * after every hospital pick. Binding with no locally known ID first asks the server through
 * queryUserinfo and calls bindPid only if no binding exists there. Unbinding goes through a
 * confirmation dialog to removePid. Both successful calls rewrite the "userInfo" preferences and
 * open MainActivity.
 */
package com.dallerio.basic.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.basic.adapter.HosptialListAdapter;
import com.dallerio.basic.bean.json.BindingInfo;
import com.dallerio.basic.bean.json.HspBaseinfoBean;
import com.dallerio.basic.bean.json.UserInfo;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;
import com.dallerio.view.CustomProgressDialog;
import com.dallerio.zxing.camera.activity.CaptureActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindPidActivity extends ActivitySupport{
	private TextView nameText;
	private TextView idNoText;
	private TextView mobileText;
	private EditText pd_ed_hosptial;
	private EditText pid;
	private Button btnBind;
	private PopupWindow popupWindow;
	private HosptialListAdapter adapter;
	private ImageView binding_scan;
	
	private TextView get_patient_id;
	private String userId="";
	private String idNo="";
	private String mobile="";
	private String name="";
	/**
	 * Hospitals the user can choose from; popup row positions index straight into this list.
	 */
	private List<HspBaseinfoBean> hspBaseInfoList;
	/**
	 * Existing bindings, each pairing a pid with the authorityId of its hospital.
	 */
	private List<BindingInfo> bindingInfoList;
	
	/**
	 * Pid bound for the currently chosen hospital; empty means none, which puts the button in bind
	 * mode.
	 */
	private String bindingPid="";
	private String hspBaseInfoName="";
	/**
	 * Authority id of the chosen hospital, passed to the bindingClinicCard and removePid tasks.
	 */
	private String authorityId="";
	/**
	 * Handle to the "userInfo" preferences, reassigned before each use; the queryUserinfo
	 * callbacks write through whatever it holds when they run.
	 */
	private SharedPreferences bindingShare;
	private UserInfo userInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);  
		setContentView(R.layout.bind_pid_activity);
		((TextView)findViewById(R.id.title)).setText("绑定就诊号");
		getApplicationContext().getSharedPreferences("userInfo", 
				BindPidActivity.this.MODE_PRIVATE);
		// Preselection: if any binding exists, the first binding's pid and authorityId are used,
		// and the hospital name comes from the first hospital with that authorityId, staying empty
		// if none matches. With no bindings, the first hospital is chosen and the pid stays empty.
		// Example: bindings [{pid A1, authorityId 7}] and hospitals [{3, X}, {7, Y}] give name Y
		// and pid A1, so the screen opens in unbind mode.
		userInfo=getUserInfo();
		if (userInfo!=null) {
			userId = userInfo.getUserId();
			idNo = userInfo.getIdNo();
			mobile = userInfo.getMobileTel();
			name = userInfo.getName();
			hspBaseInfoList=userInfo.getHspBaseinfo();
			bindingInfoList=userInfo.getBindingInfo();
			if(bindingInfoList!=null && bindingInfoList.size()>0){
				bindingPid=bindingInfoList.get(0).getPid();
				authorityId=bindingInfoList.get(0).getAuthorityId();
				if(hspBaseInfoList!=null && hspBaseInfoList.size()>0){
				    for(int i=0;i<hspBaseInfoList.size();i++){
					    if(authorityId!=null && authorityId.equals(hspBaseInfoList.get(i).getAuthorityId())){
						    hspBaseInfoName=hspBaseInfoList.get(i).getHspBaseinfoName();
						    break;
					    }
				    }
		    	}		
			}else if(hspBaseInfoList!=null && hspBaseInfoList.size()>0){
			    	hspBaseInfoName=hspBaseInfoList.get(0).getHspBaseinfoName();
			    	authorityId=hspBaseInfoList.get(0).getAuthorityId();
			}
		}

		get_patient_id=(TextView) findViewById(R.id.get_patient_id);
		get_patient_id.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent getPatientId=new Intent(BindPidActivity.this, GetPatientIdActivity.class);
				startActivity(getPatientId);
			}
		});
		ImageButton btn_back=(ImageButton)findViewById(R.id.backImg);
		// binding_scan must be found before initViews runs, because bindAndRemovePid toggles its
		// visibility.
		binding_scan = (ImageView)findViewById(R.id.binding_scan);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		btn_back.setVisibility(View.VISIBLE);
		// Must follow the UserInfo read above, since it copies name, idNo, mobile, hospital name
		// and pid into the views.
		initViews();
		
		binding_scan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent openCameraIntent = new Intent(BindPidActivity.this, CaptureActivity.class);
				// Request code 0 is not checked later; onActivityResult reacts only to the
				// RESULT_SCAN result code.
				startActivityForResult(openCameraIntent, 0);
			}
		});
		
	}
	
	
	/**
	 * Finds the form views, shows the preselected values, and sets the initial button mode;
	 * btnBind must be assigned before bindAndRemovePid attaches its listener.
	 */
	private void initViews() {
			pid = (EditText) findViewById(R.id.pid);
			nameText = (TextView) findViewById(R.id.pd_ed_name);
			idNoText = (TextView) findViewById(R.id.pd_ed_idNo);
			mobileText = (TextView) findViewById(R.id.pd_ed_mobile);
			pd_ed_hosptial = (EditText) findViewById(R.id.pd_ed_hosptial);
			nameText.setText(name);
			idNoText.setText(idNo);
			mobileText.setText(mobile);
			pd_ed_hosptial.setText(hspBaseInfoName);
			pid.setText(bindingPid);
			btnBind = (Button) findViewById(R.id.bind);
			pd_ed_hosptial.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									initPatientPopupWindow();
								}
			});
			
			
			bindAndRemovePid();
		}
	
	
	/**
	 * Sends userId and the trimmed text of the pid field to bindingClinicCard for the current
	 * authorityId. The field is read when this runs, so a scanned value placed there by
	 * onActivityResult is what gets sent.
	 */
	private void bindPid() {
		JSONObject json = new JSONObject();
		try {
			
			json.put("userId", userId);
			json.put("bindPid", pid.getText().toString().trim());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GetDataTask task = new GetDataTask(json.toString(), "bindingClinicCard", "jsonString",authorityId) {
			@Override
			protected void onPreExecute() {
				if (progressDialog == null) {
					progressDialog = CustomProgressDialog.createDialog(BindPidActivity.this);
					progressDialog.setMessage("正在绑定...");
				}
				progressDialog.show();
			}
			@Override
			protected void onPostExecute(String result) {
				progressDialog.dismiss();
				if (StringUtil.notEmpty(result)) {
					try {
						JSONObject jo = new JSONObject(result);
						// flag "0" means success. Any other flag shows the server's "err" text. A
						// parse error shows a generic failure message.
						String flag = jo.getString("flag");						
					
						if ("0".equals(flag)) {
							JSONObject data = jo.getJSONObject("data");
							String requestId = data.getString("requestId");
							JSONArray jpatientArr = data.getJSONArray("patientList");
							
							SharedPreferences share = getSharedPreferences(
									"userInfo", BindPidActivity.this.MODE_PRIVATE);
							SharedPreferences.Editor editor = share.edit();
							// The server's requestId is stored under the securityUserBaseinfoId
							// key.
							editor.putString("securityUserBaseinfoId", requestId);
							
							
							// An empty or absent patient list stores null, which SharedPreferences
							// treats as removing the bindingInfo key.
							if(jpatientArr!=null && jpatientArr.length()>0){
								editor.putString("bindingInfo", jpatientArr.toString());
							}else{
								editor.putString("bindingInfo", null);
							}
							
							editor.commit();
							Utils.show(getApplicationContext(), "绑定就诊卡成功!");
							// MainActivity is started without finishing this screen.
							Intent intent = new Intent(BindPidActivity.this, MainActivity.class);
							startActivity(intent);
						} else {
							Utils.show(getApplicationContext(), jo.getString("err"));
						}			
					} catch (JSONException e) {
						e.printStackTrace();
						Utils.show(getApplicationContext(), "绑定就诊号失败");
					}
				} else {
					Utils.show(getApplicationContext(), "绑定就诊号失败");
				}
			}
		};
		task.execute();
	}
	
	
	
	
	/**
	 * Sends only userId; the chosen hospital reaches the server through authorityId. Unlike
	 * bindPid, the payload is passed under "attr".
	 */
	private void removePid() {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", userId);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GetDataTask task = new GetDataTask(json.toString(), "removePid", "attr",authorityId) {
			@Override
			protected void onPreExecute() {
				if (progressDialog == null) {
					progressDialog = CustomProgressDialog.createDialog(BindPidActivity.this);
					progressDialog.setMessage("正在解除绑定...");
				}
				progressDialog.show();
			}
			@Override
			protected void onPostExecute(String result) {
				stopProgressDialog();
				if (StringUtil.notEmpty(result)) {
					try {
						JSONObject jo = new JSONObject(result);
						String flag=jo.getString("flag");
						 // data is read before flag is checked, so a failure reply that has no
						 // "data" lands in the JSONException branch and shows the same failure
						 // message.
						 JSONObject data=jo.getJSONObject("data");
						 
						if ("0".equals(flag)) {
							 bindingShare = getApplicationContext().getSharedPreferences("userInfo", 0);
					         SharedPreferences.Editor edit = bindingShare.edit();
					         edit.putString("securityUserBaseinfoId", data.getString("securityUserBaseinfoId"));
					         // Dropping the cached bindingPid keeps the duplicate check in bind
					         // mode from matching the removed ID.
					         edit.remove("bindingPid");
					         
					         JSONArray jpatientArr = data.getJSONArray("patientList");
					     		if(jpatientArr!=null && jpatientArr.length()>0){
					     			edit.putString("bindingInfo", jpatientArr.toString());
									}else{
										edit.putString("bindingInfo", null);
									}
					         
					         edit.commit();
					         Utils.show(getApplicationContext(),"您已成功解除绑定的就诊号");
					         Intent intent = new Intent(BindPidActivity.this, MainActivity.class);
					         startActivity(intent);
					        
						} else {
							Utils.show(getApplicationContext(), "解除绑定失败");
						}
						
					} catch (JSONException e) {
						Utils.show(getApplicationContext(), "解除绑定失败");
					}
				} else {
					Utils.show(getApplicationContext(), "网络连接错误,请确认网络连接后重新解除绑定");
				}
			}
		};
		task.execute();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as a cancelled scan, leaves the field unchanged. A successful
		// scan fills the field and starts binding at once, with no button press.
		if (resultCode == CaptureActivity.RESULT_SCAN) {
			String scanResult = data.getExtras().getString(
					"dimensionalCodeScanResult");
			pid.setText(scanResult);  
			// As with the bind button, when no pid is known locally the server is asked first
			// whether the user is already bound.
			if(bindingPid==null || "".equals(bindingPid)){
				bindingShare = getApplicationContext().getSharedPreferences("userInfo", 0);
				// This userId comes from the preferences, not from the field loaded in onCreate; a
				// missing key becomes the text null inside the request.
				String userId= bindingShare.getString("userId", null);
				String jsonStr="{\"userId\":\""+userId+"\"}";
				
				GetDataTask task = new GetDataTask(jsonStr, "queryUserinfo", "attr")
				{
					@Override
					protected void onPreExecute() {
						if(progressDialog == null){
							progressDialog = CustomProgressDialog.createDialog(BindPidActivity.this);
							progressDialog.setMessage("正在加载中...");
						}
						progressDialog.show();
					}
					@Override
					protected void onPostExecute(String result) {
						stopProgressDialog();
						if (StringUtil.notEmpty(result)) {
							try {
								JSONObject obj = new JSONObject(result);
								
								String flag = obj.getString("ret");
								// Only ret "200" is acted on. Any other ret ends silently with no
								// message and no binding; a JSON parse error shows a failure message.
								if(flag!=null && "200".equals(flag)){
									UserInfo info=JsonUtils.fromJson(obj.getJSONObject("info").toString(), UserInfo.class);
									// The server already has a binding, so it is cached locally
									// and a duplicate warning is shown instead of calling bindPid.
									if(info!=null && info.getBindingPid()!=null && !"".equals(info.getBindingPid())){
										 SharedPreferences.Editor editor = bindingShare.edit();
										 
										 
										 editor.putString("securityUserBaseinfoId", info.getSecurityUserBaseinfoId());
										 editor.putString("bindingPid", info.getBindingPid());
										 editor.commit();
										 Utils.show(getApplicationContext(), "您已绑定就诊卡，请勿重复绑定！");
										
									}else{
										bindPid();
									}
								} 
							} catch (JSONException e) {
								e.printStackTrace();
								Utils.show(getApplicationContext(), "绑定就诊号失败");
							}
						}
					}
					};
					task.execute();  
				
				
			}else{
				bindPid();
			}
			
			
		}

	}

	/**
	 * Confirmation before unbinding; only the positive button calls removePid, and the negative
	 * button just closes the dialog.
	 */
	private void doAlertDialog() {
		AlertDialog.Builder builder = new Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您是否要解除绑定的就诊号?");
		builder.setPositiveButton("是",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						removePid();
					}
				});

		builder.setNegativeButton("否",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}
	
	/**
	 * A new full-screen popup and adapter are built on each tap of the hospital field, listing
	 * hspBaseInfoList at the bottom of my_pid_layout.
	 */
	private void initPatientPopupWindow() {
		View popupWindow_view = LayoutInflater.from(this).inflate(
				R.layout.my_hosptial_list, null);
		popupWindow = new PopupWindow();
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		ListView lv = (ListView) popupWindow_view.findViewById(R.id.hosptial_list);
		adapter = new HosptialListAdapter(hspBaseInfoList,getApplicationContext());
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// The pid is reset and then looked up for the picked hospital, so the field and
				// button mode follow that hospital. Example: picking a hospital with authorityId
				// 7, when bindingInfoList holds {pid A1, authorityId 7}, shows A1 in unbind mode;
				// a hospital with no match shows an empty field in bind mode.
				bindingPid="";
				hspBaseInfoName=hspBaseInfoList.get(arg2).getHspBaseinfoName();
				authorityId=hspBaseInfoList.get(arg2).getAuthorityId();
				if(bindingInfoList!=null && bindingInfoList.size()>0){
					for(int i=0;i<bindingInfoList.size();i++){
						if(StringUtil.notEmpty(authorityId) && authorityId.equals(
								bindingInfoList.get(i).getAuthorityId().toString())){
							bindingPid=bindingInfoList.get(i).getPid();
							break;
						}
					}
				}
				pd_ed_hosptial.setText(hspBaseInfoName);
				pid.setText(bindingPid);
				// Re-applies the button mode for the new bindingPid.
				bindAndRemovePid();
				
			}
		});
		popupWindow.setContentView(popupWindow_view);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimBottom1);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);
		// Outside touches do not close the popup; picking a row dismisses it.
		popupWindow.setOutsideTouchable(false);
		popupWindow.setTouchable(true);
		// This second setAnimationStyle replaces the AnimBottom1 style set above.
		popupWindow.setAnimationStyle(R.style.mystyle);
		popupWindow.showAtLocation((View) this.findViewById(R.id.my_pid_layout), Gravity.BOTTOM, 0, 0);

	}
	
	
/**
 * Each call replaces the button's listener, so repeated calls after hospital picks never stack
 * handlers. In unbind mode the scan icon is hidden and the pid field is locked, so the shown ID
 * can only be removed.
 */
private void bindAndRemovePid(){
		if (StringUtil.notEmpty(bindingPid)) {
			binding_scan.setVisibility(View.GONE);
			pid.setEnabled(false);
			btnBind.setText("解绑");
			btnBind.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
	
					doAlertDialog();
				}
			});
		} else {
			binding_scan.setVisibility(View.VISIBLE);
			pid.setEnabled(true);
			btnBind.setText("绑定");
			btnBind.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty or whitespace-only entry only shows a prompt and sends nothing.
					if(!"".equals(pid.getText().toString().trim())){
						bindingShare = getApplicationContext().getSharedPreferences("userInfo", 0);
						// Compares the untrimmed field text with the bindingPid cached by earlier
						// queryUserinfo replies, catching a repeat bind without a network call.
						if(pid.getText().toString().equals(bindingShare.getString("bindingPid", ""))){
							Utils.show(getApplicationContext(), "您已绑定就诊卡，请勿重复绑定！");
						}else{
							if(bindingPid==null || "".equals(bindingPid)){
							String userId= bindingShare.getString("userId", null);
							String jsonStr="{\"userId\":\""+userId+"\"}";
							
							// Same server check as after a scan: ret "200" with a bound pid caches
							// it and warns; ret "200" without one calls bindPid; any other ret
							// ends with no message.
							GetDataTask task = new GetDataTask(jsonStr, "queryUserinfo", "attr")
							{
								@Override
								protected void onPreExecute() {
									if(progressDialog == null){
										progressDialog = CustomProgressDialog.createDialog(BindPidActivity.this);
										progressDialog.setMessage("正在加载中...");
									}
									progressDialog.show();
								}
								@Override
								protected void onPostExecute(String result) {
									stopProgressDialog();
									if (StringUtil.notEmpty(result)) {
										try {
											JSONObject obj = new JSONObject(result);
											
											String flag = obj.getString("ret");
											if(flag!=null && "200".equals(flag)){
												UserInfo info=JsonUtils.fromJson(obj.getJSONObject("info").toString(), UserInfo.class);
												if(info!=null && info.getBindingPid()!=null && !"".equals(info.getBindingPid())){
													 SharedPreferences.Editor editor = bindingShare.edit();
													 
													 
													 editor.putString("securityUserBaseinfoId", info.getSecurityUserBaseinfoId());
													 editor.putString("bindingPid", info.getBindingPid());
													 editor.commit();
													 Utils.show(getApplicationContext(), "您已绑定就诊卡，请勿重复绑定！");
													
												}else{
													bindPid();
												}
											} 
										} catch (JSONException e) {
											e.printStackTrace();
											Utils.show(getApplicationContext(), "绑定就诊号失败");
										}
									}
								}
								};
								task.execute();
							
						}else{
						 bindPid();
					     }
				      }

				   }else{
				Utils.show(getApplicationContext(), "请输入就诊号！");
				}
			}
			});
		}
	}
}
