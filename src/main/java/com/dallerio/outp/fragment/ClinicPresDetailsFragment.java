/*
 * Shows one outpatient visit's prescription details, with western drug items and Chinese
 * prescriptions in two collapsible lists. onCreateView binds the adapters to the shared lists and
 * wires the click handlers, then initOutpDetailList fetches the details and refills those lists
 * before posting message 2 to the handler. Tapping a western drug calls getDrugSpecification,
 * which stores the parsed result in dsb and posts message 1 to show a popup.
 * getChineseMedicineDetail posts message 4 with the raw JSON instead. Both popups go into the
 * single pop field, so each close button dismisses whichever popup was shown last.
 */
package com.dallerio.outp.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.basic.fragment.BaseFragment;
import com.dallerio.outp.activity.OutpMrDetailsFragmentActivity;
import com.dallerio.outp.adapter.OutpMrDetailsAdapter;
import com.dallerio.outp.adapter.ZyPresAdapter;
import com.dallerio.outp.bean.ChineseMedicineDetailBean;
import com.dallerio.outp.bean.ChinesePrescBean;
import com.dallerio.outp.bean.DrugSpecificationBean;
import com.dallerio.outp.bean.OutpPrescBean;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门诊就诊记录处方明细页面
 */
public class ClinicPresDetailsFragment extends BaseFragment {
	public ListView listView = null;
	public ListView zylistView = null;
	/**
	 * Holds the drugs of every type "0" prescription, flattened into one list; cleared and
	 * refilled on each successful load.
	 */
	public List<OutpPrescBean> myList = new ArrayList<>();
	public OutpMrDetailsAdapter outpmrdetailadapter = null;
	/**
	 * Holds one bean per type "1" prescription entry, built from the whole entry object.
	 */
	public List<ChinesePrescBean> zyList = new ArrayList<>();
	public ZyPresAdapter zyPresAdapter = null;
	private LinearLayout ll1;
	private LinearLayout ll2;
	private LinearLayout ll3;
	private TextView ypNum;// 西药方数目
	private TextView zypresNum;// 中药方数目
	private ImageView pres_img;// 西药方收缩控制图标
	private ImageView zy_pres_img;// 中药方收缩控制图标
	private TextView prescription_total;// 处方总金额
	/**
	 * Starts at 0.00 and is only overwritten when the response carries a non-blank total, so a
	 * blank total shows "0.00元".
	 */
	private Double prescriptionTotal = 0.00;
	private View layout;// 药品说明书布局
	/**
	 * Written by getDrugSpecification just before it posts message 1; the handler reads it to fill
	 * the popup.
	 */
	private DrugSpecificationBean dsb;
	/**
	 * Shared by both popup kinds; the close buttons and outside-touch listeners act on whatever
	 * popup this currently refers to.
	 */
	private PopupWindow pop;// 药品说明书弹出窗体
	private Handler handler;
	/**
	 * Taken from the fragment arguments when present and non-empty; otherwise it stays the empty
	 * string and is passed as is to the detail request.
	 */
	private String authorityId="";
	private View layout_zy;// 弹出窗体布局
	private ChineseMedicineDetailBean cmd;
	
