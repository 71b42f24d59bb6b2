/*
 * Screen that lists a patient's outpatient receipts not yet printed and shows the patient's card
 * number as a one-dimensional barcode. onCreate reads the user, binding records and hospital list
 * from the "userInfo" preferences, picks a starting hospital (authorityId), then calls
 * findCommonPatient. That request fills the patient list and posts message 3 to the handler, which
 * selects the first patient, draws the barcode and calls initData; initData queries unprinted
 * receipts and posts 1 or 2 to show the list or the empty text. The hospital popup reruns this
 * whole chain, while the patient popup calls initData directly; authorityId, bindingPid and
 * patientName are shared by all these steps.
 */
package com.dallerio.reissueInvoice.activity;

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
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvaVo.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.WriterException;
import com.dallerio.basic.activity.ActivitySupport;
import com.dallerio.basic.activity.BindPidActivity;
import com.dallerio.basic.activity.MainActivity;
import com.dallerio.basic.bean.json.BindingInfo;
import com.dallerio.basic.bean.json.HspBaseinfoBean;
import com.dallerio.basic.bean.json.UserInfo;
import com.dallerio.commonpatient.bean.CommonPatientBean;
import com.dallerio.inpatient.adapter.HospitalNameAdapter;
import com.dallerio.inpatient.adapter.InCommonPatientListAdapter;
import com.dallerio.reissueInvoice.adapter.NotPrintInvoiceAdapter;
import com.dallerio.reissueInvoice.bean.OutpRcptMasterListBean;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;
import com.dallerio.view.CustomProgressDialog;
import com.dallerio.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 补打发票
 */
