/*
 * Shows the common-disease explanation for one lab sub-item, whose name arrives in the launching
 * intent's extras under "dlabSubItemName". onCreate wires the views and calls initData. initData
 * strips bracketed notes from the name and runs a GetDataTask on "getClinicLabDict", with a
 * progress dialog open meanwhile. A non-empty reply fills the shared ClinicLabDict and posts
 * message 1 to handle. The handler then dismisses the dialog and shows relatedDisease, or a
 * placeholder text.
 */
package com.dallerio.outp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.outp.bean.ClinicLabDict;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

//查检子项目解释
public class LabDetailValueActivity extends Activity {
	/**
	 * Raw name as received; initData later overwrites it with the bracket-stripped form.
	 */
	private String dLabSubItemName="";//子项目名称
	private TextView lab_detail_value_name;
	private TextView clinical_significance;
	private ImageButton outp_back_home;
	private Bundle bundle;
	
	private ProgressDialog progressDialog;
	private Handler handle;
	/**
	 * Filled by the reply callback and read by the handler; it stays at its defaults when the
	 * reply has no usable data.
	 */
	private ClinicLabDict dict=new ClinicLabDict();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.lab_detail_value);
		 outp_back_home=(ImageButton)findViewById(R.id.outp_back_home);
		lab_detail_value_name=(TextView)findViewById(R.id.lab_detail_value_name);
		clinical_significance=(TextView)findViewById(R.id.clinical_significance);
		//返回主页
		 outp_back_home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		bundle=getIntent().getExtras();
		dLabSubItemName=bundle.getString("dlabSubItemName");		
		lab_detail_value_name.setText(dLabSubItemName+"-"+"常见疾病");
	
       initData();
       
         // Assigned after initData starts the task, and the task's result callback posts to this
         // handler.
         handle = new Handler() {
      		
      		public void handleMessage(android.os.Message msg) {
      			switch (msg.what) {
      				case 1:
      		    		progressDialog.dismiss();
      		    		// A null, empty or whitespace-only relatedDisease shows the placeholder
      		    		// instead, including when the reply's flag was not "0".
      		    		if(dict.getRelatedDisease()!=null&&dict.getRelatedDisease().trim().length()>0)
      		    		{
      		    		clinical_significance.setText(dict.getRelatedDisease());//常见疾病
      		    		}else
      		    		{
      		    			clinical_significance.setText("正在开发中...");
      		    		}
      		    		 break;
      			}
      		};
              };
      }
	/**
	 *查询检验子项目的解读信息
	 **/

	private void initData()
	{
		    	JSONObject jo = new JSONObject();
		    	try {
		    		if(dLabSubItemName!=null)
		    		{
		    			// Removes every (), {}, [] and full-width （） group, non-greedily, so
		    			// "葡萄糖(GLU)" becomes "葡萄糖" before it is used as the lookup key.
		    			dLabSubItemName=dLabSubItemName.replaceAll("\\(.*?\\)|\\{.*?\\}|\\[.*?\\]|（.*?）", "");//去掉()符号 和（）中的查检项目补充
		    		}
					jo.put("itemId", dLabSubItemName.trim());//子项目名称
				} catch (JSONException e) {
					e.printStackTrace();
				}
		    	Log.e("检查子项目查询条件: ", dLabSubItemName.trim());
		    	
		    	new GetDataTask(jo.toString(), "getClinicLabDict", "attr") {

		    		
		    		protected void onPreExecute() {
		    			progressDialog = ProgressDialog.show(LabDetailValueActivity.this, "正在加载", "正在加载，请稍后...",
		    					true, false);
		    		};

		    		
		    		protected void onPostExecute(String result) {
		    			Log.e("检验子项目: ",result);
		    			if (StringUtil.notEmpty(result)) {
		    				try {
		    					JSONObject jo=new JSONObject(result);
		    					String flag= jo.getString("flag");
		    					// Only flag "0" copies the data fields; any other flag leaves dict
		    					// untouched.
		    					if("0".equals(flag))
		    					{
		    						JSONObject datajo=jo.getJSONObject("data");
		    						dict.setRelatedDisease(datajo.getString("relatedDisease"));//相关疾病
		    						dict.setReferenceValueRange(datajo.getString("referenceValueRange"));//参考值
		    						dict.setClinicalSignificance(datajo.getString("clinicalSignificance"));//临床意义
		    						dict.setSummary(datajo.getString("summary"));//临床小结
		    					
		    					}
		    				} catch (JSONException e) {
								e.printStackTrace();
							}
		    				// Sent even after a JSONException, so the dialog is still dismissed
		    				// and the placeholder shown.
		    				handle.sendEmptyMessage(1);
		    			}else
		    			{
		    				// An empty reply never reaches the handler, so the dialog has to be
		    				// dismissed here.
		    				progressDialog.dismiss();
		    				Utils.show(getApplicationContext(), "解读检验报告单失败！");
		    			}
		    		};
		    	}.execute();
		    	
	}
	

}
