/*
 * One schedule slot, with every value stored as a String, counts and fee included. Every field has
 * a getter and a setter except type, which has only a getter.
 */
package com.dallerio.appointment.bean;

import java.io.Serializable;

/**
 * 一条出诊排班（日期、时间段、号别、挂号费、剩余号数）
 */
public class Scheduling implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 出诊日期 yyyy-MM-dd */
	private String clinic_date;
	/** 号别 */
	private String clinic_label;
	/** 时间段：上午/下午/昼夜 */
	private String time_desc;
	/** 挂号费（元） */
	private String fee;
	/** 剩余号数 */
	private String num;
	/** 号类（普通/专家） */
	private String hl;
	/** 就诊地点 */
	private String address;
	/** "1" 为号别排班（无医生） */
	private String type;

	/**
	 * Holds the yyyy-MM-dd form, the same format ClinicActivity sends as clinicDate.
	 */
	public String getClinic_date() {
		return clinic_date;
	}

	public void setClinic_date(String clinic_date) {
		this.clinic_date = clinic_date;
	}

	public String getClinic_label() {
		return clinic_label;
	}

	public void setClinic_label(String clinic_label) {
		this.clinic_label = clinic_label;
	}

	public String getTime_desc() {
		return time_desc;
	}

	public void setTime_desc(String time_desc) {
		this.time_desc = time_desc;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	/**
	 * The remaining count comes back as text; parse it before comparing it to zero.
	 */
	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getHl() {
		return hl;
	}

	public void setHl(String hl) {
		this.hl = hl;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getType() {
		return type;
	}
}
