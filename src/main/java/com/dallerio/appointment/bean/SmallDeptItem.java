/*
 * Read-only holder for a small department's code and name, exposing getters only.
 */
package com.dallerio.appointment.bean;

/**
 * 小科室
 */
public class SmallDeptItem {
	/** 科室编码 */
	private String smallCode;
	/** 科室名称 */
	private String smallName;

	public String getSmallCode() {
		return smallCode;
	}

	public String getSmallName() {
		return smallName;
	}
}
