/*
 * Immutable value for one cell of the date strip, built by the constructor and read through
 * getters only.
 */
package com.dallerio.appointment.bean;

/**
 * 出诊日期条中的一天
 */
public class DaysBean {
	/** 日期 yyyy-MM-dd，查询出诊安排用 */
	private String date;
	/** 显示的日期 MM-dd */
	private String day;
	/** 星期 */
	private String week;

	public DaysBean(String date, String day, String week) {
		this.date = date;
		this.day = day;
		this.week = week;
	}

	public String getDate() {
		return date;
	}

	public String getDay() {
		return day;
	}

	public String getWeek() {
		return week;
	}
}
