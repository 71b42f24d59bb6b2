/*
 * A serializable pair of a hospital authority id and the hospital name, both held as Strings with
 * plain getters and setters and no checks.
 */
package com.dallerio.basic.bean.json;

import java.io.Serializable;

/**
 *	 类描述：医院信息bean，包含医院Ivd和医院名称
 */
public class HspBaseinfoBean implements Serializable {
	/**
	 * A fixed version id, so serialized instances stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String authorityId;//医院Ivd
	private String hspBaseinfoName;//医院名称
	
	public String getAuthorityId() {
		return authorityId;
	}
	public void setAuthorityId(String authorityId) {
		this.authorityId = authorityId;
	}
	public String getHspBaseinfoName() {
		return hspBaseinfoName;
	}
	public void setHspBaseinfoName(String hspBaseinfoName) {
		this.hspBaseinfoName = hspBaseinfoName;
	}
	
	
}
