/*
 * Shows the user's home menu as a draggable grid. onCreate starts loadMenu, then wires the grid
 * and a Handler. The task's onPostExecute replaces navList with the parsed menu, appends an extra
 * "添加" entry and sends message 1, and the Handler then builds an ImageAdapter over that same list.
 * A click opens the item's target as an Activity class or, when that fails, as a web address. The
 * activity and the adapter share one navList instance, so removeItemAction changes what the grid
 * shows.
 */
package com.dallerio.navDrag.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.basic.activity.ActivitySupport;
import com.dallerio.basic.activity.HttpsWebViewActivity;
import com.dallerio.basic.bean.json.MenuHome;
import com.dallerio.basic.bean.json.MenuHomeDetail;
import com.dallerio.navDrag.adapter.ImageAdapter;
import com.dallerio.navDrag.view.DragGridView;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class NavActivity extends ActivitySupport {
	private List<MenuHomeDetail> navList = new ArrayList<MenuHomeDetail>();//菜单项列表
	
    private DragGridView girdview;//允许拖拽的gridview  
    private Handler mHandler;
    private ImageAdapter imageAdapter = null;
    private TextView homebiaoti;
    
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridview_main);
		loadMenu();
		homebiaoti = (TextView) this.findViewById(R.id.homebiaoti);
        girdview =(DragGridView) findViewById(R.id.gridview);  
        // getLayoutParams is read before layout, so this is the height declared in XML; for
        // match_parent or wrap_content it is a negative constant, not pixels.
        int hight = homebiaoti.getLayoutParams().height;
        girdview.setLayoutHeight(hight);
        // Only message 1 is handled: each one builds a new adapter over the current navList, so a
        // reload replaces the adapter instead of updating the old one.
        mHandler = new Handler() {
        	 @Override
        	 public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// 设置Adapter     
					imageAdapter = new ImageAdapter(getApplicationContext(),
							navList,new ImageAdapter.RemoveItemCallBack() {
								@Override
								public void removeCallBack(int position) {
									NavActivity.this.removeItemAction(position);
								}});
					
					girdview.setAdapter(imageAdapter);
					imageAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}

        	 }
		};
		
		 girdview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Clicks open a target outside edit mode; in edit mode only these two menu titles
					// open, and every other item does nothing here.
					if(!girdview.isEditMode()||("科室医生".equals(navList.get(position).getMenuDetail())||"医院介绍".equals(navList.get(position).getMenuDetail()))){
					// A null or empty target makes the click do nothing.
					if(navList.get(position).getMenuTarget() !=null && !navList.get(position).getMenuTarget().equals("")){
					
					Intent intent = new Intent();
					try {
						// The target is first tried as a fully qualified Activity class name;
						// startActivity sits inside the try, so a class that loads but cannot be
						// started also falls back to the web view.
						Class<?> cls = Class.forName(navList.get(position).getMenuTarget());
						intent.setClass(NavActivity.this,cls);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						// 目标不是类名时按网址打开
						intent=new Intent();
						intent.setClass(NavActivity.this,HttpsWebViewActivity.class);
						intent.putExtra("urlAddress", navList.get(position).getMenuTarget());
						startActivity(intent);
					}
					}
					}
				}

		});
	}
	
	public void loadMenu() {  
		// With no saved id the empty string is sent, so the request still goes out.
		String user_id = NavActivity.this.getSharedPreferences(
				"userInfo", MODE_PRIVATE).getString("userId", "");
		loadUserMenu(user_id,0);
	}
	
	
	private void loadUserMenu(final String id, int i) {

		// The request body is the JSON object {"userId": id}, built by string concatenation, and
		// "homeMenu" is passed along with it.
		GetDataTask task = new GetDataTask(
				"{\"userId\":\"" + id + "\"}", "homeMenu", "attr", i, id) {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(String result) {

                 if (!StringUtil.isEmpty(result)) {
					// Nothing happens when the result is empty, cannot be parsed or lacks the menu
					// list, so the grid keeps its previous contents.
					MenuHome mh = JsonUtils.fromJson(result,
							MenuHome.class);
					if (mh != null && mh.getHomeMenu() != null) {
					
						// The parsed list replaces navList instead of being merged, and "添加" is
						// appended so it sits last when the adapter is created.
						navList = mh.getHomeMenu();
						MenuHomeDetail mhd=new MenuHomeDetail();
						mhd.setMenuDetail("添加");
						navList.add(mhd);
						// The grid is not touched here; message 1 makes the Handler build and
						// attach the adapter.
						mHandler.sendEmptyMessage(1);
						
					}
				}
			}
		};
		task.execute();
	}
	
	
	/**
	 * Called by the adapter's delete button with that cell's position, which must still be in
	 * range for navList or remove throws IndexOutOfBoundsException.
	 */
	private void removeItemAction(int position) {
		Log.e("点击删除", position+"");
		// The item is removed from the shared list; hideDelImg clears the delete state and
		// refreshes the grid.
		navList.remove(position);
		imageAdapter.hideDelImg();
	}
	
}
