/*
 * Plain holder for one search hit or history entry: name and code are set and read through paired
 * accessors, and type tells departments from doctors.
 */
package com.dallerio.appointment.bean;

/**
 * 科室或医生的搜索结果（也存为搜索历史）
 */
public class SearchBean {
	/** 名称 */
	private String name;
	/** 编码 */
	private String code;
	/** "1" 科室，"2" 医生 */
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
