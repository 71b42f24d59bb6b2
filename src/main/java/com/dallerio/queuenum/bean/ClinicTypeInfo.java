/*
 * Groups a list of ClinicTypeBean rows under a single clinicType string. The list reference is
 * stored and returned as given, with no copying.
 */
package com.dallerio.queuenum.bean;

import java.util.List;

public class ClinicTypeInfo {
	
	private String clinicType;
	
	private List<ClinicTypeBean> clinicTypeBeans;

	public String getClinicType() {
		return clinicType;
	}

	public void setClinicType(String clinicType) {
		this.clinicType = clinicType;
	}

	public List<ClinicTypeBean> getClinicTypeBeans() {
		return clinicTypeBeans;
	}

	public void setClinicTypeBeans(List<ClinicTypeBean> clinicTypeBeans) {
		this.clinicTypeBeans = clinicTypeBeans;
	}

}
