/*
 * Serializable holder that pairs a display name with a bindAuthorityId string, through plain
 * getters and setters that do no checks.
 */
package com.dallerio.commonpatient.bean;

import java.io.Serializable;

public class HospitalName implements Serializable 
{
	private String name;
	
	private String bindAuthorityId;
	
	public String getBindAuthorityId() {
		return bindAuthorityId;
	}

	public void setBindAuthorityId(String bindAuthorityId) {
		this.bindAuthorityId = bindAuthorityId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