@SuppressLint("ResourceAsColor")
public class ReissueInvoicemainActivity extends ActivitySupport {
	/**
	 * Rows shown by notPrintInvoiceAdapter, which holds this same list; initData clears and
	 * refills it, so it must be changed in place and never reassigned.
	 */
	private ArrayList<OutpRcptMasterListBean> list = new ArrayList<OutpRcptMasterListBean>();
	private NotPrintInvoiceAdapter notPrintInvoiceAdapter = null;
	private ListViewForScrollView listView = null;
	private ImageView appointRecordcommon_image_common_patient1,noprintReissue_image_common_patient;// 右向箭头
	private TextView appointRecordcommon_patient_name1, pid_noprint;
	/**
	 * Card number of the selected patient, sent as patientId by initData and drawn as the barcode;
	 * findCommonPatient, handler case 3 and the patient popup each overwrite it.
	 */
	private String bindingPid = "";
	private ImageView code_img;
	private CustomProgressDialog progressDialog = null;
	/**
	 * Patients for the current hospital, shared with inCommonPatientAdapter; findCommonPatient
	 * clears it, may add the user's own bound card first, then appends the server's entries.
	 */
	private List<CommonPatientBean> commonPatialList = new ArrayList<CommonPatientBean>();
	private SharedPreferences share;
	private String securityId, userId, patientName;
	/**
	 * Stays null when the "bindingInfo" preference is empty, which is why every use checks for
	 * null first.
	 */
	private List<BindingInfo> bindingInfoList;
	public String hspBaseInfoName = "";
	/**
	 * Hospital id sent as the fourth argument of every GetDataTask, matched against binding
	 * records and used to mark the current row in the hospital popup.
	 */
	public String authorityId = "";
	private List<HspBaseinfoBean> hspBaseInfoList;
	private UserInfo userInfo;
	public ImageButton back_btn;
	private LinearLayout layout;
	private TextView empty_text,fail,noprintReissue_common_patient_name,noprintReissue_common_patient_bindingPid;
	private InCommonPatientListAdapter inCommonPatientAdapter;
	private HospitalNameAdapter hospitalNameAdapter;
	/**
	 * Card number read back from the patient selector's text so the popup can mark the current
	 * patient.
	 */
	private String selectedPid;
	private LinearLayout noprintReissue_common_patient_li,noprintReissue_common_hosptial_li;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noprint_reissue_list);
		// Mode 0 is Context.MODE_PRIVATE; the keys read below are stored under this preference
		// name.
		share = getApplicationContext().getSharedPreferences("userInfo", 0);
		inCommonPatientAdapter = new InCommonPatientListAdapter(this,
				commonPatialList);
		patientName = share.getString("name", null);
		userId = share.getString("userId", null);
		 
		Gson gson = new Gson();
		securityId = share.getString("securityUserBaseinfoId", null);
		String bindingInfo = share.getString("bindingInfo", null);
		if (StringUtil.notEmpty(bindingInfo)) {
			// The preference holds a JSON array, so a TypeToken is needed to give Gson the generic
			// element type.
			bindingInfoList = gson.fromJson(bindingInfo,
					new TypeToken<List<BindingInfo>>() {
					}.getType());
		}
		String hspBaseInfo = share.getString("hspBaseinfo", null);
		if (StringUtil.notEmpty(hspBaseInfo)) {
			hspBaseInfoList = gson.fromJson(hspBaseInfo,
					new TypeToken<List<HspBaseinfoBean>>() {
					}.getType());
		}

		// With at least one binding record, the first record's card and hospital become the
		// defaults and the hospital name is found by matching authorityId; if no hospital matches,
		// the name stays "". Without bindings, the first hospital is used, and with neither list
		// authorityId stays "".
		if (null != bindingInfoList && bindingInfoList.size() > 0) {
			bindingPid = bindingInfoList.get(0).getPid();
			authorityId = bindingInfoList.get(0).getAuthorityId();

			if (hspBaseInfoList != null && hspBaseInfoList.size() > 0) {
				for (int i = 0; i < hspBaseInfoList.size(); i++) {
					if (authorityId != null
							&& authorityId.equals(hspBaseInfoList.get(i)
									.getAuthorityId())) {
						hspBaseInfoName = hspBaseInfoList.get(i)
								.getHspBaseinfoName();
						break;
					}
				}
			}
		} else {
			if (hspBaseInfoList != null && hspBaseInfoList.size() > 0) {
				hspBaseInfoName = hspBaseInfoList.get(0).getHspBaseinfoName();
				authorityId = hspBaseInfoList.get(0).getAuthorityId();
			}
		}
					
		empty_text = (TextView) findViewById(R.id.empty_noprint_reissue);
		layout = (LinearLayout) findViewById(R.id.code_layout);
		fail = (TextView) findViewById(R.id.fail_context);
		appointRecordcommon_patient_name1 = (TextView) findViewById(R.id.appointRecordcommon_patient_name1);
		appointRecordcommon_image_common_patient1 = (ImageView) findViewById(R.id.appointRecordcommon_image_common_patient1);
		noprintReissue_common_patient_bindingPid = (TextView) findViewById(R.id.noprintReissue_common_patient_bindingPid);
		noprintReissue_common_patient_name = (TextView) findViewById(R.id.noprintReissue_common_patient_name);
		noprintReissue_image_common_patient = (ImageView) findViewById(R.id.noprintReissue_image_common_patient);
		noprintReissue_common_patient_li = (LinearLayout) findViewById(R.id.noprintReissue_common_patient_li);
		noprintReissue_common_hosptial_li = (LinearLayout) findViewById(R.id.noprintReissue_common_hosptial_li);
		
		code_img = (ImageView) findViewById(R.id.code_img_noprint);

		pid_noprint = (TextView) findViewById(R.id.pid_noprint);

		listView = (ListViewForScrollView) findViewById(R.id.reissue_out_list);
		notPrintInvoiceAdapter = new NotPrintInvoiceAdapter(
				getApplicationContext(), list);
		listView.setAdapter(notPrintInvoiceAdapter);
		// Show the default hospital, then load its patients; their data reaches the screen later
		// through handler message 3.
		appointRecordcommon_patient_name1.setText(hspBaseInfoName);

		// 查询就诊人
		findCommonPatient();

		back_btn = (ImageButton) findViewById(R.id.smart_back_home_ri1);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		noprintReissue_common_patient_li.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup opens only when patients were loaded; otherwise a dialog says this
				// branch has none. The arrow is set to expanded here and reset by the popup's
				// dismiss listener.
				if (null != commonPatialList && commonPatialList.size() > 0) {
					showPatientPopup(v);
					noprintReissue_image_common_patient
							.setImageResource(R.drawable.chat_arrow_expanded);
				} else {
					alertDialog();
				}
			}
		});
		
		
		noprintReissue_common_hosptial_li.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the patient selector, this opens without checking hspBaseInfoList, which
				// is null when the "hspBaseinfo" preference is empty.
				showHospitalPopup(v);
				appointRecordcommon_image_common_patient1
						.setImageResource(R.drawable.chat_arrow_expanded);
				
			}
		});
	}
	
	
	// 没有标题头布局的弹出框
		private void showHospitalPopup(View v) {
			// A new full-screen popup and adapter are built on each tap; the adapter is given
			// authorityId so the current hospital can be marked.
			View hospitalPopupView = LayoutInflater.from(this).inflate(
					R.layout.hospitalname_list, null);
			ListView hospitalListView = (ListView) hospitalPopupView
					.findViewById(R.id.hospital_name);
			final PopupWindow commonPopupwindow = new PopupWindow();
			hospitalNameAdapter = new HospitalNameAdapter(
					this, hspBaseInfoList);
			hospitalNameAdapter.setBindAuthorityId(authorityId);			
			hospitalListView.setAdapter(hospitalNameAdapter);

			commonPopupwindow.setContentView(hospitalPopupView);
			commonPopupwindow
					.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			commonPopupwindow
					.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
			commonPopupwindow.setFocusable(true);
			commonPopupwindow.setTouchable(true);
			commonPopupwindow.setOutsideTouchable(true);

			commonPopupwindow.setAnimationStyle(R.style.AnimBottom1);
			// The literal is octal zero, so the background is a fully transparent color.
			ColorDrawable dw = new ColorDrawable(0000000000);
			commonPopupwindow.setBackgroundDrawable(dw);
			// Anchors the popup under the tapped row, shifted 10 pixels down.
			commonPopupwindow.showAsDropDown(v, 0,
					10);
			
			commonPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					appointRecordcommon_image_common_patient1
							.setImageResource(R.drawable.chat_arrow_normal);
				}
			});

			hospitalListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							HspBaseinfoBean hospitalname = (HspBaseinfoBean) hospitalNameAdapter
									.getItem(arg2);
							appointRecordcommon_patient_name1
									.setText(hospitalname.getHspBaseinfoName());		
							
							appointRecordcommon_image_common_patient1
							.setImageResource(R.drawable.chat_arrow_normal);
							// authorityId is set before findCommonPatient because that method
							// matches binding records and sends its request with it, so patients,
							// barcode and receipts all reload for the new hospital.
							authorityId = hospitalname.getAuthorityId();
							findCommonPatient();
							commonPopupwindow.dismiss();
						}
					});
		}
	
	
	// 没有标题头布局的弹出框
		private void showPatientPopup(View v) {
			// Shows the shared inCommonPatientAdapter over commonPatialList, marking the patient
			// whose card number is currently displayed.
			View popupView = LayoutInflater.from(this).inflate(
					R.layout.inout_common_patient_list, null);
			ListView commonPatientListView = (ListView) popupView
					.findViewById(R.id.inout_common_patient);
			final PopupWindow commonPopupwindow = new PopupWindow();
			selectedPid = (String) noprintReissue_common_patient_bindingPid
							.getText();
			inCommonPatientAdapter.setBindingPid(selectedPid);
			commonPatientListView.setAdapter(inCommonPatientAdapter);

			commonPopupwindow.setContentView(popupView);
			commonPopupwindow
					.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			commonPopupwindow
					.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
			commonPopupwindow.setFocusable(true);
			commonPopupwindow.setTouchable(true);
			commonPopupwindow.setOutsideTouchable(true);

			commonPopupwindow.setAnimationStyle(R.style.AnimBottom1);
			ColorDrawable dw = new ColorDrawable(0000000000);
			commonPopupwindow.setBackgroundDrawable(dw);
			commonPopupwindow.showAsDropDown(v, 0,
					10);
			
			commonPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					noprintReissue_image_common_patient
							.setImageResource(R.drawable.chat_arrow_normal);
				}
			});

			commonPatientListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							// arg2 is the clicked position, used directly as the index into
							// commonPatialList, the same list the adapter shows.
							commonPopupwindow.dismiss();

							CommonPatientBean commonPatientBean = commonPatialList
									.get(arg2);
							noprintReissue_common_patient_name
									.setText(commonPatientBean.getName());
							noprintReissue_common_patient_bindingPid
							.setText(commonPatientBean.getBindingPid());			
							
							 noprintReissue_image_common_patient
							.setImageResource(R.drawable.chat_arrow_normal);
							 // Both fields feed initData and the adapter's patient name, so they
							 // must be set before initData runs below.
							 bindingPid = commonPatientBean.getBindingPid(); //给就诊卡号赋值
							 patientName = commonPatientBean.getName(); //给就诊人赋值
							 pid_noprint.setText(bindingPid);
							try {
								// Draws the card number as a one-dimensional code with the sizes
								// 500 and 150; if encoding throws WriterException, the previous
								// image stays.
								code_img.setImageBitmap(Utils.CreateOneDCode(
										bindingPid, 500, 150));
							} catch (WriterException e) {
								e.printStackTrace();
							}		
							// Reloads receipts for the new patient; the hospital and patient list
							// are unchanged.
							initData();
						}
					});
		}


	// 查询就诊人;如果没有就诊人;则提示;点击确定,去添加就诊人;
	private void findCommonPatient() {
		// Clearing first keeps patients of the previous hospital out of the list when the hospital
		// changes.
		commonPatialList.clear();
		if (bindingInfoList != null && bindingInfoList.size() > 0) {
			for (int i = 0; i < bindingInfoList.size(); i++) {
				// The first binding whose hospital matches becomes a "本人" entry built from the
				// profile stored in preferences and is placed at index 0; the break stops after
				// one match, and bindingPid takes its card number.
				if (authorityId.equals(bindingInfoList.get(i).getAuthorityId())) {
					bindingPid = bindingInfoList.get(i).getPid();
					CommonPatientBean ship = new CommonPatientBean();
					ship.setUserId(userId);
					ship.setSecurityUserBaseinfoId(securityId);
					ship.setName(share.getString("name",null));
					ship.setIdNo(share.getString("idNo",null));
					ship.setMobelPhone(share.getString("mobileTel",null));
					ship.setSexName(share.getString("connConfigSexName",null));
					ship.setBindingPid(bindingPid);
					ship.setRelationshipName("本人");
					commonPatialList.add(ship);
					break;
				}	
			} 
		} 
		
		// The body carries only the phone user id; the hospital goes separately as authorityId.
		JSONObject jo = new JSONObject();
		try {
			jo.put("phone_user_id", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The result is used only when non-empty and its flag is "0": each element of "data" is
		// parsed into a CommonPatientBean and appended after any self entry, then message 3 is
		// posted. An empty result, another flag or a JSON error posts nothing, so the screen keeps
		// its previous patient and receipts.
		new GetDataTask(jo.toString(), "findCommonPatient", "attr",authorityId) {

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
							if (ja != null && ja.length() > 0) {
								for (int i = 0; i < ja.length(); i++) {
									CommonPatientBean bean = (CommonPatientBean) JsonUtils.fromJson(ja
											.getJSONObject(i).toString(),CommonPatientBean.class);
									commonPatialList.add(bean);
								}
							}
							handle.sendEmptyMessage(3);
						}
					}
				} catch (JSONException e) {
				}
			}
		}.execute();
	}

	private void initData() {
		// Old rows are cleared and both messages hidden before the request, so receipts of the
		// previous patient or hospital are not shown while loading.
		list.clear();
		notPrintInvoiceAdapter.notifyDataSetChanged();
		empty_text.setVisibility(View.GONE);
		fail.setVisibility(View.GONE);
		JSONObject str = new JSONObject();
		try {
			str.put("patientId", bindingPid);
			Log.e("str", str.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// An empty result, a flag other than "0" or a parse error shows the failure text; flag "0"
		// with rows fills list and posts 1, and with zero rows posts 2.
		new GetDataTask(str.toString(), "getNotPrintTheInvoiceQuery", "attr",authorityId) {
			protected void onPreExecute() {
				startProgressDialog();
			};

			protected void onPostExecute(String result) {
				stopProgressDialog();
				if (StringUtil.empty(result)) {
					fail.setVisibility(View.VISIBLE);
				} else {

					try {
						Log.e("补打发票", result);
						JSONObject jo = new JSONObject(result);
						String flag = jo.getString("flag");
						if ("0".equals(flag)) {
							JSONArray jdata = jo.getJSONArray("data");
							if (jdata.length() > 0) {
								for (int i = 0; i < jdata.length(); i++) {
									OutpRcptMasterListBean listBean = (OutpRcptMasterListBean) JsonUtils
											.fromJson(jdata.get(i).toString(),
													OutpRcptMasterListBean.class);
									list.add(listBean);
								}
								handle.sendEmptyMessage(1);
							} else {
								handle.sendEmptyMessage(2);
							}
						} else {
							fail.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						fail.setVisibility(View.VISIBLE);
					}
				}
			};
		}.execute();
	}
	

	/**
	 * Created with the no-argument constructor during construction on the main thread, so
	 * handleMessage runs there and can touch views. Message 1 shows the list, 2 the empty text, 3
	 * handles a finished patient load.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				notPrintInvoiceAdapter.setPatientName(patientName);
				notPrintInvoiceAdapter.notifyDataSetChanged();
				empty_text.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				layout.setVisibility(View.VISIBLE);
				stopProgressDialog();
				break;
			case 2:
				notPrintInvoiceAdapter.setPatientName(patientName);
				notPrintInvoiceAdapter.notifyDataSetChanged();
				empty_text.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
				stopProgressDialog();
				break;
			case 3:
				// The first patient becomes selected; when the user has a binding for this
				// hospital that is their own card, since findCommonPatient adds it first.
				if (null != commonPatialList && commonPatialList.size() > 0) {
					bindingPid = commonPatialList
							.get(0).getBindingPid();
					patientName = commonPatialList.get(0).getName();
					try {
						code_img.setImageBitmap(Utils.CreateOneDCode(
								bindingPid, 500, 150));
					} catch (WriterException e) {
						e.printStackTrace();
					}
					pid_noprint.setText(bindingPid);
					inCommonPatientAdapter.setBindingPid(bindingPid);
					inCommonPatientAdapter.notifyDataSetChanged();
					noprintReissue_common_patient_bindingPid
					.setText(bindingPid);
					noprintReissue_common_patient_name
							.setText(commonPatialList.get(0)
									.getName());
					initData();
					
				} else {
					// With no patients, the receipt area is emptied and hidden; the bind prompt
					// appears only when the user has no binding record at all.
					inCommonPatientAdapter.notifyDataSetChanged();
					noprintReissue_common_patient_name.setText("");
					layout.setVisibility(View.GONE);
					empty_text.setVisibility(View.VISIBLE);
					list.clear();
					notPrintInvoiceAdapter.notifyDataSetChanged();

					if (bindingInfoList == null
							|| bindingInfoList.size() == 0) {
						 doAlertDialog();
					}
				}
				break;
			}
		}
	};
	
	/**
	 * Shown when the patient selector is tapped while commonPatialList is empty; it only informs
	 * and changes nothing.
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

	/**
	 * Both buttons close this screen: the positive one opens BindPidActivity, the negative one
	 * returns to MainActivity.
	 */
	private void doAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您还没有绑定就诊号,是否立即绑定?");
		builder.setPositiveButton("立即绑定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(
								ReissueInvoicemainActivity.this,
								BindPidActivity.class);
						startActivity(intent);
						finish();
					}
				});

		builder.setNegativeButton("下次再说",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startActivity(new Intent(
								ReissueInvoicemainActivity.this,
								MainActivity.class));
						finish();
					}
				});
		builder.create().show();
	}
}
