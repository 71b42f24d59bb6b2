/*
 * Shows the user's reminder messages in a pull-to-refresh list, fetched page by page from the
 * getMessage service through GetDataTask. loadData runs in one of three modes chosen by a string
 * code: "3" for the first load from initView, "1" for pull-down refresh and "2" for load-more.
 * Modes 1 and 3 replace the list through initData, and mode 2 appends to it. The fields list,
 * adapter, onReadCount, moreDataCount, currentIndex and MORE_DATA_MAX_COUNT are state that
 * initData resets and the callbacks update. Tapping an entry marks it read, reports the unread
 * count to MainActivity's handler, opens a detail screen and has handleMessage redraw the list.
 */
package com.dallerio.basic.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norvaVo.R;
import com.dallerio.basic.activity.MainActivity;
import com.dallerio.basic.adapter.RemindListViewAdapter;
import com.dallerio.basic.bean.RemindBean;
import com.dallerio.basic.bean.json.BaseRe;
import com.dallerio.basic.bean.json.MessgeCenter;
import com.dallerio.basic.bean.json.MessgeCenterList;
import com.dallerio.remind.activity.OuptSummaryActivity;
import com.dallerio.remind.activity.RemindDetailActivity;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;
import com.dallerio.view.CustomProgressDialog;
import com.dallerio.view.PullRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that what=1 messages posted to its own handler redraw the list on
 * the main thread.
 */
public class RemFragment extends BaseFragment implements Handler.Callback {
	
