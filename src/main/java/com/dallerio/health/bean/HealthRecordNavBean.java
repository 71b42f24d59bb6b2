/*
 * Serializable value holder shared by the health record list adapters. MedicalRecordAdapter shows
 * title whole, while PublicBytimeAdapter shows only the part before the first ";" together with
 * eventName and hspName. The event adapters show eventName.
 */
package com.dallerio.health.bean;

import java.io.Serializable;

/**
 * 健康档案导航条目：医疗服务的就诊记录（title 为 "yyyyMMdd...;科室"）或公共卫生事件（eventName/eventCode）。
 */
public class HealthRecordNavBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;// 标题："yyyyMMdd...;科室"
	private String eventName;// 事件名称
	private String eventCode;// 事件编码
	private String hspName;// 医院名称
	private String className;// 服务类别

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getEventCode() {
		return eventCode;
	}

	public void setEventCode(String eventCode) {
		this.eventCode = eventCode;
	}

	public String getHspName() {
		return hspName;
	}

	public String getClassName() {
		return className;
	}
}
