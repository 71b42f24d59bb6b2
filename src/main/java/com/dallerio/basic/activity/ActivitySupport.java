/*
 * Base activity that registers each instance with the application object and gives subclasses
 * shared helpers. The helpers persist the logged-in user, keyed config strings and payment
 * parameters to SharedPreferences and read them back. They also hold a pending target activity
 * class and show one lazily created loading dialog. A user saved with saveUserInfo is read back by
 * getUserInfo from the same "userInfo" file and keys, with its lists stored as Gson JSON strings.
 * startProgressDialog and stopProgressDialog are used as a pair around background work.
 */
package com.dallerio.basic.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dallerio.application.SystemApplcation;
import com.dallerio.appointment.bean.WechatOpenConfig;
import com.dallerio.basic.bean.json.BindingInfo;
import com.dallerio.basic.bean.json.HspBaseinfoBean;
import com.dallerio.basic.bean.json.UserInfo;
import com.dallerio.util.NaNN;
import com.dallerio.util.StringUtil;
import com.dallerio.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivitySupport extends Activity {

    /**
     * Set in onCreate, so it is null until super.onCreate has run in a subclass.
     */
    protected SystemApplcation systemApplcation;
    /**
     * Only stored and returned here; no navigation happens in this class.
     */
    protected Class<?> toActivity;
    protected TextView title;
    /**
     * Null whenever no dialog is showing, because stopProgressDialog clears it after dismissing.
     */
    protected CustomProgressDialog progressDialog = null;
    protected ImageButton backImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        systemApplcation = (SystemApplcation) this.getApplication();
        // Every subclass is registered here, so subclasses must call super.onCreate before using
        // systemApplcation.
        systemApplcation.addActivity(this);
    }
    
    
    
    @Override
    public void onBackPressed() {
		super.onBackPressed();
	}



	/**
     * 保存用户登录信息
     *
     * @param userInfo
     */
    public void saveUserInfo(UserInfo userInfo) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences share = getSharedPreferences("userInfo", 0);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("userId", userInfo.getUserId());
        editor.putString("securityUserBaseinfoId", userInfo.getSecurityUserBaseinfoId());
        editor.putString("name", userInfo.getName());
        editor.putString("commConfigSexId", userInfo.getCommConfigSexId());
        // The key is spelled "connConfigSexName" while the field is commConfigSexName; getUserInfo
        // reads the same key, so both places must change together.
        editor.putString("connConfigSexName", userInfo.getCommConfigSexName());
        editor.putString("idNo", userInfo.getIdNo());
        editor.putString("email", userInfo.getEmail());
        editor.putString("mobileTel", userInfo.getMobileTel());
        editor.putString("bindingPid", userInfo.getBindingPid());
        Gson gson = new Gson();
        // A null or empty list is stored as null, which the editor treats as removing the key, so
        // getUserInfo later returns a null list rather than an empty one.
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
        // commit writes synchronously, so a getUserInfo call right after sees the new values.
        editor.commit();
    }


    /**
     * 获取用户登录信息
     *
     * @return
     */
    public UserInfo getUserInfo() {
        SharedPreferences share = getSharedPreferences("userInfo", 0);
        // A new object on every call; keys never saved come back as null fields.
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
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // BindingInfo objects instead of generic maps.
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
     * 保存配置信息
     *
     * @param config
     * @param configType
     */
    public void saveConfig(String config, String configType) {
        // Each configType is its own preferences file holding a single "config" string, and saving
        // replaces any previous value.
        SharedPreferences share = getSharedPreferences(configType, 0);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("config", config);
        editor.commit();
    }


    /**
     * 获取配置信息
     *
     * @param paramCode
     * @param configType
     * @return
     */
    public String getConfig(String paramCode, String configType) {
        // The stored text is parsed as a JSON object and its top-level keys are copied into a map
        // before the lookup. For config {"a":"x"}, paramCode "a" returns "x" and "b" returns null.
        // If nothing is stored or parsing fails, the map stays empty and the result is null, not
        // "".
        String config = getSharedPreferences(configType, 0).getString("config", null);
        String param = "";
        Map<String, Object> valueMap = new HashMap<String, Object>();
        if (NaNN.isNotNull(config)) {
            try {
                JSONObject jsonObject = new JSONObject(config);
                Iterator<String> keyIter = jsonObject.keys();
                while (keyIter.hasNext()) {
                    String key = keyIter.next();
                    Object value = jsonObject.get(key);
                    valueMap.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (valueMap != null) {
            param = (String) valueMap.get(paramCode);
        }
        return param;
    }

    /**
     * 设置暂存需要跳转的activity
     *
     * @param toActivity
     */
    public void setActivity(Class<?> toActivity) {
        this.toActivity = toActivity;
    }

    /**
     * 获取暂存需要跳转的activity
     *
     * @return
     */
    public Class<?> getActivity() {
        return this.toActivity;
    }

    /**
     * 开始加载框
     */
    public void startProgressDialog(){
        // Created once and reused, so repeated calls show the same dialog.
        if(progressDialog == null){
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

     /**
     * 停止加载框
     */
    public void stopProgressDialog(){
        if(progressDialog != null){
            progressDialog.dismiss();
            // Clearing the reference makes the next startProgressDialog build a fresh dialog.
            progressDialog = null;
        }
    }
    
    /**
     * 保存微信支付参数
     *
     * @param param
     */
    public void saveWechatPaymentParam(WechatOpenConfig param) {
        // Payment parameters live in their own "wxPaymentParam" file, separate from the user and
        // config files.
        SharedPreferences wxShare = getSharedPreferences("wxPaymentParam", 0);
        SharedPreferences.Editor wx = wxShare.edit();
        wx.putString("appId", param.getAppid());
        wx.putString("appsecret", param.getAppsecret());
        wx.putString("partnerId", param.getPartnerId());
        wx.putString("accessToken", param.getAccessToken());
        wx.putString("partnerKey", param.getPartnerKey());
        wx.commit();
    }

	
	
	 /**
     * 获取微信支付参数
     *
     * @return
     */
    public WechatOpenConfig getWechatPaymentParam() {
		SharedPreferences wxShare = getSharedPreferences("wxPaymentParam", 0);
       
    	// Keys never saved come back as null fields.
    	WechatOpenConfig  wx = new WechatOpenConfig();
    	wx.setAppsecret(wxShare.getString("appsecret", null));  
    	wx.setAppid(wxShare.getString("appId", null)); 
    	wx.setPartnerId(wxShare.getString("partnerId", null));
    	wx.setAccessToken(wxShare.getString("accessToken", null)); 
    	wx.setPartnerKey(wxShare.getString("partnerKey", null));
        return wx;
    }
     


	
}
