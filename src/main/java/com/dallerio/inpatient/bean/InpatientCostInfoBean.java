/*
 * Carries the summary of one inpatient invoice: hospital and department ids, invoice and clinic
 * ids, admission and discharge times, total cost and the patient's name, sex, health care type and
 * social insurance number. Every value is held as text, including the times and the total, so
 * callers must parse them themselves. The class declares no serialVersionUID, so Java derives one
 * from the class structure and any member change alters it.
 */
package com.dallerio.inpatient.bean;

import java.io.Serializable;

public class InpatientCostInfoBean implements Serializable {
	/**
	 * 医院基本信息表id
	 */
	private String hspConfigBaseinfo;
	/**
	 * 科室
	 */
	private String hspConfigDept;
	/**
	 * 住院发票表id
	 */
	private String id;
	/**
	 * inp_clinic_id(住院ID即就诊Id唯一号)
	 */
	private String outpClinicId;
	/**
	 * 入院时间
	 */
	private String inpatientInDate;
	/**
	 * 出院时间
	 */
	private String inpatientOutDate;
	/**
	 * 住院总费用
	 */
	private String inpatientTotalNum;
	/**
	 * inp_invoice 发票号
	 */
	private String invoice;
	/**
	 * 姓名
	 */
	private String name;
	/**
	 * 性别
	 */
	private String sex;
	/**
	 * 医保类型 
	 */
	private String healthCareType;
	/**
	 * 社保编号
	 */
	private String socialNo;

	/**
	 * The only constructor takes all twelve values by position; because each is a String, swapping
	 * two arguments still compiles, so callers must follow the declared order exactly.
	 */
	public InpatientCostInfoBean(String hspConfigBaseinfo,
			String hspConfigDept, String id, String outpClinicId,
			String inpatientInDate, String inpatientOutDate,
			String inpatientTotalNum, String invoice, String name, String sex,
			String healthCareType, String socialNo) {
		super();
		this.hspConfigBaseinfo = hspConfigBaseinfo;
		this.hspConfigDept = hspConfigDept;
		this.id = id;
		this.outpClinicId = outpClinicId;
		this.inpatientInDate = inpatientInDate;
		this.inpatientOutDate = inpatientOutDate;
		this.inpatientTotalNum = inpatientTotalNum;
		this.invoice = invoice;
		this.name = name;
		this.sex = sex;
		this.healthCareType = healthCareType;
		this.socialNo = socialNo;
	}

	public String getHspConfigBaseinfo() {
		return hspConfigBaseinfo;
	}

	public void setHspConfigBaseinfo(String hspConfigBaseinfo) {
		this.hspConfigBaseinfo = hspConfigBaseinfo;
	}

	public String getHspConfigDept() {
		return hspConfigDept;
	}

	public void setHspConfigDept(String hspConfigDept) {
		this.hspConfigDept = hspConfigDept;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOutpClinicId() {
		return outpClinicId;
	}

	public void setOutpClinicId(String outpClinicId) {
		this.outpClinicId = outpClinicId;
	}

	/**
	 * Returned unparsed, in whatever format the caller stored.
	 */
	public String getInpatientInDate() {
		return inpatientInDate;
	}

	public void setInpatientInDate(String inpatientInDate) {
		this.inpatientInDate = inpatientInDate;
	}

	public String getInpatientOutDate() {
		return inpatientOutDate;
	}

	public void setInpatientOutDate(String inpatientOutDate) {
		this.inpatientOutDate = inpatientOutDate;
	}

	/**
	 * Returns the total as stored; no numeric conversion or rounding happens here.
	 */
	public String getInpatientTotalNum() {
		return inpatientTotalNum;
	}

	public void setInpatientTotalNum(String inpatientTotalNum) {
		this.inpatientTotalNum = inpatientTotalNum;
	}

	public String getInvoice() {
		return invoice;
	}

	public void setInvoice(String invoice) {
		this.invoice = invoice;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHealthCareType() {
		return healthCareType;
	}

	public void setHealthCareType(String healthCareType) {
		this.healthCareType = healthCareType;
	}

	/**
	 * Returned as stored; no format or length check is applied.
	 */
	public String getSocialNo() {
		return socialNo;
	}

	public void setSocialNo(String socialNo) {
		this.socialNo = socialNo;
	}
}
