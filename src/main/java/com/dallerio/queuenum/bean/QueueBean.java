/*
 * Mutable holder for one queue time slot: a time description, registration count, registration
 * limit and clinic position. QueueDetailAdapter shows the first three and derives remaining slots
 * as limit minus count.
 */
package com.dallerio.queuenum.bean;

import java.math.BigInteger;

public class QueueBean {
	
	private BigInteger registrationNum;
	
	private String timeDesc;
	
	/**
	 * A null limit makes QueueDetailAdapter skip the remaining-slot text. A limit of zero hides
	 * that text entirely.
	 */
	private BigInteger registrationLimits;
	
	private String clinicPosition;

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
