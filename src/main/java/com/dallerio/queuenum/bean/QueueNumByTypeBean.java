package com.dallerio.queuenum.bean;

import java.io.Serializable;

/**
 * Holds one queue's name, current waiting count and doctor count, all kept as Strings exactly as
 * set. It implements Serializable, so instances can be written with Java serialization under a
 * fixed serialVersionUID of 1.
 */
public class QueueNumByTypeBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String queueName;
	
	private String currentWaitingCount;
	
	private String doctorCount;

	public String getQueueName() {
		return queueName;
	}

	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	public String getCurrentWaitingCount() {
		return currentWaitingCount;
	}

	public void setCurrentWaitingCount(String currentWaitingCount) {
		this.currentWaitingCount = currentWaitingCount;
	}

	public String getDoctorCount() {
		return doctorCount;
	}

	public void setDoctorCount(String doctorCount) {
		this.doctorCount = doctorCount;
	}

}
