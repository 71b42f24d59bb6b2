package com.dallerio.appointment.bean;

/**
 * <p>Description:接入第三方打开页面需要跳转到授权接口，配置前申请成为商户，参数填到微信和支付宝官网表单上</p>
 */
public class Constants {
    /** 微信支付参数 微信支付成为开发商后，配置好后台，此处填写相关参数 */
    /** 合作者身份ID */
    public static String PARTNER_ID;
    /** 商户的私钥 */
    public static String PARTNER_KEY;

    /** 微信app_id */
    public static String APP_ID;
    /** 微信秘钥 */
    public static String APP_SECRET;
    //微信 access_token
    public static String ACCESS_TOKEN;
    /** 微信支付获取客户端ip */
    public static String IP;
}
