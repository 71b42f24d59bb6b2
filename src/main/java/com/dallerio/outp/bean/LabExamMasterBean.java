/*
 * Describes one examination record: who applied for it and who reported it, the item and type it
 * covers, result and diagnosis text, dates, a person's name, age and sex, and identifiers such as
 * pid, examinationId, inpClinicId and outpClinicId. All twenty fields are Strings with plain
 * accessors, so nothing is parsed, validated or defaulted here, and each stays null until set. The
 * class keeps no rule between fields; for example, both clinic ids can be set at once.
 */
package com.dallerio.outp.bean;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, the serialized identifier is computed from the class shape
 * and shifts whenever fields or methods change.
 */
public class LabExamMasterBean implements Serializable {

	private String applicationDoctorName;
	private String examinationItemName;
	private String examinationResult;
	/**
	 * Dates are kept as text. As strings they sort correctly only when every producer writes a
	 * fixed-width, most-significant-first format, because the class never parses them.
	 */
	private String examinationDate;
	private String name;
	/**
	 * Age is a String here, unlike the Short age in LabTestMasterBean, so it must be parsed before
	 * any arithmetic or comparison.
	 */
	private String age;
	private String commConfigSexName;
	private String pid;
	private String examinationTypeName;
	private String examinationId;
	private String hspName;
	/**
	 * inpClinicId and outpClinicId are independent; setting one neither clears nor checks the
	 * other.
	 */
	private String inpClinicId;
	private String outpClinicId;
	private String reportDoctorName;
	private String authorityId;
	private String diagnosisViews;
	private String checkParks;
	/**
	 * reportDate is separate from examinationDate, and nothing orders the two or requires both to
	 * be present.
	 */
	private String reportDate;
	private String examSubjectiveResult;
	private String applicationDepartmentCode;
	
	/**
	 * JavaBeans-style property names come from these accessor names, so renaming a getter or
	 * setter changes the property name that any name-based mapper would see.
	 */
	public String getApplicationDepartmentCode() {
		return applicationDepartmentCode;
	}

	public void setApplicationDepartmentCode(String applicationDepartmentCode) {
		this.applicationDepartmentCode = applicationDepartmentCode;
	}

	public String getApplicationDoctorName() {
		return applicationDoctorName;
	}

	public void setApplicationDoctorName(String applicationDoctorName) {
		this.applicationDoctorName = applicationDoctorName;
	}

	public String getExaminationItemName() {
		return examinationItemName;
	}

	public void setExaminationItemName(String examinationItemName) {
		this.examinationItemName = examinationItemName;
	}

	public String getExaminationResult() {
		return examinationResult;
	}

	public void setExaminationResult(String examinationResult) {
		this.examinationResult = examinationResult;
	}

	public String getExaminationDate() {
		return examinationDate;
	}

	public void setExaminationDate(String examinationDate) {
		this.examinationDate = examinationDate;
	}

	public String getCommConfigSexName() {
		return commConfigSexName;
	}

	public void setCommConfigSexName(String commConfigSexName) {
		this.commConfigSexName = commConfigSexName;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getExaminationTypeName() {
		return examinationTypeName;
	}

	public void setExaminationTypeName(String examinationTypeName) {
		this.examinationTypeName = examinationTypeName;
	}

	public String getExaminationId() {
		return examinationId;
	}

	public void setExaminationId(String examinationId) {
		this.examinationId = examinationId;
	}

	public String getHspName() {
		return hspName;
	}

	public void setHspName(String hspName) {
		this.hspName = hspName;
	}

	public String getOutpClinicId() {
		return outpClinicId;
	}

	public void setOutpClinicId(String outpClinicId) {
		this.outpClinicId = outpClinicId;
	}

	public String getReportDoctorName() {
		return reportDoctorName;
	}

	public void setReportDoctorName(String reportDoctorName) {
		this.reportDoctorName = reportDoctorName;
	}

	public String getAuthorityId() {
		return authorityId;
	}

	public void setAuthorityId(String authorityId) {
		this.authorityId = authorityId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getInpClinicId() {
		return inpClinicId;
	}

	public void setInpClinicId(String inpClinicId) {
		this.inpClinicId = inpClinicId;
	}

	public String getReportDate() {
		return reportDate;
	}

	public void setReportDate(String reportDate) {
		this.reportDate = reportDate;
	}

	public String getDiagnosisViews() {
		return diagnosisViews;
	}

	public void setDiagnosisViews(String diagnosisViews) {
		this.diagnosisViews = diagnosisViews;
	}

	/**
	 * The property name is checkParks, exactly as the getter and setter spell it.
	 */
	public String getCheckParks() {
		return checkParks;
	}

	public void setCheckParks(String checkParks) {
		this.checkParks = checkParks;
	}

	public String getExamSubjectiveResult() {
		return examSubjectiveResult;
	}

	public void setExamSubjectiveResult(String examSubjectiveResult) {
		this.examSubjectiveResult = examSubjectiveResult;
	}

	

}