	@SuppressLint("HandlerLeak")
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.clinic_pres_details, null);
		ll1 = (LinearLayout) v.findViewById(R.id.context1_cf);
		ll2 = (LinearLayout) v.findViewById(R.id.context2_cf);
		ll3 = (LinearLayout) v.findViewById(R.id.context3_cf);
		listView = (ListView) v.findViewById(R.id.outpmr_details_list);
		ypNum=(TextView) v.findViewById(R.id.pres_num);
		pres_img=(ImageView)v.findViewById(R.id.pres_img);
		prescription_total=(TextView)v.findViewById(R.id.prescription_total);
		zylistView = (ListView) v.findViewById(R.id.zy_pres_list);
		zypresNum=(TextView) v.findViewById(R.id.zy_pres_num);
		zy_pres_img=(ImageView)v.findViewById(R.id.zy_pres_img);
		// Both adapters wrap the same list instances that later loads clear and refill, so
		// notifyDataSetChanged is enough to refresh them.
		zyPresAdapter = new ZyPresAdapter(getActivity(), zyList);
		zylistView.setAdapter(zyPresAdapter);
		outpmrdetailadapter = new OutpMrDetailsAdapter(getActivity(), myList);
		listView.setAdapter(outpmrdetailadapter);
		// Message 1 shows the western drug specification popup from dsb, message 2 refreshes both
		// lists after a load, and message 4 fills and shows the Chinese medicine popup from a
		// JSONObject in msg.obj.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					TextView mainIngredients = (TextView) layout.findViewById(R.id.mainIngredients);
					mainIngredients.setText(dsb.getMainIngredients());
					TextView shapeDescription = (TextView) layout.findViewById(R.id.shapeDescription);
					shapeDescription.setText(dsb.getShapeDescription());
					TextView medicationWay = (TextView) layout.findViewById(R.id.medicationWay);
					medicationWay.setText(dsb.getMedicationWay());
					TextView drugPackageSpec = (TextView) layout.findViewById(R.id.drugPackageSpec);
					drugPackageSpec.setText(dsb.getDrugPackageSpec());
					TextView usageDescripiton = (TextView) layout.findViewById(R.id.usageDescripiton);
					usageDescripiton.setText(dsb.getUsageDescripiton());
					TextView sideEffects = (TextView) layout.findViewById(R.id.sideEffects);
					sideEffects.setText(dsb.getSideEffects());
					TextView contraindication = (TextView) layout.findViewById(R.id.contraindication);
					contraindication.setText(dsb.getContraindication());
					TextView attentionMatter = (TextView) layout.findViewById(R.id.attentionMatter);
					attentionMatter.setText(dsb.getAttentionMatter());
					TextView amountPrePackage = (TextView) layout.findViewById(R.id.amountPrePackage);
					amountPrePackage.setText(dsb.getAmountPrePackage());
					TextView packageUnits = (TextView) layout.findViewById(R.id.packageUnits);
					packageUnits.setText(dsb.getPackageUnits());
					TextView passNo = (TextView) layout.findViewById(R.id.passNo);
					passNo.setText(dsb.getPassNo());
					TextView period = (TextView) layout.findViewById(R.id.period);
					period.setText(dsb.getPeriod());
					TextView storage = (TextView) layout.findViewById(R.id.storage);
					storage.setText(dsb.getStorage());
					TextView standard = (TextView) layout.findViewById(R.id.standard);
					standard.setText(dsb.getStandard());
					
					// The popup needs the fragment's view as its anchor; if that view is gone, the
					// texts are still set but no popup is shown.
					if (getView() == null) {
						break;
					}
					pop = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
					// 0x000000 has zero alpha, so the popup background is fully transparent.
					ColorDrawable cd = new ColorDrawable(0x000000);    
					pop.setBackgroundDrawable(cd);
					pop.update();
				    pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				    pop.setTouchable(true);
				    pop.setOutsideTouchable(true);
				    pop.setFocusable(true);
					pop.showAtLocation(getView(), Gravity.CENTER, 0, 0);
				    // A touch outside the popup dismisses it and consumes the event; every other
				    // touch returns false and reaches the popup's own views.
				    pop.setTouchInterceptor(new OnTouchListener() {
				        public boolean onTouch(View v, MotionEvent event) {
				            if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
				            	pop.dismiss();
				            	return true;
				            }
				            return false;
				        }        
				    });
					break;
				case 2:
					// The span covers the digits only: with 12 drugs the text is "共12种药品" and the
					// span runs from index 1 to 3, colouring "12" blue.
					String str="共"+myList.size()+"种药品";
					SpannableStringBuilder builder = new SpannableStringBuilder(str);
					ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.BLUE);
					builder.setSpan(blueSpan, 1, String.valueOf(myList.size()).length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					ypNum.setText(builder);
					outpmrdetailadapter.notifyDataSetChanged();
					// The list height is recomputed after the data change so that every row is
					// laid out rather than scrolling inside a fixed height.
					setListViewHeightBasedOnChildren(listView);
					
					String strzy="共"+zyList.size()+"个处方";
					SpannableStringBuilder builder1 = new SpannableStringBuilder(strzy);
					builder1.setSpan(blueSpan, 1, String.valueOf(zyList.size()).length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					zypresNum.setText(builder1);
					zyPresAdapter.notifyDataSetChanged();
					setListViewHeightBasedOnChildren(zylistView);
					break;
				// The popup is shown even when drugName is empty; in that case the views keep
				// whatever text an earlier response left in them.
				case 4:
					JSONObject joDs = (JSONObject) msg.obj;

					try {
						String drugNames = joDs.getString("drugName");
						if(!"".equals(drugNames)){
							TextView drugName = (TextView) layout_zy.findViewById(R.id.drugName);
							drugName.setText(joDs.getString("drugName"));
							TextView effect = (TextView) layout_zy.findViewById(R.id.effect);
							effect.setText(joDs.getString("effect"));
							TextView indications = (TextView) layout_zy.findViewById(R.id.indications);
							indications.setText(joDs.getString("indications"));
							TextView taste = (TextView) layout_zy.findViewById(R.id.taste);
							taste.setText(joDs.getString("taste"));
							TextView genus = (TextView) layout_zy.findViewById(R.id.genus);
							genus.setText(joDs.getString("genus"));
							TextView resources = (TextView) layout_zy.findViewById(R.id.resources);
							resources.setText(joDs.getString("resources"));
							TextView identification = (TextView) layout_zy.findViewById(R.id.identification);
							identification.setText(joDs.getString("identification"));
							TextView provenance = (TextView) layout_zy.findViewById(R.id.provenance);
							provenance.setText(joDs.getString("provenance"));
							TextView comments = (TextView) layout_zy.findViewById(R.id.comments);
							comments.setText(joDs.getString("comments"));
							TextView famousDemonstration = (TextView) layout_zy.findViewById(R.id.famousDemonstration);
							famousDemonstration.setText(joDs.getString("famousDemonstration"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Unlike case 1, there is no getView check before showing this popup.
					pop = new PopupWindow(layout_zy, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
				    ColorDrawable cd1 = new ColorDrawable(0x000000);    
					pop.setBackgroundDrawable(cd1);
					pop.update();
				    pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				    pop.setTouchable(true);
				    pop.setOutsideTouchable(true);
				    pop.setFocusable(true);
					pop.showAtLocation(getView(), Gravity.CENTER, 0, 0);
				    pop.setTouchInterceptor(new OnTouchListener() {
				        public boolean onTouch(View v, MotionEvent event) {
				            if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
				            	pop.dismiss();
				            	return true;
				            }
				            return false;
				        }        
				    });
					break;
				}
			}
		};
		// 药品说明书弹出窗布局
		layout = inflater.inflate(R.layout.drug_specification, null);
		// The close buttons live inside the popup layouts, so they can only be pressed while a
		// popup, and therefore pop, exists.
		ImageView btn_close = (ImageView) layout.findViewById(R.id.drug_btn_close);
		btn_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		layout_zy = inflater.inflate(R.layout.drug_specification_zy, null);
		ImageView btn_close2 = (ImageView) layout_zy.findViewById(R.id.drug_btn_close2);
		btn_close2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		// 获取药品说明书
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Builds a request body of the form {"drugName": name} and sets the popup title
				// before the request is made.
				JSONObject jsonstr = new JSONObject();
				try {
					jsonstr.put("drugName", myList.get(position).getDrugName().toString());
					Log.e("药品说明书名称：",myList.get(position).getDrugName().toString());
					TextView dst = (TextView) layout.findViewById(R.id.drug_spec_title);
					dst.setText(myList.get(position).getDrugName().toString()+"说明书");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The request is still sent if building the body failed, in which case the body
				// may lack drugName.
				getDrugSpecification(jsonstr.toString());
			}
		});
		//处方收缩
		pres_img.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				// Tapping the icon toggles the list: a visible list is hidden and its icon becomes
				// up_arrow, a hidden one is shown with down_arrow.
				if(listView.getVisibility()==View.VISIBLE){
					pres_img.setImageResource(R.drawable.up_arrow);
					listView.setVisibility(View.GONE);
				}else{
					pres_img.setImageResource(R.drawable.down_arrow);
					listView.setVisibility(View.VISIBLE);
				}
			}
		});
		
		zy_pres_img.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if(zylistView.getVisibility()==View.VISIBLE){
					zy_pres_img.setImageResource(R.drawable.up_arrow);
					zylistView.setVisibility(View.GONE);
				}else{
					zy_pres_img.setImageResource(R.drawable.down_arrow);
					zylistView.setVisibility(View.VISIBLE);
				}
			}
		});
		//初始化处方明细数据
		initOutpDetailList(v);
		return v;
	}
	
	// 获取数据
	private void initOutpDetailList(final View v) {
		Bundle mBundle=new Bundle();
		// The argument is a JSON string that is sent unchanged as the request body; only
		// authorityId is read from it here.
		final String jsonString = getArguments().getString("searchOutpDetailArg");
		try {
			JSONObject jo=new JSONObject(jsonString);
			if(StringUtil.notEmpty(jo.getString("authorityId"))){
				 authorityId=jo.getString("authorityId");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		 // Sends the arguments to the "getOutpDetail" method under the parameter name
		 // "jsonString", along with authorityId.
		 new GetDataTask(jsonString, "getOutpDetail", "jsonString",authorityId) {
			 @Override
				protected void onPreExecute() {
					// The cast assumes the host activity is an OutpMrDetailsFragmentActivity.
					startProgressDialog((OutpMrDetailsFragmentActivity)getActivity());
				}
			 @Override
			 protected void onPostExecute(String result) {
				 Log.e("处方药品明细：",result);
				 stopProgressDialog();
				 // All three sections are made visible whatever the outcome, including on failure.
				 ll1.setVisibility(View.VISIBLE);//显示西药处方隐藏布局
				 ll2.setVisibility(View.VISIBLE);//显示分割布局
				 ll3.setVisibility(View.VISIBLE);//显示中药处方布局
				 if(StringUtil.notEmpty(result)){
					 try {
						 JSONObject jo=new JSONObject(result);
						 String flag = jo.getString("flag");
						 // Only flag "0" refreshes the lists; any other flag leaves them unchanged
						 // and shows no message.
						 if("0".equals(flag)){
							 myList.clear();
							 zyList.clear();
							 //处方总金额
							 if(jo.getString("prescriptionTotal").toString() != null && jo
				                        .getString("prescriptionTotal").toString().trim().length()>0){
								 prescriptionTotal=Double.parseDouble(jo.getString("prescriptionTotal").toString());
								}
							 // The pattern always gives two decimals and at least one integer
							 // digit, for example 12.5 becomes "12.50" and 0 becomes "0.00".
							 DecimalFormat  df   = new DecimalFormat("######0.00");     
							 prescription_total.setText(df.format(prescriptionTotal)+"元");
							 JSONArray ja=jo.getJSONArray("data");
							 // Each entry of "data" is one prescription. Type "0" adds each of its
							 // drugs to myList, type "1" adds the entry itself to zyList, and any
							 // other type is skipped.
							 for(int i=0;i<ja.length();i++){
								 JSONObject oneData=(JSONObject) ja.get(i);
								 String type=oneData.getString("prescriptionType");
								 JSONArray drugs=oneData.getJSONArray("drugs");
									//西药处方
								 if("0".equals(type)){
									 for(int m=0;m<drugs.length();m++){
										 OutpPrescBean umb = JsonUtils.fromJson(drugs.get(m).toString(), OutpPrescBean.class);
										 myList.add(umb);
									 }
								 }else if("1".equals(type)){
									 //中药方
									 ChinesePrescBean cpb=JsonUtils.fromJson(oneData.toString(), ChinesePrescBean.class);
									 zyList.add(cpb);
								 }
							 }
							 // Message 2 updates the counts, adapters and list heights from the
							 // lists just filled.
							 handler.sendEmptyMessage(2);
							 return;
						 }
					 }catch (JSONException e) {
						 // A malformed response shows the same failure toast as an empty one.
						 Utils.show(v.getContext(),"获取处方记录失败!");
					}
				 }else{
					 Utils.show(v.getContext(),"获取处方记录失败!");
				 }
			 }
		 }.execute();
	}
	// 获取药品说明书
	public void getDrugSpecification(String jsonString) {
		// No progress dialog is shown for this request, unlike the detail load.
		Log.e("弹出西药说明书",jsonString);
		new GetDataTask(jsonString, "getDrugDetail", "jsonString") {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(String result) {
				Log.e("药品说明书：",result);
				if (StringUtil.notEmpty(result)) {
					try {
						JSONObject jo = new JSONObject(result);
						String flag = jo.getString("flag");
						// The popup only appears for flag "0"; other flags produce no popup and no
						// toast.
						if ("0".equals(flag)) {
							JSONObject joDs = jo.getJSONObject("data");
							dsb = new DrugSpecificationBean();
							dsb.setMainIngredients(joDs.getString("mainIngredients"));
							dsb.setShapeDescription(joDs.getString("shapeDescription"));
							dsb.setMedicationWay(joDs.getString("medicationWay"));
							dsb.setDrugPackageSpec(joDs.getString("drugPackageSpec"));
							dsb.setUsageDescripiton(joDs.getString("usageDescripiton"));
							dsb.setSideEffects(joDs.getString("sideEffects"));
							dsb.setContraindication(joDs.getString("contraindication"));
							dsb.setAttentionMatter(joDs.getString("attentionMatter"));
							dsb.setAmountPrePackage(joDs.getString("amountPrePackage"));
							dsb.setPackageUnits(joDs.getString("packageUnits"));
							dsb.setPassNo(joDs.getString("passNo"));
							dsb.setPeriod(joDs.getString("period"));
							dsb.setStorage(joDs.getString("storage"));
							dsb.setStandard(joDs.getString("standard"));
							// The handler reads dsb and shows it in the western drug popup.
							handler.sendEmptyMessage(1);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						Utils.show(listView.getContext(), "获取药品说明书失败!");
					}
				} else {
					Utils.show(getActivity(), "获取药品说明书失败!");
				}
			}
		}.execute();
	}
	// 获取中草药药品说明书 
	public void getChineseMedicineDetail(String jsonString) {
		
		// The request body is parsed here only to log drugName; a parse failure is printed and the
		// request still goes ahead.
		try {
			JSONObject jo = new JSONObject(jsonString);
			String drugName=jo.getString("drugName");
			Log.e("说明书的中药",drugName);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		
		new GetDataTask(jsonString, "getChineseMedicineDetail", "jsonString") {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(String result) {
				Log.e("中药药品说明书：",result);
				if (StringUtil.notEmpty(result)) {
					try {
						JSONObject jo = new JSONObject(result);
						String flag = jo.getString("flag");
						if ("0".equals(flag)) {
							JSONObject joDs = jo.getJSONObject("data");
							// The "data" object is passed through as msg.obj, and the handler
							// reads its fields directly.
							Message msg = handler.obtainMessage();
							msg.what = 4;
							msg.obj = joDs;
							handler.sendMessage(msg);
						}
					} catch (JSONException e1) {
						// A malformed response is only printed, without the toast that an empty
						// response gets.
						e1.printStackTrace();
					}
				} else {
					Utils.show(getActivity(), "获取药品说明书失败!");
				}
			}
		}.execute();
	}
	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating. For example, with density 1.5
	 * and 3dp, 4.5 + 0.5 = 5.0 gives 5 px.
	 */
	public  int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
	
	//动态设置listview高度
	public void setListViewHeightBasedOnChildren(ListView listView){
		// Without an adapter the height is left unchanged; an empty adapter sets the height to 0.
		ListAdapter listAdapter = listView.getAdapter();  
     if (listAdapter == null) {
       return;
   }
   int totalHeight = 0;
   for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
       View listItem = listAdapter.getView(i, null, listView);
       // Passing 0 for both arguments asks for an unspecified size, so each row is measured at its
       // natural size, unconstrained by the list's width.
       listItem.measure(0, 0); // 计算子项View 的宽高
       // One divider height is added for every row, including the last. For example, 3 rows of 100
       // px with a 2 px divider give 306.
       totalHeight += (listItem.getMeasuredHeight() + listView
               .getDividerHeight()); // 统计所有子项的总高度
   }

   ViewGroup.LayoutParams params = listView.getLayoutParams();
   // The summed height replaces the list's layout height, so the list shows every row without
   // scrolling.
   params.height = totalHeight;
   listView.setLayoutParams(params);
	}
}
