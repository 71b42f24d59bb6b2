/*
 * Shows a grid of menu entries fetched from the server and opens the activity that each entry
 * names. onActivityCreated loads the "userInfo" preferences, and then initView binds the views and
 * calls loadDictMenu. loadDictMenu runs a GetDataTask behind the shared loading dialog and fills
 * the grid adapter on a "200" reply. An empty, unparsable or non-200 reply shows a retry view that
 * reloads. Three entries open without a login, and any other entry sends a user with no stored
 * userId to LoginActivity first. Targets are class names loaded by reflection, and if that fails
 * the target string opens in a web view.
 */
package com.dallerio.basic.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.basic.activity.BindPidActivity;
import com.dallerio.basic.activity.HttpsWebViewActivity;
import com.dallerio.basic.activity.LoginActivity;
import com.dallerio.basic.adapter.DictGridViewAdapter;
import com.dallerio.basic.bean.json.MenuDict;
import com.dallerio.basic.bean.json.MenuDictDetail;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.NaNN;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;
import com.dallerio.view.CustomProgressDialog;

import java.util.List;

/**
 * 描述 字典维护 
 */
@SuppressLint("InflateParams")
public class DictFragment extends BaseFragment{

	private GridView menuFirst;
	private DictGridViewAdapter mAdapter;
	private List<MenuDictDetail>  list;
	private SharedPreferences share;
	private LinearLayout fail;
	private TextView title;
	private ImageButton backImg;
	private ProgressBar progressBar;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These are the same "userInfo" preferences that BaseFragment.saveUserInfo writes, and
		// they are read before initView because loadDictMenu needs the userId.
		share = getActivity().getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		initView(getView());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		// Inflating with a null parent means the layout parameters of the root element are not
		// resolved against a container.
		return inflater.inflate(R.layout.basic_dict, null);
	}

	/**
	 * 加载界面
	 */
	private void initView(View v) {
		fail = (LinearLayout) getView().findViewById(R.id.fail_load_img);
		title = (TextView) getView().findViewById(R.id.title);
		progressBar = (ProgressBar) getView().findViewById(R.id.dict_progress);
		backImg = (ImageButton) getView().findViewById(R.id.backImg);
		backImg.setVisibility(View.GONE);
		title.setText("分类");
		menuFirst = (GridView) v.findViewById(R.id.menuFirst);
		loadDictMenu();
	}

	/**
	 * 加载字典维护
	 */
	private void loadDictMenu() {
		// Hides the retry view first, so a reload started from it clears the failure state before
		// the request runs.
		fail.setVisibility(View.GONE);
		String jsonStr = "{\"parentId\":\""+""+"\"}";
		// userId is null when no user is stored, and it is passed to the task as it is.
		String mUser = share.getString("userId",null);
		new GetDataTask(jsonStr, "dictMenu", "attr", 1, mUser) {
			@Override
			protected void onPreExecute() {
				// Uses the progressDialog field inherited from BaseFragment, so it shares state
				// with startProgressDialog and stopProgressDialog.
				if (progressDialog == null) {
					progressDialog = CustomProgressDialog
							.createDialog(getActivity());
					progressDialog.setMessage("正在加载中...");
				}
				progressDialog.show();
			}

			@Override
			protected void onPostExecute(String result) {
				// The dialog is dismissed and cleared before the result is checked, so it closes
				// on success and on failure alike.
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				if(StringUtil.isEmpty(result)){
					showRetry();
				}else{
				MenuDict menuDict = JsonUtils.fromJson(result, MenuDict.class);
				// A reply that parses to null is handled like an empty reply.
				if(menuDict==null){
					showRetry();
				}else{
				// A missing ret field or any code other than "200" shows the retry view.
				if ("200".equalsIgnoreCase(
						menuDict.getRet())) {
					// list keeps the returned entries so the click handler can reach them by grid
					// position and the retry view can clear them.
					list=menuDict.getMenuDict();
					mAdapter = new DictGridViewAdapter(list, getActivity());
					menuFirst.setAdapter(mAdapter);
					menuFirst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							if (mAdapter != null) {
								// These three entries open without a login check, and every other
								// entry needs a stored userId.
								if (("科室医生").equals(list.get(arg2).getMenuDetail()) ||
										("医院介绍").equals(list.get(arg2).getMenuDetail()) ||
												("智能导诊").equals(list.get(arg2).getMenuDetail())) {
									// An entry with a null or empty target does nothing when
									// tapped.
									if (list.get(arg2).getMenuTarget() != null
											&& !list.get(arg2).getMenuTarget().equals("")) {
										Intent intent = new Intent();
										try{
											// menuTarget is taken as a fully qualified activity
											// class name. If loading the class or starting the
											// activity throws, the catch opens
											// HttpsWebViewActivity with the target as its address.
											Class<?> o = Class.forName(list.get(arg2).getMenuTarget());
											intent.setClass(getActivity(), o);
											// urlAddress is added only when the entry has a menu
											// URL.
											if(StringUtil.notEmpty(list.get(arg2).getMenuUrl())) {
												intent.putExtra("urlAddress", list.get(arg2).getMenuUrl());
											}
											startActivity(intent);
										}catch (Exception e) {
											e.printStackTrace();
											Intent in = new Intent();
											in.setClass(getActivity(), HttpsWebViewActivity.class);
											in.putExtra("urlAddress", list.get(arg2).getMenuTarget());
											startActivity(in);
										}
									}
								}else{
									
								String userId = share.getString("userId",null);
								// When NaNN.isNull reports the userId as absent, the tap is sent
								// to login instead of the target.
								boolean flag = NaNN.isNull(userId);
								if (flag) {
									// The tapped entry's target and URL reach LoginActivity
									// through static setters rather than Intent extras.
									LoginActivity.setClazz(list.get(arg2).getMenuTarget());
									LoginActivity.setUrl(list.get(arg2).getMenuUrl());
									startActivity(new Intent(getActivity().getApplicationContext(), LoginActivity.class));
									Utils.show(getActivity().getApplicationContext(), "您还未登录，请先登录后再操作");
								} else {
									MenuDictDetail mdda = list.get(arg2);
									if (mdda.getMenuTarget() != null
											&& !mdda.getMenuTarget().equals("")) {
										Intent intent = new Intent();
										try{
											Class<?> o = Class.forName(mdda.getMenuTarget());
											intent.setClass(getActivity(), o);
											if(StringUtil.notEmpty(mdda.getMenuUrl())) {
												intent.putExtra("urlAddress", mdda.getMenuUrl());
											}
											startActivity(intent);
										}catch (Exception e) {
											e.printStackTrace();
											Intent in = new Intent();
											in.setClass(getActivity(), HttpsWebViewActivity.class);
											// The fallback passes the target string, not the menu
											// URL, as the address.
											in.putExtra("urlAddress", list.get(arg2).getMenuTarget());
											startActivity(in);
										}
									}
								}
								}
							}
						}
					});
				} else {
					showRetry();
				}
				}
				}
			}
		}.execute();
	}
	
	/** Shows the retry view; tapping it clears the old list and reloads. */
	private void showRetry() {
		fail.setVisibility(View.VISIBLE);
		fail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// list is null until the first successful load, so the check guards the clear.
				if(null!=list&&list.size()>0){
				   list.clear();
				}
				loadDictMenu();
			}
		});
	}

	/**
	 * Asks whether to bind a card number now: the positive button opens BindPidActivity, and the
	 * negative button only closes the dialog.
	 */
	private void doAlertDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");
		builder.setMessage("您还没有绑定就诊卡号,是否立即绑定?");
		builder.setPositiveButton("立即绑定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
                Intent intent = new Intent(getActivity(), BindPidActivity.class);
                startActivity(intent);
			}
		});
		builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