	private List<RemindBean> listData;
	private RemindListViewAdapter adapter;
	private Handler handler;
	private PullRefreshListView listView;
	private TextView clear;
	private TextView title;
	private ImageButton backImg;
	/**
	 * Number of entries whose isRead is "2". It is counted on each load, lowered on tap, and sent
	 * to MainActivity clamped at zero.
	 */
	private int onReadCount = 0;
	/**
	 * True while not in edit mode. The function button flips it together with the adapter's image
	 * buttons.
	 */
	private boolean status = true;
	/**
	 * Pages appended since the last full load. initData resets it to 0 (and the next page and the
	 * unread count with it).
	 */
	public  int moreDataCount =0;
	/**
	 * Page number sent by the next load-more. initData resets it to 1, and each onLoad sends it
	 * and then increments it.
	 */
	private int currentIndex = 1;
	/**
	 * Total page count taken from the last full load's totalPage. It is static, so every instance
	 * of this fragment shares it.
	 */
	public static int MORE_DATA_MAX_COUNT=0;
	private ProgressBar progressBar;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The handler is created before initView, which starts loading and whose callbacks post to
		// it.
		handler = new Handler(this);
		initView(getView());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.basic_rem, null);
	}
	
	private void initView(View v) {
		progressBar=(ProgressBar) getView().findViewById(R.id.remaind_progress);
		title=(TextView) getView().findViewById(R.id.title);
		backImg=(ImageButton) getView().findViewById(R.id.backImg);
		backImg.setVisibility(View.GONE);
		title.setText("提醒");
		clear = (TextView) v.findViewById(R.id.function_textview);
		clear.setText("编辑");
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until an adapter exists, that is before any data has loaded, the button does
				// nothing.
				if(adapter!=null){
					if(status){
						adapter.imageButtonVisible();
						clear.setText("返回");
						status = false;
					}else{
						clear.setText("编辑");
						status = true;
						adapter.imageButtonGone();
					}
				}
			}
		});
		listView = (PullRefreshListView) v
				.findViewById(R.id.listview);
		listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				//如果编辑状态，给予提示，并且不能被刷新
				if(adapter==null||adapter.isReflushFlag()){
					// Refresh asks for page 0, the same page as the first load, and also has
					// MainActivity recount new messages. The host activity must be a MainActivity,
					// or the cast fails.
					loadData("1", 0);
					MainActivity main=(MainActivity) getActivity();
					main.getNewMsgCount();
				}
				else if(adapter!=null&&!adapter.isReflushFlag()){
					listView.onRefreshComplete();
					Utils.show(getActivity(), "编辑状态不能刷新");
				}
			}
		});
		listView.setOnLoadListener(new PullRefreshListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// Example: after a full load currentIndex is 1, so the first load-more requests
				// page 1 and the next requests page 2. The increment happens even when the page is
				// later dropped.
				loadData("2",currentIndex);
				currentIndex++;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps are ignored while the adapter is in delete mode. The click position is
				// reduced by one before it indexes the adapter's list.
				if(adapter!=null&&!adapter.isDeleteFlag()){
					updateMessage(adapter.getListData().get(position-1).getMessgaeId());
					// "2" marks an unread entry. Tapping it lowers onReadCount and posts what=1 to
					// MainActivity with the count, never below 0.
					if(adapter.getListData().get(position-1).getIsRead().equalsIgnoreCase("2")){
						MainActivity main=(MainActivity)getActivity();
						Message msg=((MainActivity) getActivity()).getHandler().obtainMessage();
						msg.what=1;
						onReadCount--;
						msg.obj=onReadCount>0?onReadCount:0;
						main.getHandler().sendMessage(msg);
					} 
					Log.e("类型",adapter.getListData().get(position-1).getMsgTypeId()+"");
					Intent intent = null;
					// Message type "18" opens OuptSummaryActivity, and every other type opens
					// RemindDetailActivity with the same extras.
					if("18".equals(adapter.getListData().get(position-1).getMsgTypeId())){
						intent  = new Intent(getActivity(), OuptSummaryActivity.class);
					}else{
						intent = new Intent(getActivity(), RemindDetailActivity.class);
					} 
					intent.putExtra("title", adapter.getListData().get(position-1).getMessageTitle());
					intent.putExtra("time", adapter.getListData().get(position-1).getMessageTime());
					intent.putExtra("contents", adapter.getListData().get(position-1).getMessageContent());
					intent.putExtra("pid", adapter.getListData().get(position-1).getPid());
					intent.putExtra("authorityId", adapter.getListData().get(position-1).getAuthorityId());
					startActivity(intent);
					// The entry is marked read locally right after the server call starts, without
					// waiting for its result. The what=1 message then redraws the row.
					adapter.getListData().get(position-1).setIsRead("1");
					handler.sendEmptyMessage(1);
				}
				
			}
		});
		loadData("3", 0);
	}
	
	/**
	 * Asks for confirmation before calling clearMessage. Cancel only dismisses the dialog.
	 */
	private void doSureToClear(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("清除已读消息通知");
		builder.setMessage("是否确认删除已读通知信息?");
		builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				clearMessage();
			}
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	private void updateMessage(String messageId){
		String jsonStr="{\"messageId\":" + "\"" + messageId + "\"}";
		new GetDataTask(jsonStr, "updateMessage", "attr"){
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(String result) {
				// The server reply is only logged. The local read state set by the click handler
				// stays as it is whatever the reply.
				if(!StringUtil.isEmpty(result)){
					Log.e("消息已读", "消息已读");
				}	
			}
		}.execute();
	}
	
	private void clearMessage(){
		// Deletes the user's read messages on the server. Only a trimmed ret of "200" counts as
		// success, and then the adapter's whole list is emptied and redrawn.
		String userId= getUserInfo().getSecurityUserBaseinfoId();
		String jsonStr="{\"securityUserBaseinfoId\":" + "\"" + userId + "\"}";
		new GetDataTask(jsonStr, "deleteAllReadedMsg", "attr"){
			@Override
			protected void onPreExecute() {}

			@Override
			protected void onPostExecute(String result) {
				// The progress bar is hidden whatever the outcome.
				progressBar.setVisibility(View.GONE);
				if(StringUtil.isEmpty(result)){
					Toast.makeText(getActivity(), "清除失败", Toast.LENGTH_LONG).show();
				}else{
					BaseRe br = JsonUtils.fromJson(result, BaseRe.class);
					if(br==null){
						//清除失败
						Toast.makeText(getActivity(), "清除失败", Toast.LENGTH_LONG).show();
					}else{
						if(br.getRet()!=null && br.getRet().trim().equalsIgnoreCase("200")){
							//清除成功
							Toast.makeText(getActivity(), "成功清除已读消息", Toast.LENGTH_LONG).show();
							adapter.getListData().clear();
							handler.sendEmptyMessage(1);
						}else{
							Toast.makeText(getActivity(), "清除失败", Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}.execute();
	}
	
	@SuppressLint("SimpleDateFormat") 
	private void loadData(final String isDropDown, int pageNumber) {
		// listData is reset on every call, while the data on screen lives in list.
		if (null == listData) {
			listData = new ArrayList<RemindBean>();
		} else {
			listData.clear();
		}
		String userId= getUserInfo().getUserId();
		JSONObject j=new JSONObject();
		try {
			j.put("userId", userId);
			// Pages hold 15 entries each.
			j.put("pageSize", 15);
			j.put("pageNo", pageNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		new GetDataTask(j.toString(), "getMessage", "attr"){
			@Override
			protected void onPreExecute() {
				// The blocking dialog appears only while nothing is shown yet, so refresh and
				// load-more over a filled list show no dialog.
				if(list==null||list.size()==0){
					if (progressDialog == null) {
						progressDialog = CustomProgressDialog.createDialog(getActivity());
						progressDialog.setMessage("正在加载中...");
					}
					progressDialog.show();
				}	
			}

			@Override
			protected void onPostExecute(String result) {
				// Nulling the dialog lets the next onPreExecute create a fresh one.
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				// 离开界面后不再更新
				if (getActivity() == null) {
					return;
				}
				// Both the load and refresh indicators are ended together, whichever mode ran,
				// also on an empty result.
				listView.onLoadComplete();
				listView.onRefreshComplete();
				if(StringUtil.isEmpty(result)){
					Toast.makeText(getActivity(), "获取新消息失败", Toast.LENGTH_LONG).show();
				}else{
					if(isDropDown.equals("1")){
						initData(result);
						Log.e("总数", MORE_DATA_MAX_COUNT+"");
						Log.e("页数", moreDataCount+"");
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
					} 
					if(isDropDown.equals("2")){
						// The page counter rises before the check. Example with totalPage 3: the
						// first two load-mores (pages 1 and 2) bring moreDataCount to 1 and 2 and
						// are appended. The third brings it to 3, so page 3 is dropped with a
						// no-more-messages toast.
						moreDataCount++;
						MessgeCenter msgCenter=JsonUtils.fromJson(result,MessgeCenter.class);
						if(moreDataCount>=MORE_DATA_MAX_COUNT){
							Toast.makeText(getActivity(), "你没有新消息", Toast.LENGTH_LONG).show();
							return;
						}
						if(msgCenter ==null||msgCenter.getMsgInfo()==null||msgCenter.getMsgInfo().size()==0){
							Toast.makeText(getActivity(), "你没有新消息", Toast.LENGTH_LONG).show();
							return;
						} 
						for (MessgeCenterList mc : msgCenter.getMsgInfo()) {
							list.add(mc); 
							if(mc.getIsRead().trim().equalsIgnoreCase("2")){
								onReadCount++;
							}
						}
						// A new adapter is built over the grown list and set on the list view
						// again for each page.
						adapter = new RemindListViewAdapter(list,
								getActivity());
						listView.setAdapter(adapter); 
						adapter.notifyDataSetChanged();
						Log.e("页数", moreDataCount+"");
					}
					if(isDropDown.equals("3")){
						initData(result);
					}
				}
			}
		}.execute();
	}
	/**
	 * Backs the adapter. initData replaces it with the parsed page and load-more appends to it, so
	 * after a full load it is the parsed response's own list.
	 */
	List<MessgeCenterList> list =new ArrayList<MessgeCenterList>();
	private void initData(String result){
		MessgeCenter msgCenter=JsonUtils.fromJson(result,MessgeCenter.class);
		// The counters are reset before the reply is checked, so a failed or empty reply still
		// restarts paging at page 1.
		moreDataCount=0;
		currentIndex=1;
		onReadCount=0;
		if(msgCenter !=null){
			// The page total is taken even when the page holds no entries, and kept from before
			// when the reply does not parse.
			MORE_DATA_MAX_COUNT=msgCenter.getTotalPage();
		}
		// On an empty or unparsed reply, the old list and adapter stay in place.
		if(msgCenter ==null||msgCenter.getMsgInfo()==null||msgCenter.getMsgInfo().size()==0){
			Toast.makeText(getActivity(), "你没有新消息", Toast.LENGTH_LONG).show();
			return;
		}			
		for (MessgeCenterList msgEntry : msgCenter.getMsgInfo()) {
			if(msgEntry.getIsRead().trim().equalsIgnoreCase("2")){
				onReadCount++;
			}
		} 
		list=msgCenter.getMsgInfo();
		adapter = new RemindListViewAdapter(list,
				getActivity());
		listView.setAdapter(adapter);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Returning false lets the Handler also run its own handleMessage, as Handler.Callback
		// defines.
		if (msg.what == 1) {
			if (adapter != null && listView != null) {
				adapter.notifyDataSetChanged();
			}
		}
		return false;
	}
}
