/*
 * Looks up diagnoses by disease name. The search button sends the trimmed text as {"diseaseName":
 * name} to getDiagnosisDict through GetDataTask. onPostExecute parses the reply into
 * DiseaseNameBean objects and shows a result count. The list field is the same object handed to
 * SearchDiseaseNameAdapter, so results are written into it with clear and add, never by replacing
 * it, and each change is followed by notifyDataSetChanged.
 */
package com.dallerio.outp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.outp.adapter.SearchDiseaseNameAdapter;
import com.dallerio.outp.bean.DiseaseNameBean;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 诊断字典：按名称查询疾病（getDiagnosisDict），每行可查看疾病信息和健康指导
 */
public class DiagnosisDictActivity extends Activity {

	private EditText search_diagnosis_name;
	private ListView outp_search_diagnosis_list;
	private TextView diagnosis_show_text;
	/**
	 * Shared with the adapter; it must only be changed in place for the ListView to see the
	 * results.
	 */
	private List<DiseaseNameBean> list = new ArrayList<DiseaseNameBean>();
	private SearchDiseaseNameAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.outp_diagnosis_dict);
		((TextView) findViewById(R.id.chat_title)).setText("诊断字典");
		ImageButton back = (ImageButton) findViewById(R.id.back_home);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		search_diagnosis_name = (EditText) findViewById(R.id.search_diagnosis_name);
		diagnosis_show_text = (TextView) findViewById(R.id.diagnosis_show_text);
		outp_search_diagnosis_list = (ListView) findViewById(R.id.outp_search_diagnosis_list);
		adapter = new SearchDiseaseNameAdapter(this, list);
		outp_search_diagnosis_list.setAdapter(adapter);
		Button search = (Button) findViewById(R.id.search_diagnosis_button);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed text is sent even when it is empty.
				searchDiagnosis(search_diagnosis_name.getText().toString().trim());
			}
		});
	}

	private void searchDiagnosis(String name) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("diseaseName", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new GetDataTask(jo.toString(), "getDiagnosisDict", "jsonString") {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(String result) {
				Log.e("诊断字典", result);
				if (StringUtil.empty(result)) {
					Utils.show(DiagnosisDictActivity.this, "查询诊断字典失败!");
					return;
				}
				// Old results are cleared and the list refreshed before parsing. A failed flag or
				// bad JSON therefore leaves an empty list instead of the previous search.
				list.clear();
				adapter.notifyDataSetChanged();
				try {
					JSONObject jo = new JSONObject(result);
					// Only a flag of "0" counts as success. Any other value shows the failure
					// toast. A missing flag or data key throws JSONException, which also shows it.
					if ("0".equals(jo.getString("flag"))) {
						list.clear();
						JSONArray ja = jo.getJSONArray("data");
						for (int i = 0; i < ja.length(); i++) {
							list.add(JsonUtils.fromJson(ja.getJSONObject(i).toString(), DiseaseNameBean.class));
						}
						adapter.notifyDataSetChanged();
						// An empty result shows "没有找到相关诊断". Three results show "共找到3个诊断".
						diagnosis_show_text.setText(list.size() == 0 ? "没有找到相关诊断" : "共找到" + list.size() + "个诊断");
					} else {
						Utils.show(DiagnosisDictActivity.this, "查询诊断字典失败!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Utils.show(DiagnosisDictActivity.this, "查询诊断字典失败!");
				}
			}
		}.execute();
	}
}
