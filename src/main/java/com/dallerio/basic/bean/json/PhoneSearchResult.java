/*
 * A serializable bean holding one search record for a user: the user's security base-info id, the
 * search text, the search target, a sequence number and the tenant id. Unlike the other json
 * classes here, it does not extend BaseRe. The id is set only through setId, and each constructor
 * sets a different subset of fields.
 */
package com.dallerio.basic.bean.json;

import java.io.Serializable;

public class PhoneSearchResult implements Serializable {

	// Fields

	private String id;// id
	private String securityUserBaseinfoId;// 安全用户基础信息ID
	private String searchName;// 搜索内容
	private String searchTarget;// 搜索目标
	private String seqNo;// 顺序号
	private String tenantId;// 租户ID

	/**
	 * Leaves every field null.
	 */
	public PhoneSearchResult() {
	}

	/**
	 * Sets only the user id and leaves the search fields, tenantId and id null.
	 */
	public PhoneSearchResult(String securityUserBaseinfoId) {
		this.securityUserBaseinfoId = securityUserBaseinfoId;
	}

	/**
	 * Sets every field but id; seqNo is a String here, so it is stored as text.
	 */
	public PhoneSearchResult(String securityUserBaseinfoId, String searchName,
			String searchTarget, String seqNo, String tenantId) {
		this.securityUserBaseinfoId = securityUserBaseinfoId;
		this.searchName = searchName;
		this.searchTarget = searchTarget;
		this.seqNo = seqNo;
		this.tenantId = tenantId;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSecurityUserBaseinfoId() {
		return this.securityUserBaseinfoId;
	}

	public void setSecurityUserBaseinfoId(String securityUserBaseinfoId) {
		this.securityUserBaseinfoId = securityUserBaseinfoId;
	}

	public String getSearchName() {
		return this.searchName;
	}

	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}

	public String getSearchTarget() {
		return this.searchTarget;
	}

	public void setSearchTarget(String searchTarget) {
		this.searchTarget = searchTarget;
	}

	public String getSeqNo() {
		return this.seqNo;
	}

	public void setSeqNo(String seqNo) {
		this.seqNo = seqNo;
	}

	public String getTenantId() {
		return this.tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

}
