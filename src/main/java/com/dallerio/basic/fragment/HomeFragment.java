/*
 * Shows the home screen: a greeting, avatar and phone number from the "userInfo" preferences, and
 * a draggable grid of menu entries fetched from the server, with a trailing "添加" placeholder that
 * opens the function picker. A logged-in user enters edit mode by long-pressing the grid. In edit
 * mode, drags swap entries in list and delete buttons animate entries out. The bottom bar then
 * commits the order, restores the server default or cancels. Each successful load keeps the raw
 * response in resultJsonStr, which cancel and failed commits parse again to rebuild the grid. The
 * views are wired in initViews, which runs from onActivityCreated after onCreateView has built
 * menuAdd.
 */
package com.dallerio.basic.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.basic.activity.BindPidActivity;
import com.dallerio.basic.activity.CommonlyUsedFunctionActivity;
import com.dallerio.basic.activity.HttpsWebViewActivity;
import com.dallerio.basic.activity.LoginActivity;
import com.dallerio.basic.adapter.MyGridViewAdapter;
import com.dallerio.basic.adapter.MyGridViewAdapter.RemoveItemCallBack;
import com.dallerio.basic.bean.BaseJsonBean;
import com.dallerio.basic.bean.json.MenuHome;
import com.dallerio.basic.bean.json.MenuHomeDetail;
import com.dallerio.basic.view.DragGridView;
import com.dallerio.basic.view.DragGridView.OnChanageListener;
import com.dallerio.basic.view.RoundImageView;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.NaNN;
import com.dallerio.util.PropertiesUtil;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;
import com.dallerio.view.CustomProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {
	private DragGridView mGridView;//拖动GridView控件
	private SharedPreferences bingdingShare;   //用户信息
	private TextView name;	 //姓名
	private TextView cellphone_number;	//手机号
	private RoundImageView personal_head_imge;	//头像
	
	private ProgressBar progressBar;
	/**
	 * Read once in onActivityCreated; it gates the long-press edit mode and the header's login
	 * click, while loadMenu and item clicks reread the preferences instead.
	 */
	private String userId;//用户ID
	/**
	 * Loaded when the fragment is constructed and sent with the reset-to-default request.
	 */
	private String tenantId = PropertiesUtil.getProperty("TENANT_ID");
	private MyGridViewAdapter mAdapter;
	/**
	 * Entries backing the grid; each load replaces it with the parsed list plus menuAdd at the
	 * end, and drag swaps act on it directly.
	 */
	private List<MenuHomeDetail> list = new ArrayList<MenuHomeDetail>();
	/**
	 * Each entry deleted in edit mode, keyed by the position it had when its delete was tapped; a
	 * later deletion at the same position replaces the earlier one in this map.
	 */
	private Map<Integer, MenuHomeDetail> removedList = new HashMap<Integer, MenuHomeDetail>();
	private LinearLayout function;
	private TextView title;
	/**
	 * Placeholder tile with only a label and no target or icon; its empty target routes a click to
	 * the function picker and makes getJsonStrFromList skip it.
	 */
	private MenuHomeDetail menuAdd;
	private View personalInfo;
	/**
	 * Parsed again by failToCommit, so cancelling restores the last server order rather than the
	 * edited one.
	 */
	private String resultJsonStr;//最近一次加载成功的菜单
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		bingdingShare = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE); 
		userId = bingdingShare.getString("userId", null);
		// userId must be set first, since initViews uses it to decide whether the header opens the
		// login screen.
		initViews(getView());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Built before any menu load, so every load and the edit mode add or remove this same
		// instance by identity.
		menuAdd = new MenuHomeDetail();
		menuAdd.setMenuDetail("添加");
		// Inflated without a parent, so the root's XML layout parameters are not applied.
		return inflater.inflate(R.layout.basic_home, null);
	}
	
	private void initViews(View view) {
		
		personalInfo = view.findViewById(R.id.personalInfo);
		// The header goes to login only when no user was stored at creation; the current activity
		// is finished after launching it.
		if(userId == null){
			personalInfo.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//登录
					startActivity(new Intent(getActivity().getApplicationContext(),LoginActivity.class));
					getActivity().finish();
				}
			});
		}
		personal_head_imge = (RoundImageView) view.findViewById(R.id.personal_head_imge);
		name = (TextView) view.findViewById(R.id.name);				//姓名
		cellphone_number = (TextView) view.findViewById(R.id.cellphone_number);	//手机号

		SharedPreferences share = getActivity().getApplicationContext().getSharedPreferences("userInfo", 
				Context.MODE_PRIVATE);
		
		
		//姓名
		name.setText((share.getString("name", null) == null? "您好" :share.getString("name", null)) + "，欢迎登录！");
		
		//头像
		String tenantId= PropertiesUtil.getProperty("TENANT_ID");
		// Shadows the field with a fresh read; the avatar file name is the tenant id and user id
		// joined, e.g. tenant "T1" and user "42" give T142.jpg.
		String userId = share.getString("userId", null);
		String filename = tenantId + userId;
		String path ="";
		String appName = "TJ"+tenantId;
		// Without mounted external storage, path stays empty and the file is looked up against an
		// empty parent instead of the app folder.
		if (Environment.getExternalStorageState().equals(//如果sd卡可用，或者不为不支持或者只读的状态
				Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory() + "/"+appName;
		} 
		File personImage = new File(path,filename + ".jpg");
		if(personImage.exists()){
			Bitmap bm = BitmapFactory.decodeFile(path + "/" + filename + ".jpg");
			personal_head_imge.setImageBitmap(bm);
		}else{
			String sex = share.getString("commConfigSexId", null);
			// Any value other than "2", including none, falls back to the male default image.
			if("1".equals(sex)){
				personal_head_imge.setImageResource(R.drawable.sex_man_default);
			}else if("2".equals(sex)){
				personal_head_imge.setImageResource(R.drawable.sex_woman_default);
			}else{//男
				personal_head_imge.setImageResource(R.drawable.sex_man_default);
			}
		}
		//手机号
		if(share.getString("mobileTel", null) != null){
			cellphone_number.setText("手机号：" + (share.getString("mobileTel", null)));
		}else{
			// INVISIBLE rather than GONE keeps the row's space in the layout.
			cellphone_number.setVisibility(View.INVISIBLE);
		}

		mGridView = (DragGridView)view.findViewById(R.id.gridview);
		progressBar = (ProgressBar)view.findViewById(R.id.home_progress);
		// The load is asynchronous, so the grid stays empty and mAdapter null until the response
		// arrives.
		loadMenu(1);
		function = (LinearLayout)view.findViewById(R.id.function_layout);
		initFunctionLayout(view);
		mGridView.setOnChangeListener(new OnChanageListener() {  
			@Override
			public void onChange(int from, int to) {
				if (list != null) {
					// Dragging swaps the two positions in list, which is the list handed to the
					// adapter, e.g. dragging from 0 to 1 turns [A,B,C] into [B,A,C].
					Collections.swap(list, from, to);
				}
				// Keeps the adapter's edit flag on while the grid is still in touch state.
				if (mGridView.isStateTouch()) {
					mAdapter.setFlag(true);
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Clicks are ignored while editing and before the first menu has loaded.
				if (mGridView.isStateTouch() || mAdapter == null) {	
					return;
				}
				// These three entries, matched by label, open without a login; all others require
				// one.
				if("科室医生".equals(list.get(position).getMenuDetail()) || "医院介绍".equals(list.get(position).getMenuDetail()) || "智能导诊".equals(list.get(position).getMenuDetail())){
					if(list.get(position).getMenuTarget() != null && !list.get(position).getMenuTarget().equals("")){
						Intent intent =new Intent();
		                try {   
		                	@SuppressWarnings("rawtypes")
							Class o=Class.forName(list.get(position).getMenuTarget());
		                	intent.setClass(getActivity(), o);
		                	intent.putExtra("urlAddress",list.get(position).getMenuUrl());
		                    startActivity(intent);
		                } catch (Exception e) {   
		                    e.printStackTrace();
		                    
		                    Intent in =new Intent();
		                    in.setClass(getActivity(), HttpsWebViewActivity.class);
		                    in.putExtra("urlAddress",list.get(position).getMenuUrl());
		                    startActivity(in);
		                }
					}
				} else{
					String userId = bingdingShare.getString("userId", null);
					// Preferences are reread here, so a login made after this fragment was created
					// is honoured.
					if(NaNN.isNull(userId)){
						startActivity(new Intent(getActivity().getApplicationContext(),LoginActivity.class));
						Utils.show(getActivity().getApplicationContext(), "您还未登录，请先登录后再操作");
						getActivity().finish();
					}else{
						MenuHomeDetail mdd = list.get(position);
						// An empty target marks the placeholder tile; the picker's OK result
						// triggers a reload in onActivityResult.
						if(mdd.getMenuTarget() == null || mdd.getMenuTarget().equals("")){
							startActivityForResult(new Intent(getActivity(),CommonlyUsedFunctionActivity.class), ADDMENU);
						}else{
							Intent intent =new Intent();
			                try {   
			                	@SuppressWarnings("rawtypes")
								Class o=Class.forName(mdd.getMenuTarget());
			                	intent.setClass(getActivity(), o);
			                	// The URL extra is added only when present, unlike the three
			                	// public entries above.
			                	if(StringUtil.notEmpty(mdd.getMenuUrl()))
			                	intent.putExtra("urlAddress",mdd.getMenuUrl());
			                    startActivity(intent);
			                } catch (Exception e) {   
			                    e.printStackTrace();
			                    Intent in =new Intent();
			                    in.setClass(getActivity(), HttpsWebViewActivity.class);
			                    in.putExtra("urlAddress",list.get(position).getMenuTarget());
			                    startActivity(in);
			                }
						}
					}
				}
			}
			});

	}
	
	/**
	 * 修改常用功能
	 */
	private static final int ADDMENU = 10001;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed return from the picker reloads; other results go to the default
		// handling.
		if(requestCode == ADDMENU && resultCode == Activity.RESULT_OK){
			if(mAdapter!=null){
				// Clearing the adapter's data empties the grid until the new menu arrives, when a
				// new adapter replaces this one.
				mAdapter.getListData().clear();
				mAdapter.notifyDataSetChanged();
			}
			// Passes 2 through to GetDataTask as the refresh argument; the initial load passes 1.
			loadMenu(2);
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	//已登录时加载菜单
	private void loadUserMenu(final String id,final int isRefresh) {
		// The request body is a JSON object holding only the user id, built by concatenation; the
		// id is also passed as the task's last argument.
		new GetDataTask("{\"userId\":\""+id+"\"}", "homeMenu" ,"attr",isRefresh, id) {

			@Override
			protected void onPreExecute() {
				// A dialog is created for the run and cleared after the response, so the next load
				// builds its own.
				if (progressDialog == null) {
					progressDialog = CustomProgressDialog
							.createDialog(getActivity());
					progressDialog.setMessage("正在加载中...");
				}
				progressDialog.show();
			}

			@Override
			protected void onPostExecute(String result) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				// On an empty or unparsable response nothing changes and the previous grid stays.
				if (!StringUtil.isEmpty(result)) {
					MenuHome menuHome = JsonUtils.fromJson(result, MenuHome.class);
					if (menuHome != null && menuHome.getHomeMenu() != null) {
						// Saved only after parsing succeeds, so cancel restores the last good
						// menu.
						resultJsonStr = result;
						list = menuHome.getHomeMenu();
						// The placeholder always goes last; getJsonStrFromList relies on that.
						list.add(menuAdd);
						// A fresh adapter per load; its remove callback clears the drag image
						// before animating the removal.
						mAdapter = new MyGridViewAdapter(list, getActivity(),mGridView.isStateTouch(),new RemoveItemCallBack() {
							
							@Override
							public void removeCallBack(int position) {
								mGridView.removeDragImage();
								removeItemAction(position);
							}
						});
						mGridView.setAdapter(mAdapter);
					}
				}
			}
		}.execute();
	}
	
	//未登录时加载菜单
	private void loadGuestMenu() {
		// Same handling as loadUserMenu, but with an empty body and the inline progress bar
		// instead of a dialog.
		new GetDataTask("", "findMenuWithNotLogin" ,"attr",1, "") {

			@Override
			protected void onPreExecute() {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			protected void onPostExecute(String result) {
				progressBar.setVisibility(View.GONE);
				if (!StringUtil.isEmpty(result)) {
					MenuHome menuHome = JsonUtils.fromJson(result, MenuHome.class);
					if (menuHome != null && menuHome.getHomeMenu() != null) {
						resultJsonStr = result;
						list = menuHome.getHomeMenu();
						list.add(menuAdd);
						mAdapter = new MyGridViewAdapter(list, getActivity(),mGridView.isStateTouch(),new RemoveItemCallBack() {
							
							@Override
							public void removeCallBack(int position) {
								mGridView.removeDragImage();
								removeItemAction(position);
							}
						});
						mGridView.setAdapter(mAdapter);
					}
				}
			}
		}.execute();
	}
	//获取数据
		private void loadMenu(final int isRefresh) {
			// Chooses by the id stored at call time, so a reload after login switches from the
			// guest menu to the user menu.
			String mUser = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("userId", null);
			if(NaNN.isNull(mUser)){
				loadGuestMenu();
			}else{
				loadUserMenu(mUser,isRefresh);
			}
		}
		
		/**
		 * Asks whether to bind a card number now, opening BindPidActivity on confirm; the negative
		 * button only closes the dialog.
		 */
		private void doAlertDialog(){
			Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("提示");
			builder.setMessage("您还没有绑定就诊卡号,是否立即绑定?");
			builder.setPositiveButton("立即绑定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent = new Intent(getActivity(),BindPidActivity.class);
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
		
	//长按拖拽,处理底部框
		private void initFunctionLayout(View view) {
			// Confirm hides the bar, leaves edit mode and sends the new order; set_default does
			// the same but asks the server for the default menu instead.
			view.findViewById(R.id.sure).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					function.setVisibility(View.GONE);
					Animation animation = AnimationUtils.loadAnimation(
							getActivity(), R.anim.translate_bottom_out);
					function.setAnimation(animation);
					animation.startNow();
					// Leaving touch state here is what lets item clicks through again, since
					// onItemClick returns early while it is set.
					mGridView.setStateTouch(false);
					mGridView.removeDragImage();
					commitMenuPosition();//提交排序
				}
			});
			view.findViewById(R.id.set_default).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					function.setVisibility(View.GONE);
					Animation animation = AnimationUtils.loadAnimation(
							getActivity(), R.anim.translate_bottom_out);
					function.setAnimation(animation);
					animation.startNow();
					mGridView.setStateTouch(false);
					mGridView.removeDragImage();
					setToDefault();//恢复默认
				}
			});
			view.findViewById(R.id.cancle).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					failToCommit();//取消
				}
			});

			mGridView.setOnItemLongClickListener(new OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Guests cannot edit; userId is the value read when the fragment was created.
					if(!StringUtil.notEmpty(userId)){
						return false;
					}
					Vibrator vib = (Vibrator)getActivity().getSystemService(Service.VIBRATOR_SERVICE);
					vib.vibrate(50);
					if (function.getVisibility() != View.VISIBLE) {
						function.setVisibility(View.VISIBLE);
						// The placeholder is taken out while editing so it cannot be dragged,
						// removed or ordered; commitMenuPosition puts it back.
						mAdapter.getListData().remove(menuAdd);
						Log.e("mAdapter.getListData()", mAdapter.getListData().size() + "");
						Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_buttom_in);
						function.setAnimation(animation);
						animation.startNow();
						mGridView.setStateTouch(true);  //设置进入编辑模式
						mAdapter.setFlag(true);
						mAdapter.notifyDataSetChanged();
					}
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
		}
		
		/**
		 * 取消编辑，恢复之前
		 */
		private void failToCommit(){
			function.setVisibility(View.GONE);
			Animation animation = AnimationUtils.loadAnimation(
					getActivity(), R.anim.translate_bottom_out);
			function.setAnimation(animation);
			animation.startNow();
			mGridView.setStateTouch(false);
			mGridView.removeDragImage();
			mAdapter.setFlag(false);
			// Swaps and removals are discarded by rebuilding list and the adapter from
			// resultJsonStr; if nothing has loaded yet only the edit state is reset.
			if(!StringUtil.isEmpty(resultJsonStr)){
				MenuHome menuHome = JsonUtils.fromJson(resultJsonStr, MenuHome.class);
				if (menuHome != null) {
					list = menuHome.getHomeMenu();
					list.add(menuAdd);
					mAdapter = new MyGridViewAdapter(list, getActivity(),mGridView.isStateTouch(),new RemoveItemCallBack() {
						
						@Override
						public void removeCallBack(int position) {
							mGridView.removeDragImage();
							removeItemAction(position);
						}
					});
					mGridView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
		
		@SuppressLint("NewApi")
		private void removeItemAction(final int position) {
			Log.e("点击删除", position + "");
			// getChildAt counts visible children, so the list position is offset by the first
			// visible position.
			View removeView = mGridView.getChildAt(position - mGridView.getFirstVisiblePosition());
			// Read by its current index in the adapter's data, which the remove callback passes
			// in.
			final MenuHomeDetail removeItem = mAdapter.getListData().get(position);
			// Resetting alpha and clearing any running animation lets the dismiss animation start
			// from a fully visible tile.
			removeView.setAlpha(1.0f);
			removeView.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(
					getActivity(), R.anim.dismiss_animation);
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The entry is captured when the delete was tapped and removed by identity,
					// so earlier removals do not shift it. The entry is recorded by its old
					// position before removal.
					removedList.put(position, removeItem);
					// Removal waits for the animation's end so the tile stays on screen while it
					// fades.
					mAdapter.getListData().remove(removeItem);
					mAdapter.notifyDataSetChanged();
				}
			});
			removeView.setAnimation(animation);
			animation.startNow();
		}
		
		/**
		 * 提交新排序
		 * */
		private void commitMenuPosition(){
			mAdapter.setFlag(false);
			// Restores the placeholder taken out on entering edit mode without adding a duplicate;
			// getJsonStrFromList then drops the last element assuming it is this one.
			if (!mAdapter.getListData().contains(menuAdd)) {
				mAdapter.getListData().add(menuAdd);
			}
			String jsonStr = getJsonStrFromList();
			Log.e("jsonStr", jsonStr);
			// A null result, which happens when list is null, skips the request.
			if(!StringUtil.isEmpty(jsonStr)){
				new GetDataTask(jsonStr, "orderHomeMenu" ,"attr") {

					@Override
					protected void onPreExecute() {
						
					}

					@Override
					protected void onPostExecute(String result) {
						// Empty, unparsable and non-200 replies all restore the last loaded menu
						// through failToCommit.
						if(StringUtil.isEmpty(result)){
							Utils.show(getActivity(), "保存失败");
							failToCommit();
						}else{
							BaseJsonBean baseRe = JsonUtils.fromJson(result, BaseJsonBean.class);
							if(baseRe == null){
								Utils.show(getActivity(), "保存失败");
								failToCommit();
							}else{
								// On success the menu is fetched again so the grid shows the order
								// the server stored.
								if("200".equalsIgnoreCase(baseRe.getFlag())){
									Utils.show(getActivity(), "保存成功");
									if (mAdapter != null) {
										loadMenu(2);
									}
								}else{
									Utils.show(getActivity(), baseRe.getMessage());
									failToCommit();
								}
							}
						}
					}
				}.execute();
				// Runs right after the task starts, before its reply, to redraw with the
				// placeholder back and the edit flag off.
				mAdapter.notifyDataSetChanged();
			}
		}
		
		private void setToDefault(){
			JSONObject jo = new JSONObject();
			try {
				// A JSONException here is only printed; the request is still sent with whatever
				// was put.
				jo.put("userId",getUserInfo().getUserId());
				jo.put("tenantId", tenantId);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			new GetDataTask(jo.toString(), "toDefaultMenu" ,"attr") {

				@Override
				protected void onPreExecute() {
				}

				@Override
				protected void onPostExecute(String result) {
					// Failures only show a message and the grid keeps its current order, unlike a
					// failed commit.
					if(StringUtil.isEmpty(result)){
						Utils.show(getActivity(), "恢复默认失败");
					}else{
						BaseJsonBean baseRe = JsonUtils.fromJson(result, BaseJsonBean.class);
						if(baseRe == null){
							Utils.show(getActivity(), "恢复默认失败");
						}else{
							if("200".equalsIgnoreCase(baseRe.getFlag())){
								Utils.show(getActivity(), "已成功恢复默认");
								if (mAdapter != null) {
									loadMenu(2);
								}
							}else{
								Utils.show(getActivity(), baseRe.getMessage());
							}
						}
					}
				}
			}.execute();
		}

		/**
		 * 从新的adapter生成jsonStr
		 * */
		private String getJsonStrFromList(){
			// Only list is checked for null, while the sizes and entries come from the adapter's
			// data.
			if(list != null){
				// The arrays are one shorter than the data to leave out the trailing placeholder,
				// e.g. [A, B, 添加] gives length 2.
				String[] arrayStr = new String[mAdapter.getListData().size() - 1];
				String[] arrayInt = new String[mAdapter.getListData().size() - 1];
				//menuId,sequence
				for (int i = 0; i < mAdapter.getListData().size() - 1; i ++) {
					MenuHomeDetail menuBean = mAdapter.getListData().get(i);
					// A skipped entry leaves null in both arrays at its index while later entries
					// keep their own slots, e.g. [A, X, B, 添加] with X lacking a target gives
					// menuId [A, null, B] and sequence ["1", null, "3"].
					if(StringUtil.isEmpty(menuBean.getMenuIcon()) || StringUtil.isEmpty(menuBean.getMenuTarget())){//排除常用功能那个项目
						continue;
					}
					arrayStr[i] = menuBean.getMenuId();
					// Sequence is the one-based position in the edited order.
					arrayInt[i] = i + 1 + "";
				}
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("menuId", arrayStr);
				map.put("sequence", arrayInt);
				map.put("userId", getUserInfo().getUserId());
				return JsonUtils.toJson(map);
			}
			return null;
		}
}
