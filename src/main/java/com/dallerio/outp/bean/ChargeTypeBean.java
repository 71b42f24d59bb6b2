/*
 * Holds one receipt class name together with the list of ChargeDetailBean items billed under it;
 * both stay null until their setters are called.
 */
package com.dallerio.outp.bean;

import java.io.Serializable;
import java.util.List;

public class ChargeTypeBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String classOnRcptName;
	private List<ChargeDetailBean> clinicBillItems;
	public String getClassOnRcptName() {
		return classOnRcptName;
	}
	public void setClassOnRcptName(String classOnRcptName) {
		this.classOnRcptName = classOnRcptName;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes made through it show in this bean.
	 */
	public List<ChargeDetailBean> getClinicBillItems() {
		return clinicBillItems;
	}
	public void setClinicBillItems(List<ChargeDetailBean> clinicBillItems) {
		this.clinicBillItems = clinicBillItems;
	}
	
	
}
