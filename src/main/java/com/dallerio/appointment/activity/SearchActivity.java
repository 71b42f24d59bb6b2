/*
 * Lets the user search departments and doctors as they type, and shows a saved history of past
 * picks when the input is empty. History and live results both live in the single searchs list
 * behind the adapter. Every change to that list is followed by a message to handleMessage, which
 * refreshes the adapter and switches between the list, the clear-history link and the empty-state
 * text. Choosing an entry saves it to the "searchInfo" SharedPreferences, opens the department's
 * clinic screen or the doctor's detail screen, and closes the search.
 */
package com.dallerio.appointment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.appointment.adapter.SearchAdapter;
import com.dallerio.appointment.bean.SearchBean;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.NaNN;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;
import com.dallerio.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索科室／医生列表
 */
public class SearchActivity extends Activity implements Handler.Callback {
	
    private TextView search_cancel;
    private ListViewForScrollView listView;
    private SearchAdapter searchAdapter;
    /**
     * Backs SearchAdapter and is shared by showHistory, search and the clear-history click, so
     * each of these clears or refills it before sending a refresh message.
     */
    private List<SearchBean> searchs = new ArrayList<SearchBean>();
    private ImageView search_xx_img;
    private EditText search_editText;
    private int currentPage = 0;
    /**
     * Together with currentPage, which is not changed in this class, this asks the server for the
     * first page with no size limit.
     */
    private int pageSize = Integer.MAX_VALUE;
    private TextView empty_history;
    /**
     * Read from the intent and forwarded both with every search request and to the screen that is
     * opened.
     */
    private String authorityId = "";
    private TextView history_is_null;
    
