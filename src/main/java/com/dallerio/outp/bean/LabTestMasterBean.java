/*
 * Describes one lab test request and its report: a person's name, sex, age and phone, who applied
 * for, collected, tested, checked and reported it, the specimen, several dates, the lab type and
 * item names, a payment type and a combination sequence. The class exposes twenty-eight fields
 * through plain getters and setters with no validation or derivation. Every field except
 * authorityId starts null; authorityId starts as an empty string. Member order has no effect, so
 * the labTypeName setter placed after the itemName accessors behaves like the rest.
 */
package com.dallerio.outp.bean;

import java.io.Serializable;

public class LabTestMasterBean implements Serializable {
	/**
	 * A fixed version of 1 keeps older serialized streams readable after compatible field
	 * additions or removals; changing it makes those streams fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String labId;
	private String name;
	private String sexName;
	/**
	 * Age is a boxed Short, so it can be null, and unboxing a null age into a short or int throws
	 * NullPointerException. Values above 32767 cannot be stored.
	 */
	private Short age;
	/**
	 * Starting as an empty string means a freshly built bean returns a non-null value from
	 * getAuthorityId, so calling string methods on it is safe until setAuthorityId is given null.
	 */
	private String authorityId="";
	private String phone;
	private String applicationDate;//申请日期，检验日期
	private String applicationDepartmentName;
	private String applicationDoctorName;
	/**
	 * All date fields are plain text. Comparing them as strings gives the right order only when
	 * producers use a fixed-width, most-significant-first format.
	 */
	private String collectionDate;
	private String specimenCode;
	private String specimenName;
	private String labDate;
	private String reportDate;
	private String reportDoctorName;//审核医生名称
	private String checkDoctorName;//检验医生名称
	private String reportNotes;
	private String labDoctorName;
	private String inpClinicId;
	private String outpClinicId;
	private String collecter;
	private String labTypeCode;
	private String labTypeName;
	/**
	 * pid is an ordinary String property declared after most others; its accessors come first in
	 * the class, which changes nothing.
	 */
	private String pid;
	private String itemName;//项目名称
	private String expensesPaymentName;//费用类型
	/**
	 * This field is kept apart from itemName even though both carry an item name; nothing copies
	 * one into the other.
	 */
	private String dlabItemName;//项目名称
	/**
	 * The sequence is text, so sorting by it compares characters: "10" comes before "9" unless
	 * callers parse it to a number first.
	 */
	private String dlabItemSeq;//组合顺序号
	
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getLabId() {
		return labId;
	}
	public void setLabId(String labId) {
		this.labId = labId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSexName() {
		return sexName;
	}
	public void setSexName(String sexName) {
		this.sexName = sexName;
	}
	/**
	 * Returns the boxed value, which is null when the age was never set.
	 */
	public Short getAge() {
		return age;
	}
	public void setAge(Short age) {
		this.age = age;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getApplicationDate() {
		return applicationDate;
	}
	public void setApplicationDate(String applicationDate) {
		this.applicationDate = applicationDate;
	}
	public String getApplicationDepartmentName() {
		return applicationDepartmentName;
	}
	public void setApplicationDepartmentName(String applicationDepartmentName) {
		this.applicationDepartmentName = applicationDepartmentName;
	}
	public String getApplicationDoctorName() {
		return applicationDoctorName;
	}
	public void setApplicationDoctorName(String applicationDoctorName) {
		this.applicationDoctorName = applicationDoctorName;
	}
	public String getCollectionDate() {
		return collectionDate;
	}
	public void setCollectionDate(String collectionDate) {
		this.collectionDate = collectionDate;
	}
	public String getSpecimenCode() {
		return specimenCode;
	}
	public void setSpecimenCode(String specimenCode) {
		this.specimenCode = specimenCode;
	}
	public String getSpecimenName() {
		return specimenName;
	}
	public void setSpecimenName(String specimenName) {
		this.specimenName = specimenName;
	}
	public String getLabDate() {
		return labDate;
	}
	public void setLabDate(String labDate) {
		this.labDate = labDate;
	}
	public String getReportDate() {
		return reportDate;
	}
	public void setReportDate(String reportDate) {
		this.reportDate = reportDate;
	}
	public String getReportDoctorName() {
		return reportDoctorName;
	}
	public void setReportDoctorName(String reportDoctorName) {
		this.reportDoctorName = reportDoctorName;
	}
	public String getCheckDoctorName() {
		return checkDoctorName;
	}
	public void setCheckDoctorName(String checkDoctorName) {
		this.checkDoctorName = checkDoctorName;
	}
	public String getReportNotes() {
		return reportNotes;
	}
	public void setReportNotes(String reportNotes) {
		this.reportNotes = reportNotes;
	}
	public String getLabDoctorName() {
		return labDoctorName;
	}
	public void setLabDoctorName(String labDoctorName) {
		this.labDoctorName = labDoctorName;
	}
	public String getInpClinicId() {
		return inpClinicId;
	}
	public void setInpClinicId(String inpClinicId) {
		this.inpClinicId = inpClinicId;
	}
	public String getOutpClinicId() {
		return outpClinicId;
	}
	public void setOutpClinicId(String outpClinicId) {
		this.outpClinicId = outpClinicId;
	}
	public String getCollecter() {
		return collecter;
	}
	public void setCollecter(String collecter) {
		this.collecter = collecter;
	}
	public String getLabTypeCode() {
		return labTypeCode;
	}
	public void setLabTypeCode(String labTypeCode) {
		this.labTypeCode = labTypeCode;
	}
	public String getLabTypeName() {
		return labTypeName;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public void setLabTypeName(String labTypeName) {
		this.labTypeName = labTypeName;
	}
	public String getExpensesPaymentName() {
		return expensesPaymentName;
	}
	public void setExpensesPaymentName(String expensesPaymentName) {
		this.expensesPaymentName = expensesPaymentName;
	}
	public String getDlabItemName() {
		return dlabItemName;
	}
	public void setDlabItemName(String dlabItemName) {
		this.dlabItemName = dlabItemName;
	}
	public String getDlabItemSeq() {
		return dlabItemSeq;
	}
	public void setDlabItemSeq(String dlabItemSeq) {
		this.dlabItemSeq = dlabItemSeq;
	}
	/**
	 * Returns "" for a new bean, or whatever the last setter stored, including null.
	 */
	public String getAuthorityId() {
		return authorityId;
	}
	public void setAuthorityId(String authorityId) {
		this.authorityId = authorityId;
	}
	
	
	

}
