/*
 * Lists Chinese herbal prescriptions. Each row shows the number of doses, a usage line, and a
 * nested list of its drugs stretched to full height so that every drug is visible. Tapping a drug
 * stores its name in a field and calls initData, which hands a JSON query naming
 * getChineseMedicineDetail to GetDataTask. When the reply carries flag 0, it fills the shared bean
 * field and sends message 1 to the handler field. That handler, created by the most recently built
 * row, then inflates and shows a full-screen monograph popup.
 */
package com.dallerio.outp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.outp.bean.ChineseMedicineDetailBean;
import com.dallerio.outp.bean.ChinesePrescBean;
import com.dallerio.outp.bean.OutpPrescBean;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中药处方
 * @ClassName: ZyPresAdapter
 */

public class ZyPresAdapter extends BaseAdapter{	
	
	private Context context;
	private List<ChinesePrescBean> list;
	private LayoutInflater inflater;
	private List<OutpPrescBean> zyList = new ArrayList<OutpPrescBean>();
	private ZyPresDetailsAdapter zyPresDetailsAdapter=null;

	/**
	 * layout, pop, bean, drugName and handler are shared by all rows. The last click sets drugName
	 * and the last successful reply sets bean. The popup built from them is kept in pop so that
	 * its close button and touch interceptor can dismiss it.
	 */
	private View layout;
	private PopupWindow pop;
	private ChineseMedicineDetailBean bean;
	private String drugName;
	private Handler handler;

	
	public ZyPresAdapter(Context context, List<ChinesePrescBean> list) {
		super();
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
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
	
	@SuppressLint("HandlerLeak")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = inflater.inflate(R.layout.zy_pres_item, null);
		ViewHolder holder = new ViewHolder();
		holder.chinese_medicine_dosage = (TextView) view.findViewById(R.id.chinese_medicine_dosage);
		holder.tcm_drug_use_desc = (TextView) view.findViewById(R.id.tcm_drug_use_desc);
		holder.zy_pres_details_list = (ListView) view.findViewById(R.id.zy_pres_details_list);

		
		holder.chinese_medicine_dosage.setText("付数："+list.get(position).getChineseMedicineDosage());
		if(StringUtil.notEmpty(list.get(position).getTcmDrugUseDesc())){
			// A non-blank use description n is shown as 用法：每剂煎n份; otherwise only the label
			// appears.
			holder.tcm_drug_use_desc.setText("用法：每剂煎"+list.get(position).getTcmDrugUseDesc()+"份");
		}else{
			holder.tcm_drug_use_desc.setText("用法：");
		}
		
		// zyList is overwritten for each row built, so after a scroll it holds the drugs of the
		// last row bound, not those of any particular row.
		zyList=list.get(position).getDrugs();
		// 每行的药品列表，点击时取本行的药品
		final List<OutpPrescBean> rowDrugs = zyList;
		zyPresDetailsAdapter=new ZyPresDetailsAdapter(context, zyList);
		holder.zy_pres_details_list.setAdapter(zyPresDetailsAdapter);
		// Must run after setAdapter, because the height is computed from the adapter the nested
		// list already holds.
		setListViewHeightBasedOnChildren(holder.zy_pres_details_list);

		holder.zy_pres_details_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				drugName = rowDrugs.get(position).getDrugName();
				initData(drugName);
			}
		});

		// A new handler is created for every row built and replaces the field. The reply to any
		// click is therefore handled by the latest one, and the popup is anchored to the parent
		// passed to that row's getView call.
		handler =new Handler(){
			@Override
			public void handleMessage(Message msg){
				switch(msg.what){
				case 1:

					layout = inflater.inflate(R.layout.drug_specification_zy, null);
					TextView drug_spec_title = (TextView)layout.findViewById(R.id.drug_spec_title);
					// This line runs before the local TextView named drugName is declared, so it
					// reads the String field set by the click.
					drug_spec_title.setText(new StringBuilder(String.valueOf(drugName)).append("说明书").toString());
					TextView drugName =(TextView)layout.findViewById(R.id.drugName);
					TextView effect =(TextView)layout.findViewById(R.id.effect);
					TextView indications =(TextView)layout.findViewById(R.id.indications);
					TextView taste =(TextView)layout.findViewById(R.id.taste);
					TextView genus =(TextView)layout.findViewById(R.id.genus);
					TextView resources =(TextView)layout.findViewById(R.id.resources);
					TextView identification =(TextView)layout.findViewById(R.id.identification);
					TextView provenance =(TextView)layout.findViewById(R.id.provenance);
					TextView comments =(TextView)layout.findViewById(R.id.comments);
					TextView famousDemonstration =(TextView)layout.findViewById(R.id.famousDemonstration);

					if(bean!=null){	
						drugName.setText(bean.getDrugName());
						effect.setText(bean.getEffect());	
						indications.setText(bean.getIndications());	
						taste.setText(bean.getTaste());	
						genus.setText(bean.getGenus());	
						resources.setText(bean.getResources());	
						identification.setText(bean.getIdentification());	
						provenance.setText(bean.getProvenance());	
						comments.setText(bean.getComments());	
						famousDemonstration.setText(bean.getFamousDemonstration());	
					}
					
					ImageView drug_btn_close2 =(ImageView) layout.findViewById(R.id.drug_btn_close2);
					drug_btn_close2.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {

							pop.dismiss();
						}});

					pop = new PopupWindow(layout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true);
					// The colour 0x000000 has a zero alpha byte, so the popup background is fully
					// transparent.
					ColorDrawable cd = new ColorDrawable(0x000000);
					pop.setBackgroundDrawable(cd);
					pop.update();
					pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
					pop.setTouchable(true);
					pop.setOutsideTouchable(true);
					pop.setFocusable(true);
					pop.showAtLocation(parent, Gravity.CENTER, 0, 0);
					// A touch outside the popup dismisses it and consumes the event; any other
					// touch returns false and is handled normally.
					pop.setTouchInterceptor(new View.OnTouchListener() {  
						@Override
						public boolean onTouch(View v, MotionEvent event) { 
							boolean flag = false;
							if(event.getAction() == MotionEvent.ACTION_OUTSIDE){ 
								pop.dismiss();
								flag = true;
							} 
							return flag; 
						} 
					});
					break;
				}
			}
		};

		return view;
	}
	
	/**
	 * Sums each child's measured height plus one divider and sets the total as the list's layout
	 * height, e.g. three 40px rows with a 1px divider give 123px. Each child is built through
	 * getView with no recycled view and measured with 0,0, which are unspecified measure specs. A
	 * list with no adapter is left unchanged, an empty one gets height 0, and the list must
	 * already have layout params.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight() + listView.getDividerHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	static class ViewHolder {
		TextView chinese_medicine_dosage;	// 付数
		TextView tcm_drug_use_desc;	// 用法
		ListView zy_pres_details_list;
	}
	
	private void initData(String drugName) {
		
		JSONObject jo = new JSONObject();
		try {
			jo.put("drugName", drugName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("中药知识库查询条件: ", jo.toString());
		new GetDataTask(jo.toString(), "getChineseMedicineDetail",
				"jsonString") {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(String result) {
				Log.e("中药知识库查询结果: ", result);
				// An empty result shows the failure message. A non-empty reply whose flag is not 0
				// does nothing, and a missing key or malformed JSON lands in the catch below.
				if (StringUtil.notEmpty(result)) {
					try {
						JSONObject jo = new JSONObject(result);
						String flag = jo.getString("flag");
						if ("0".equals(flag)) {

							JSONObject jobj = new JSONObject(jo.getString("data"));
							bean = new ChineseMedicineDetailBean();
							bean.setDrugName(jobj.getString("drugName"));
							bean.setEffect(jobj.getString("effect"));
							bean.setFamousDemonstration(jobj.getString("famousDemonstration"));
							bean.setGenus(jobj.getString("genus"));
							bean.setIdentification(jobj.getString("identification"));
							bean.setIndications(jobj.getString("indications"));
							bean.setProvenance(jobj.getString("provenance"));
							bean.setResources(jobj.getString("resources"));
							bean.setTaste(jobj.getString("taste"));
							bean.setComments(jobj.getString("comments"));
							// Every key read here must be present, since getString throws for a
							// missing one; aliases is stored but is not shown in the popup.
							bean.setAliases(jobj.getString("aliases"));
							handler.sendEmptyMessage(1);

						} 
					} catch (JSONException e) {
						// On malformed JSON no popup opens; a failure message is shown instead.
						Utils.show(context, "获取中药知识库失败！");
						e.printStackTrace();
					}
				} else {
					Utils.show(context, "获取中药知识库失败！");
				}
			}
		}.execute();

	}

}