    private Handler mhandler;
    /**
     * Incremented by showHistory as well as by search, so a search response that arrives after the
     * input was emptied is dropped instead of replacing the history list.
     */
    private int searchSeq = 0;
    public static final int HISTORYLIST = 0x8888;
    public static final int ISNULL = 0x7777;
    public static final int SHOWLIST = 0x9999;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		authorityId = this.getIntent().getExtras().getString("authorityId");
		// Created on the main thread with this class as its callback, so handleMessage runs there
		// and can update views.
		mhandler = new Handler(this);
		initView();
		showHistory();
	}
	
	/**
	 * Keys the entry by name, so picking a name again overwrites its entry. The value is stored as
	 * "name;;code;;type". If more than 10 entries exist beforehand, all of them are cleared first:
	 * with 11 stored, a new save leaves 1, while with 10 stored it grows to 11.
	 */
	private void saveHistory(SearchBean entity) {
	   SharedPreferences share = getApplicationContext().getSharedPreferences("searchInfo",Context.MODE_PRIVATE);
	   SharedPreferences.Editor editor = share.edit();
	   if(share.getAll().size() > 10) {
		   editor.clear();
	   }
	   editor.putString(entity.getName(), (entity.getName() + ";;" + entity.getCode() + ";;" + entity.getType()));
	   editor.commit();
	}
	
	/**
	 * Rebuilds searchs from every stored entry in the iteration order of the preferences map,
	 * without sorting.
	 */
	private void showHistory() {
		  searchSeq++;
		  searchs.clear();
	      SharedPreferences share = getApplicationContext().getSharedPreferences("searchInfo",Context.MODE_PRIVATE);
		  Map<String, String> map = (Map<String, String>) share.getAll();
		  Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
		  while(it.hasNext()) {
			 Map.Entry<String, String> entrys = it.next();
			 String str = entrys.getValue();
			 SearchBean sb = new SearchBean();
			 // Splits a saved "name;;code;;type" value back into its name, code and type parts.
			 String[] arr = str.split(";;");
             if(arr != null && arr.length >= 2) {
            	sb.setName(arr[0]);
            	sb.setCode(arr[1]);
            	sb.setType(arr[2]);
				searchs.add(sb);
            }
                
		  }
		  mhandler.sendEmptyMessage(HISTORYLIST);
	}
	
	private void initView() {
		 history_is_null = (TextView) findViewById(R.id.history_is_null);
		 empty_history = (TextView) findViewById(R.id.empty_history);
		 // Clears the in-memory list and refreshes first, then wipes every stored history entry.
		 empty_history.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchs.clear();
				mhandler.sendEmptyMessage(HISTORYLIST);
				SharedPreferences share = getApplicationContext().getSharedPreferences("searchInfo",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = share.edit();
				editor.clear();
				editor.commit();
			}
			 
		 });
		 
		 search_editText = (EditText) findViewById(R.id.search_editText);
		 search_editText.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Trimming means input made only of spaces counts as empty and brings back the
				// history.
				String input = s.toString().trim();
				if(NaNN.isNotNull(input)) {
				   // Sends a new request on every text change, and the sequence check in search
				   // keeps only the newest reply.
				   search(input,currentPage);
				}else {
				   showHistory();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}});
		 
		 search_xx_img = (ImageView) findViewById(R.id.search_xx_img);
		 search_xx_img.setOnClickListener(new View.OnClickListener() {

			 @Override
			 public void onClick(View v) {
				// Emptying the field fires onTextChanged, which then shows the history.
				search_editText.setText("");
				}});
		 
		 search_cancel = (TextView) findViewById(R.id.search_cancel);
		 search_cancel.setOnClickListener(new View.OnClickListener() {

		     @Override
		     public void onClick(View v) {
		     finish();
		     }});
		 
		 listView = (ListViewForScrollView) findViewById(R.id.search_list);
		 searchAdapter = new SearchAdapter(searchs, SearchActivity.this);
		 listView.setAdapter(searchAdapter);
		 listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes searchs directly, because the adapter is built on that same
				// list.
				jumpPage(searchs.get(position));
			}});
	}
	
	private void jumpPage(SearchBean entity) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Type "1" is a department and opens ClinicActivity with its code and name. Type "2" is a
		// doctor and opens DoctorDetailInfoActivity with its code. Only these two types are saved
		// to history.
		if("1".equals(entity.getType())) {
		  bundle.putSerializable("deptCode", entity.getCode());
		  bundle.putSerializable("deptName", entity.getName());
		  bundle.putSerializable("authorityId", this.authorityId);
		  intent.setClass(SearchActivity.this, ClinicActivity.class);
		  saveHistory(entity);
		}else if("2".equals(entity.getType())) {
		  bundle.putSerializable("doctorCode", entity.getCode());
		  bundle.putSerializable("authorityId", this.authorityId);
		  intent.setClass(SearchActivity.this, DoctorDetailInfoActivity.class);
		  saveHistory(entity);
		}
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// HISTORYLIST shows either the history list with the clear link or "暂无历史记录" when the list
		// is empty. ISNULL shows "没有相关搜索结果". SHOWLIST shows the results without the clear link.
		switch(msg.what) {
		case HISTORYLIST:
			  searchAdapter.notifyDataSetChanged();
			  history_is_null.setVisibility(View.GONE);
			  if(searchs == null || searchs.size() <= 0) {
				  history_is_null.setText("暂无历史记录");
				  history_is_null.setVisibility(View.VISIBLE);
				  listView.setVisibility(View.GONE);
				  empty_history.setVisibility(View.GONE);
			  }else {
				  listView.setVisibility(View.VISIBLE);
				  empty_history.setVisibility(View.VISIBLE);
			  }
			  break;
		case ISNULL:
			  searchAdapter.notifyDataSetChanged();
			  listView.setVisibility(View.GONE);
			  empty_history.setVisibility(View.GONE);
			  history_is_null.setText("没有相关搜索结果");
			  history_is_null.setVisibility(View.VISIBLE);
			  break;
		
		case SHOWLIST:
			  searchAdapter.notifyDataSetChanged();
			  listView.setVisibility(View.VISIBLE);
			  empty_history.setVisibility(View.GONE);
			  history_is_null.setVisibility(View.GONE);
			  break;
		
		default:
			  break;
		}
		// Returning false lets the Handler's own handleMessage run after this one.
		return false;
	}

	/**
	 * Sends the request as a JSON object with input, pageSize and currentPage, together with
	 * "searchDeptAndDoctor", "attr" and authorityId, to GetDataTask.
	 */
	private void search(String input,int no){
		// The list is cleared on the UI thread at once; only the latest search's results are
		// appended when its task finishes, older overlapping searches are ignored.
		final int seq = ++searchSeq;
		searchs.clear();
		JSONObject jo = new JSONObject();
	    try {
			jo.put("input",input);
			jo.put("pageSize",pageSize);
			jo.put("currentPage",no);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GetDataTask task = new GetDataTask(jo.toString(), "searchDeptAndDoctor", "attr", authorityId) {
			@Override
			protected void onPreExecute() {
			}
			@Override
			protected void onPostExecute(String result) {
				if (seq != searchSeq) {
					return;
				}
				// An empty response shows "网络异常". A response whose flag is "0" is treated as
				// success. Any other flag shows the server's "err" text, and JSON errors show
				// "服务异常".
				if (StringUtil.isEmpty(result)) {
					Utils.show(getApplicationContext(), "网络异常");
				} else {
					try {
						JSONObject o = new JSONObject(result);
						String flag = o.getString("flag");
						if ("0".equals(flag)) {
							JSONArray jdata = o.getJSONArray("data");
							// Every element of data is parsed into a SearchBean and appended. An
							// empty array sends ISNULL, and the list stays empty because search
							// already cleared it.
							if(jdata != null && jdata.length() > 0) {
								for(int i = 0;i < jdata.length();i++) {
									SearchBean bean = JsonUtils.fromJson(jdata.get(i).toString(), SearchBean.class);
									searchs.add(bean);
								}
								mhandler.sendEmptyMessage(SHOWLIST);
							}else {
								mhandler.sendEmptyMessage(ISNULL);
							}
						} else {
							Utils.show(getApplicationContext(),o.getString("err"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Utils.show(getApplicationContext(), "服务异常");
					}
				}
			}
		};
		// Starts the task. Its onPostExecute runs on the main thread, where searchs is modified
		// before the refresh message is sent.
		task.execute(new Void[0]);	
	}
}
