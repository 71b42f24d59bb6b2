/*
 * A serializable bean linking a tenant to one phone payment method: the method's code and display
 * name, the name stored in hisPayMethodName, the phone client device type, a status, free-text
 * comments and a sequence number. Its one constructor sets every field except id, which is only
 * set through setId.
 */
package com.dallerio.basic.bean;

import java.io.Serializable;

public class TenantVsPhonePayMethod implements Serializable {

	// Fields

	private String id;// id
	private String tenantId;// 租户ID
	private String phonePayMethodCode;// 手机支付方式编码
	/**
	 * Unlike the String seqNo in the other beans, this is a Long, so it may be null and compares
	 * numerically.
	 */
	private Long seqNo;// 顺序号
	private String comments;//备注
	private String phonePayMethodName;//手机支付方式名称
	private String hisPayMethodName;//his对应的支付方式名称
	private String phoneClientType;//手机端设备类型
	private String status;//状态


	/**
	 * Leaves every field null, including the Long seqNo.
	 */
	public TenantVsPhonePayMethod() {
	}

	/**
	 * Sets every field but id, which stays null until setId is called.
	 */
	public TenantVsPhonePayMethod(String tenantId, String phonePayMethodCode,
			Long seqNo, String comments, String phonePayMethodName,
			String hisPayMethodName, String phoneClientType, String status) {
		this.tenantId = tenantId;
		this.phonePayMethodCode = phonePayMethodCode;
		this.seqNo = seqNo;
		this.comments = comments;
		this.phonePayMethodName = phonePayMethodName;
		this.hisPayMethodName = hisPayMethodName;
		this.phoneClientType = phoneClientType;
		this.status = status;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTenantId() {
		return this.tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getPhonePayMethodCode() {
		return this.phonePayMethodCode;
	}

	public void setPhonePayMethodCode(String phonePayMethodCode) {
		this.phonePayMethodCode = phonePayMethodCode;
	}

	public Long getSeqNo() {
		return this.seqNo;
	}

	public void setSeqNo(Long seqNo) {
		this.seqNo = seqNo;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getPhonePayMethodName() {
		return phonePayMethodName;
	}

	public void setPhonePayMethodName(String phonePayMethodName) {
		this.phonePayMethodName = phonePayMethodName;
	}

	public String getHisPayMethodName() {
		return hisPayMethodName;
	}

	public void setHisPayMethodName(String hisPayMethodName) {
		this.hisPayMethodName = hisPayMethodName;
	}

	public String getPhoneClientType() {
		return phoneClientType;
	}

	public void setPhoneClientType(String phoneClientType) {
		this.phoneClientType = phoneClientType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
