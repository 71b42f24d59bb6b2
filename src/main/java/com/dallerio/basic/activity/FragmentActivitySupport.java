package com.dallerio.basic.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dallerio.application.SystemApplcation;
import com.dallerio.basic.bean.json.BindingInfo;
import com.dallerio.basic.bean.json.HspBaseinfoBean;
import com.dallerio.basic.bean.json.UserInfo;
import com.dallerio.util.StringUtil;
import com.dallerio.view.CustomProgressDialog;

import java.util.List;

/**
 * FragmentActivity 的基类，与 ActivitySupport 相同：登记到 SystemApplcation，读写用户信息，加载框。
 */
public class FragmentActivitySupport extends FragmentActivity {

    protected SystemApplcation systemApplcation;
    protected TextView title;
    protected CustomProgressDialog progressDialog = null;
    protected ImageButton backImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        systemApplcation = (SystemApplcation) this.getApplication();
        systemApplcation.addActivity(this);
    }

    /**
     * 保存用户登录信息
     *
     * @param userInfo
     */
    public void saveUserInfo(UserInfo userInfo) {
        SharedPreferences share = getSharedPreferences("userInfo", 0);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("userId", userInfo.getUserId());
        editor.putString("securityUserBaseinfoId", userInfo.getSecurityUserBaseinfoId());
        editor.putString("name", userInfo.getName());
        editor.putString("commConfigSexId", userInfo.getCommConfigSexId());
        editor.putString("connConfigSexName", userInfo.getCommConfigSexName());
        editor.putString("idNo", userInfo.getIdNo());
        editor.putString("email", userInfo.getEmail());
        editor.putString("mobileTel", userInfo.getMobileTel());
        editor.putString("bindingPid", userInfo.getBindingPid());
        Gson gson = new Gson();
        if (userInfo.getBindingInfo() != null && userInfo.getBindingInfo().size() > 0) {
            editor.putString("bindingInfo", gson.toJson(userInfo.getBindingInfo()));
        } else {
            editor.putString("bindingInfo", null);
        }
        if (userInfo.getHspBaseinfo() != null && userInfo.getHspBaseinfo().size() > 0) {
            editor.putString("hspBaseinfo", gson.toJson(userInfo.getHspBaseinfo()));
        } else {
            editor.putString("hspBaseinfo", null);
        }
        editor.commit();
    }

    /**
     * 获取用户登录信息
     *
     * @return
     */
    public UserInfo getUserInfo() {
        SharedPreferences share = getSharedPreferences("userInfo", 0);
        UserInfo userInfo = new UserInfo();
        userInfo.setSecurityUserBaseinfoId(share.getString("securityUserBaseinfoId", null));
        userInfo.setName(share.getString("name", null));
        userInfo.setCommConfigSexId(share.getString("commConfigSexId", null));
        userInfo.setCommConfigSexName(share.getString("connConfigSexName", null));
        userInfo.setIdNo(share.getString("idNo", null));
        userInfo.setEmail(share.getString("email", null));
        userInfo.setMobileTel(share.getString("mobileTel", null));
        userInfo.setUserId(share.getString("userId", null));
        userInfo.setBindingPid(share.getString("bindingPid", null));

        Gson gson = new Gson();
        String bindingInfo = share.getString("bindingInfo", null);
        List<BindingInfo> bindinginfoList = null;
        if (StringUtil.notEmpty(bindingInfo)) {
            bindinginfoList = gson.fromJson(bindingInfo, new TypeToken<List<BindingInfo>>() {
            }.getType());
        }
        userInfo.setBindingInfo(bindinginfoList);
        String hspBaseInfo = share.getString("hspBaseinfo", null);
        List<HspBaseinfoBean> hspBaseinfoList = null;
        if (StringUtil.notEmpty(hspBaseInfo)) {
            hspBaseinfoList = gson.fromJson(hspBaseInfo, new TypeToken<List<HspBaseinfoBean>>() {
            }.getType());
        }
        userInfo.setHspBaseinfo(hspBaseinfoList);
        return userInfo;
    }

    /**
     * 开始加载框
     */
    public void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    /**
     * 停止加载框
     */
    public void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
