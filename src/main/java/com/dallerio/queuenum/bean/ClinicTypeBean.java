/*
 * Mutable holder for one clinic session's data: clinic type and label, department code and name,
 * position, time description, registration count and registration limit. ClinicTypeDetailAdapter
 * reads only timeDesc, registrationNum and registrationLimits. It subtracts the count from the
 * limit to get the remaining slots, and if either number is null that remaining-slot display is
 * skipped.
 */
package com.dallerio.queuenum.bean;

import java.math.BigInteger;

public class ClinicTypeBean {
	
	private String clinicType;
	
	private String clinicLabel;
	
	/**
	 * The adapter reads this through intValue, so only its int value affects what is displayed.
	 */
	private BigInteger registrationNum;
	
	private String timeDesc;
	
	/**
	 * A limit of exactly 0 makes the adapter hide the remaining-slot text and its labels.
	 */
	private BigInteger registrationLimits;
	
	private String clinicPosition;
	
	private String deptCode;
	
	private String deptName;

	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getClinicType() {
		return clinicType;
	}

	public void setClinicType(String clinicType) {
		this.clinicType = clinicType;
	}

	public String getClinicLabel() {
		return clinicLabel;
	}

	public void setClinicLabel(String clinicLabel) {
		this.clinicLabel = clinicLabel;
	}

	public BigInteger getRegistrationNum() {
		return registrationNum;
	}

	public void setRegistrationNum(BigInteger registrationNum) {
		this.registrationNum = registrationNum;
	}

	public String getTimeDesc() {
		return timeDesc;
	}

	public void setTimeDesc(String timeDesc) {
		this.timeDesc = timeDesc;
	}

	public BigInteger getRegistrationLimits() {
		return registrationLimits;
	}

	public void setRegistrationLimits(BigInteger registrationLimits) {
		this.registrationLimits = registrationLimits;
	}

	public String getClinicPosition() {
		return clinicPosition;
	}

	public void setClinicPosition(String clinicPosition) {
		this.clinicPosition = clinicPosition;
	}

}
