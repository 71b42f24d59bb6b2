/*
 * Shows a list of menu entries, each row holding a check box and the entry's detail text. Toggling
 * a box stores the new state on the entry and sends the menu id and user id, serialized to JSON
 * with Gson, through a GetDataTask request named "saveCommonMenu". The constructor fills each
 * entry's first letter from its detail text, so the list passed in must be non-null and every
 * entry needs that text.
 */
package com.dallerio.basic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norvaVo.R;
import com.google.gson.Gson;
import com.dallerio.basic.bean.json.HomeMenu;
import com.dallerio.basic.bean.json.PhoneCommonVsMenus;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.StringUtil;

import java.util.List;

public class CommonlyUsedAdapter extends BaseAdapter {

    private List<HomeMenu> listData;
    private Context mContext;
    private String userId;

    public CommonlyUsedAdapter(List<HomeMenu> listData, Context mContext, String userId) {
        this.listData = listData;
        this.mContext = mContext;
        this.userId = userId;
        for (HomeMenu homeMenu : listData) {
            // Derives the uppercase initial with StringUtil.getPinYinHeadChar; this adapter sets
            // the first letter only here, at construction.
            homeMenu.setFirstLetter(StringUtil.getPinYinHeadChar(homeMenu.getMenuDetail()).toUpperCase());
        }
    }

    public List<HomeMenu> getListData() {
        return listData;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData == null ? null : listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HomeMenu homeMenu = listData.get(position);
        final int location = position;
        // A new row is inflated on every call and convertView is not reused, which is why the
        // ViewHolder lint warning is suppressed; each bind therefore gets a fresh check box with
        // no earlier listener.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.basic_commonlyusedlistview_item, null);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
        // The stored state is restored before the listener is attached, so this call does not
        // trigger a save request.
        checkBox.setChecked(listData.get(position).isCheck());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PhoneCommonVsMenus p = new PhoneCommonVsMenus();
                p.setSecurityConfigMenusId(homeMenu.getMenuId());
                p.setPhoneUserId(userId);
                // The state is written back to the entry so the box shows the same value when the
                // row is rebuilt after scrolling.
                listData.get(location).setCheck(isChecked);
                saveCommonMenu(p);
            }
        });
        TextView tv = (TextView) convertView.findViewById(R.id.textview);
        tv.setText(listData.get(position).getMenuDetail());
        return convertView;
    }

    private void saveCommonMenu(PhoneCommonVsMenus p)
    {
        Gson gson = new Gson();
        String jsonStr = gson.toJson(p);
        Log.e("常用功能", jsonStr);
        // The payload holds only the menu id and the user id, with no checked state, so a check
        // and an uncheck send the same request.
        new GetDataTask(jsonStr,"saveCommonMenu","attr") {

            @Override
            protected void onPreExecute() {
                Log.e("saving...","saving");
            }

            @Override
            protected void onPostExecute(String result) {
                if(StringUtil.isEmpty(result))
                {

                }
            }
        }.execute();
    }

}
