/*
 * Holds payment signing parameters as four strings, exposed through getters only. It is
 * Serializable, so it can be stored in a Bundle or Intent extra.
 */
package com.dallerio.appointment.bean;

import java.io.Serializable;

/**
 * 支付宝移动支付参数
 */
public class AlipayConfigAndroid implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 商户 RSA 私钥（PKCS8, Base64） */
	private String privateKey;
	/** 支付宝公钥 */
	private String publicKey;
	/** 合作者身份 ID */
	private String partner;
	/** 卖家支付宝账号 */
	private String partnerName;

	public String getPrivateKey() {
		return privateKey;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public String getPartner() {
		return partner;
	}

	public String getPartnerName() {
		return partnerName;
	}
}
