/*
 * Shows the diagnoses and doctor of one outpatient visit. On view creation it reads the visit JSON
 * from the "searchOutpDetailArg" argument, fills the doctor text, then sends that same JSON to
 * getOutpDetail. The disease names in the response refill dnList, and message 2 on the handler
 * redraws the list, stretches it to its full content height and attaches the empty view, which
 * opens the diagnosis dictionary when tapped. getDrugSpecification separately requests a drug
 * leaflet and parses it into a bean.
 */
package com.dallerio.outp.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.basic.fragment.BaseFragment;
import com.dallerio.outp.activity.DiagnosisDictActivity;
import com.dallerio.outp.activity.OutpMrDetailsFragmentActivity;
import com.dallerio.outp.adapter.DiseaseNameAdapter;
import com.dallerio.outp.bean.DiseaseNameBean;
import com.dallerio.outp.bean.DrugSpecificationBean;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutpMrDetailsFragment extends BaseFragment {
	
	
	private Handler handler;

	//初始化DiseaseNameAdapter
	public ListView disease_name_list = null;
	/**
	 * Backing list for dnadapter; each successful detail response clears and refills it in place.
	 */
	public List<DiseaseNameBean> dnList = new ArrayList<DiseaseNameBean>();
	public DiseaseNameAdapter dnadapter = null;

	//列表为空时显示
	public RelativeLayout outp_item_gone;
	
    TextView diag_desc;
    TextView doctor;
    
    
    private LinearLayout ll1;
    private LinearLayout ll2;
    
	//弹出框
	private PopupWindow pop;
	
	private View layout;

	/**
	 * Passed to every request made by this fragment; stays empty unless set while reading the
	 * argument JSON.
	 */
	private String authorityId = "";
	
	@SuppressLint("HandlerLeak")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.outp_mr_details, null);

		ll1 = (LinearLayout)v.findViewById(R.id.context1_zd);
		ll2 = (LinearLayout)v.findViewById(R.id.context2_zd);
		
	    doctor = (TextView)v.findViewById(R.id.doctor);
	    
	    outp_item_gone = (RelativeLayout)v.findViewById(R.id.outp_item_gone);
	    outp_item_gone.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),DiagnosisDictActivity.class);
				getActivity().startActivity(intent);
			}
	    });
	    
	    //初始化DiseaseNameAdapter
		disease_name_list = (ListView) v.findViewById(R.id.disease_name_list);
		dnadapter = new DiseaseNameAdapter(getActivity(), dnList);
		disease_name_list.setAdapter(dnadapter);
		
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// Resizing after the refill sizes the ListView to all its rows at once, and the
				// empty view is attached only once the first response has arrived.
				case 2:
					dnadapter.notifyDataSetChanged();
					setListViewHeightBasedOnChildren(disease_name_list);
					disease_name_list.setEmptyView(outp_item_gone);
					break;
				}
			}
		};
		
		// The drug leaflet layout is inflated once per view creation; its close button dismisses
		// pop.
		layout = inflater.inflate(R.layout.drug_specification, null);
		ImageView btn_close = (ImageView) layout
				.findViewById(R.id.drug_btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		
		initOutpDetailList(v);
		return v;
	}

	/**
	 * 诊断
	 */
	private void initOutpDetailList(final View v) {
		Bundle b = new Bundle();
		String jsonString = getArguments().getString("searchOutpDetailArg");
		try {
			JSONObject jo = new JSONObject(jsonString);
			// The doctor name is shown only when it is non-blank and not the literal text "null";
			// otherwise the view keeps its layout text, and a missing key is caught below.
			if(jo.getString("doctor") != null && jo.getString("doctor").trim().length() > 0 && !"null".equals(jo.getString("doctor"))){
				doctor.setText(jo.getString("doctor"));
				// authorityId is read only inside the doctor check, so a visit without a usable
				// doctor name sends its request with an empty authorityId.
				if(StringUtil.notEmpty(jo.getString("authorityId"))){
					authorityId = jo.getString("authorityId");
				}
			}
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		
		// The whole argument JSON is sent unchanged as the jsonString parameter.
		new GetDataTask(jsonString, "getOutpDetail", "jsonString", authorityId){
			@Override
			protected void onPreExecute() {
				startProgressDialog((OutpMrDetailsFragmentActivity)getActivity());
			}
			@Override
			protected void onPostExecute(String result) {
				stopProgressDialog();
				// Both sections are revealed on any response, success or failure.
				ll1.setVisibility(View.VISIBLE);
				ll2.setVisibility(View.VISIBLE);
				if (StringUtil.notEmpty(result)) {
					try {
						JSONObject jo = new JSONObject(result);
						String flag = jo.getString("flag");
						// A flag other than "0" leaves dnList and the screen unchanged, with no
						// message and no toast.
						if ("0".equals(flag)) {
							dnList.clear();
							JSONArray dnja = jo.getJSONArray("diseaseNames");
							for (int i = 0; i < dnja.length(); i++) {
								DiseaseNameBean dnbean = JsonUtils.fromJson(dnja.get(i).toString(), DiseaseNameBean.class);
								// Entries with a null or blank disease name are dropped: 3 entries
								// with one blank name give 2 rows.
								if(dnbean.getDiseaseName() != null && dnbean.getDiseaseName().trim().length() > 0){
									dnList.add(dnbean);
								}
								
							}
							
							handler.sendEmptyMessage(2);
						}
					} catch (JSONException e1) {
						// Malformed JSON and an empty result both show the same failure toast.
						stopProgressDialog();
						Utils.show(v.getContext(), "获取患者就诊记录失败!");
					}
				}else {
					stopProgressDialog();
					Utils.show(v.getContext(), "获取患者就诊记录失败!");
				}
			}
		}.execute();
	}
	
	
	//获取药品说明书
	public void getDrugSpecification(String jsonString){
		// onPreExecute is left empty, so no progress dialog is shown for the leaflet request.
		new GetDataTask(jsonString,"getDrugDetail","jsonString",authorityId){
			@Override
			protected void onPreExecute() {
			}
			@Override
			protected void onPostExecute(String result) {
				Log.e("药品说明书：", result);
				if (StringUtil.notEmpty(result)) {
					try {
						JSONObject jo = new JSONObject(result);
						String flag = jo.getString("flag");
						// Any of these keys missing from data makes getString throw, which
						// abandons the whole leaflet and shows the failure toast.
						if ("0".equals(flag)) { 
							JSONObject joDs = jo.getJSONObject("data");
							DrugSpecificationBean dsb = new DrugSpecificationBean();
							//主要成分
							dsb.setMainIngredients(joDs.getString("mainIngredients"));
							//性状
							dsb.setShapeDescription(joDs.getString("shapeDescription"));
							//用法
							dsb.setMedicationWay(joDs.getString("medicationWay"));
							//规格
							dsb.setDrugPackageSpec(joDs.getString("drugPackageSpec"));
							//用法用量
							dsb.setUsageDescripiton(joDs.getString("usageDescripiton"));
							//不良反应
							dsb.setSideEffects(joDs.getString("sideEffects"));
							//禁忌症
							dsb.setContraindication(joDs.getString("contraindication"));
							//注意事项
							dsb.setAttentionMatter(joDs.getString("attentionMatter"));
							//包装规格(金额/盒)
							dsb.setAmountPrePackage(joDs.getString("amountPrePackage"));
							//包装规格(盒/单位)
							dsb.setPackageUnits(joDs.getString("packageUnits"));
							//批准文号
							dsb.setPassNo(joDs.getString("passNo"));
							//有效期
							dsb.setPeriod(joDs.getString("period"));
							//储藏方式
							dsb.setStorage(joDs.getString("storage"));
							//执行标准
							dsb.setStandard(joDs.getString("standard"));
							handler.sendEmptyMessage(1);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						Utils.show(getActivity(), "获取药品说明书失败!");
					}
				}
			}
		}.execute();
	}
	
	
	/**
	 * 获取列表高度
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			// The total is each row's measured height plus one divider per row: 3 rows of 60 px
			// with 1 px dividers give 3*60 + 3*1 = 183 px. An empty adapter gives 0.
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
				// Each row is built fresh with no recycled view and measured with zero specs,
				// which Android reads as UNSPECIFIED, so rows report their natural size.
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
				// 获取ListView的分隔符
				totalHeight += listView.getDividerHeight();
			}
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Fixing the height in the layout params makes the parent give the list room for every
			// row; nothing changes when the list has no adapter.
			params.height = totalHeight;
			listView.setLayoutParams(params);
		}
	}
}
