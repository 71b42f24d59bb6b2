// Stand-in for the app's WeChat pay helper library (com.weixin.*, shipped beside the WeChat SDK):
// com.weixin.bean.WXPayParams, the fields of a unified order (统一下单) request.
package com.weixin.bean;

/**
 * Holds the unified-order request fields as plain strings with getters and setters, and checks
 * none of them, so any field stays null until it is set.
 */
public class WXPayParams {
	/** 商户 API 密钥（只用来签名，不发送） */
	private String apiKey;
	private String appId;
	private String body;
	private String mchId;
	private String notifyUrl;
	private String outTradeNo;
	private String spbillCreateIp;
	private String nonceStr;
	/** 金额，单位分 */
	private String totalFee;
	private String tradeType;

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getMchId() {
		return mchId;
	}

	public void setMchId(String mchId) {
		this.mchId = mchId;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	public String getSpbillCreateIp() {
		return spbillCreateIp;
	}

	public void setSpbillCreateIp(String spbillCreateIp) {
		this.spbillCreateIp = spbillCreateIp;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public String getTradeType() {
		return tradeType;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}
}
