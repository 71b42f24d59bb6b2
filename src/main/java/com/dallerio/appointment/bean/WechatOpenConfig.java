/*
 * Serializable holder for app and merchant payment parameters: app id and secret, merchant id and
 * API key, access token and terminal IP. Every field has a setter except ip, which this class only
 * reads back.
 */
package com.dallerio.appointment.bean;

import java.io.Serializable;

/**
 * 微信开放平台及商户支付参数
 */
public class WechatOpenConfig implements Serializable {
	/**
	 * A fixed serial version keeps serialized instances readable while the set of fields stays the
	 * same.
	 */
	private static final long serialVersionUID = 1L;
	/** 应用 appid */
	private String appid;
	/** 应用密钥 */
	private String appsecret;
	/** 商户号 */
	private String partnerId;
	/** access_token */
	private String accessToken;
	/** 商户 API 密钥 */
	private String partnerKey;
	/** 终端 ip */
	private String ip;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getAppsecret() {
		return appsecret;
	}

	public void setAppsecret(String appsecret) {
		this.appsecret = appsecret;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getPartnerKey() {
		return partnerKey;
	}

	public void setPartnerKey(String partnerKey) {
		this.partnerKey = partnerKey;
	}

	public String getIp() {
		return ip;
	}
}
