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

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getPartnerName() {
		return partnerName;
	}

	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}

}
