/*
 * Lists help topics fetched from the queryHelpCenter service and lets the user open one topic at a
 * time. initData posts the tenant id and, on success, replaces the shared list and refreshes
 * HelpAdapter. The adapter renders each title with its content, showing the content only for the
 * row whose index equals expanded. A tap flips that index and redraws.
 */
package com.dallerio.basic.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvaVo.R;
import com.dallerio.basic.bean.json.Help;
import com.dallerio.basic.bean.json.PhoneHelpCenterMaster;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.PropertiesUtil;
import com.dallerio.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：帮助中心，列出帮助条目，点击条目展开或收起其内容
 */
public class HelpCenterActivity extends ActivitySupport {

	private ListView listView;
	private HelpAdapter adapter;
	/**
	 * Backing data for the adapter; it is only changed in place, so the adapter keeps reading the
	 * same list object.
	 */
	private List<PhoneHelpCenterMaster> list = new ArrayList<PhoneHelpCenterMaster>();
	/** 当前展开的条目，-1表示没有 */
	private int expanded = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic_helpcenter_activity);
		TextView titleTv = (TextView) findViewById(R.id.title);
		titleTv.setText("帮助中心");
		ImageButton back = (ImageButton) findViewById(R.id.backImg);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.listview);
		adapter = new HelpAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the open row closes it; tapping another row opens that one, which closes
				// the previous one because only one index is stored. E.g. expanded 2 and tap 2
				// gives -1; tap 5 gives 5.
				expanded = expanded == position ? -1 : position;
				adapter.notifyDataSetChanged();
			}
		});
		initData();
	}

	private void initData() {
		JSONObject json = new JSONObject();
		try {
			json.put("tenantId", PropertiesUtil.getProperty("TENANT_ID"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The request carries only the tenant id from the properties; a JSON error while building
		// it is logged and an empty object is sent.
		new GetDataTask(json.toString(), "queryHelpCenter", "attr") {
			@Override
			protected void onPreExecute() {
				startProgressDialog();
			}

			@Override
			protected void onPostExecute(String result) {
				stopProgressDialog();
				Help help = StringUtil.isEmpty(result) ? null : JsonUtils.fromJson(result, Help.class);
				// A null helpContent counts as a failure, so addAll below never receives null.
				if (help == null || !"200".equals(help.getRet()) || help.getHelpContent() == null) {
					Toast.makeText(HelpCenterActivity.this, "获取帮助信息失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// Clearing first makes a repeated load replace the items rather than append them.
				list.clear();
				list.addAll(help.getHelpContent());
				adapter.notifyDataSetChanged();
			}
		}.execute();
	}

	/**
	 * Inner class so it can read list and expanded directly; it holds no data of its own.
	 */
	private class HelpAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		HelpAdapter(Context context) {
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so both text views are looked up and overwritten on every call
			// and no stale text carries over.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.basic_helpcenterlistview_item, null);
			}
			TextView titleTv = (TextView) convertView.findViewById(R.id.help_title);
			TextView contentTv = (TextView) convertView.findViewById(R.id.help_content);
			PhoneHelpCenterMaster help = list.get(position);
			titleTv.setText(help.getHelpTitle());
			contentTv.setText(help.getHelpContent());
			// Visibility is set in both directions because a recycled row may previously have been
			// the expanded one.
			contentTv.setVisibility(position == expanded ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
