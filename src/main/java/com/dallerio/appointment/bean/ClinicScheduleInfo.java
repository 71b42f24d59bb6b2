/*
 * Groups one clinic date with its list of ClinicScheduleBean schedule entries, both stored and
 * returned as given.
 */
package com.dallerio.appointment.bean;

import java.io.Serializable;
import java.util.List;

public class ClinicScheduleInfo implements Serializable {
	/**
	  *	 就诊日期
	  */
	private String clinicDate;

	/**
	  * 排班数据
	  */
	private List<ClinicScheduleBean> clinicSchedule;

	public String getClinicDate() {
		return clinicDate;
	}

	public void setClinicDate(String clinicDate) {
		this.clinicDate = clinicDate;
	}

	public List<ClinicScheduleBean> getClinicSchedule() {
		return clinicSchedule;
	}

	/**
	 * The list is kept by reference, so later changes by the caller show through
	 * getClinicSchedule.
	 */
	public void setClinicSchedule(List<ClinicScheduleBean> clinicSchedule) {
		this.clinicSchedule = clinicSchedule;
	}
}
