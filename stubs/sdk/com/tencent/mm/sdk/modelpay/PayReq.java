// Stand-in for the WeChat SDK (libammsdk): com.tencent.mm.sdk.modelpay.PayReq, the signed
// request handed to the WeChat app (filled by com.weixin.util.WXPayUtil.genPayReq).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
}
