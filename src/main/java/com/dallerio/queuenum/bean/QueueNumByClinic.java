/*
 * Pairs a clinicType string with a list of QueueBean slots, the row type that QueueDetailAdapter
 * displays. Both fields are plain references that the setters store as given.
 */
package com.dallerio.queuenum.bean;

import java.util.List;

public class QueueNumByClinic {
	
	private static final long serialVersionUID = 1L;
	
	private String clinicType;
	
	private List<QueueBean> queueBean;

	public String getClinicType() {
		return clinicType;
	}

	public void setClinicType(String clinicType) {
		this.clinicType = clinicType;
	}

	public List<QueueBean> getQueueBean() {
		return queueBean;
	}

	public void setQueueBean(List<QueueBean> queueBean) {
		this.queueBean = queueBean;
	}

	

}
