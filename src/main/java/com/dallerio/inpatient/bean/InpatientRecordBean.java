/*
 * Holds one inpatient visit record: the patient, the hospital and departments at admission and
 * discharge, diagnosis codes and names, admission route, disposition, payment method, doctors and
 * a list of further diagnoses. Every scalar value is kept as text, including dates and the length
 * of stay, and the class only stores and returns them. InpatientMasterAdapter reads a subset of
 * these fields to draw each row of its list, reformatting the two date fields there.
 */
package com.dallerio.inpatient.bean;

import java.io.Serializable;
import java.util.List;

public class InpatientRecordBean implements Serializable {
	/**
	 * Fixed explicitly at 1, so the stream identifier does not change when members are added;
	 * changing it makes earlier serialized records fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String authorityId;
	private String pid; // 标识

	private String dischargedDateTime; // 出院日期
	private String hspConfigBaseinfoId; // 住院医院ID
	private String hspConfigBaseinfoName; // 住院医院名称
	private String dischargedDepartmentName; // 出院科别名称

	private String diseaseDiagnosiscatCode;// 疾病诊断代码
	private String diseaseDiagnosiscatName;// 疾病诊断名称
	private String admissionDiagnosisCode;// 入院诊断代码
	private String admissionDiagnosisName;// 入院诊断名称
	private String pathogenesisDate;// 发病日期
	private String dischargedDepartmentCode;// 出院科别代码
	private String admissionPathwaysCode;// 入院途径代码
	private String admissionPathwaysName;// 入院途径名称
	private String dischargeDispositionCode;// 出院处置代码
	private String dischargeDispositionName;// 出院处置名称
	private String treatResult;// 治疗结果
	private String hospitalDepartmentsCode;// 入院科别代码
	private String hospitalDepartmentsName;// 入院科别名称
	/**
	 * InpatientMasterAdapter treats this as the admission date, parsing and reformatting it as
	 * yyyy-MM-dd.
	 */
	private String hospitalDepartmentsTime;// 入院科别时间
	private String patientName;// 姓名
	private String paymentMethodCode;// 支付方式代码
	private String paymentMethodName;// 支付名称
	private String cardType;// 卡类型
	private String actualNumHospital;// 实际住院天数
	/**
	 * InpatientMasterAdapter shows this in its master doctor field.
	 */
	private String chiefDoctorName;
	/**
	 * InpatientMasterAdapter shows this in its bed doctor field, not the master doctor field.
	 */
	private String departmentDirectorName;

	/**
	 * 住院主表：inp_clinic_id
	 */
	private String inpClinicId;

	/**
	 * 就诊流水号：mr_no
	 */
	private String mrNo;

	/**
	 * 门（急）诊诊断疾病名称 ：major_diagnostic_description
	 */
	private String majorDiagnosticDescription;

	/**
	 * 主要诊断ICD代码：major_diagnostic_code
	 */
	private String majorDiagnosticCode;

	/**
	 * 其他诊断表：lst_other_diag
	 */
	private List<OtherDiagnosisBean> otherDiags;

	/**
	 * Leaves every field null, so each value, including the other-diagnosis list, must be filled
	 * through its setter before use.
	 */
	public InpatientRecordBean() {
		super();
	}

	/**
	 * Returned as the stored text; callers needing a number of days must parse it.
	 */
	public String getActualNumHospital() {
		return actualNumHospital;
	}

	public void setActualNumHospital(String actualNumHospital) {
		this.actualNumHospital = actualNumHospital;
	}

	/**
	 * Code and name are independent fields; nothing keeps the admission diagnosis code consistent
	 * with its name.
	 */
	public String getAdmissionDiagnosisCode() {
		return admissionDiagnosisCode;
	}

	public void setAdmissionDiagnosisCode(String admissionDiagnosisCode) {
		this.admissionDiagnosisCode = admissionDiagnosisCode;
	}

	public String getAdmissionDiagnosisName() {
		return admissionDiagnosisName;
	}

	public void setAdmissionDiagnosisName(String admissionDiagnosisName) {
		this.admissionDiagnosisName = admissionDiagnosisName;
	}

	public String getAdmissionPathwaysCode() {
		return admissionPathwaysCode;
	}

	public void setAdmissionPathwaysCode(String admissionPathwaysCode) {
		this.admissionPathwaysCode = admissionPathwaysCode;
	}

	public String getAdmissionPathwaysName() {
		return admissionPathwaysName;
	}

	public void setAdmissionPathwaysName(String admissionPathwaysName) {
		this.admissionPathwaysName = admissionPathwaysName;
	}

	public String getAuthorityId() {
		return authorityId;
	}

	public void setAuthorityId(String authorityId) {
		this.authorityId = authorityId;
	}

	public String getDischargeDispositionCode() {
		return dischargeDispositionCode;
	}

	public void setDischargeDispositionCode(String dischargeDispositionCode) {
		this.dischargeDispositionCode = dischargeDispositionCode;
	}

	public String getDischargeDispositionName() {
		return dischargeDispositionName;
	}

	public void setDischargeDispositionName(String dischargeDispositionName) {
		this.dischargeDispositionName = dischargeDispositionName;
	}

	/**
	 * Read by InpatientMasterAdapter as the discharge date; a null, blank or unparseable value
	 * leaves that row's date empty.
	 */
	public String getDischargedDateTime() {
		return dischargedDateTime;
	}

	public void setDischargedDateTime(String dischargedDateTime) {
		this.dischargedDateTime = dischargedDateTime;
	}

	public String getDischargedDepartmentCode() {
		return dischargedDepartmentCode;
	}

	public void setDischargedDepartmentCode(String dischargedDepartmentCode) {
		this.dischargedDepartmentCode = dischargedDepartmentCode;
	}

	public String getDischargedDepartmentName() {
		return dischargedDepartmentName;
	}

	public void setDischargedDepartmentName(String dischargedDepartmentName) {
		this.dischargedDepartmentName = dischargedDepartmentName;
	}

	public String getDiseaseDiagnosiscatCode() {
		return diseaseDiagnosiscatCode;
	}

	public void setDiseaseDiagnosiscatCode(String diseaseDiagnosiscatCode) {
		this.diseaseDiagnosiscatCode = diseaseDiagnosiscatCode;
	}

	public String getDiseaseDiagnosiscatName() {
		return diseaseDiagnosiscatName;
	}

	public void setDiseaseDiagnosiscatName(String diseaseDiagnosiscatName) {
		this.diseaseDiagnosiscatName = diseaseDiagnosiscatName;
	}

	public String getHospitalDepartmentsCode() {
		return hospitalDepartmentsCode;
	}

	public void setHospitalDepartmentsCode(String hospitalDepartmentsCode) {
		this.hospitalDepartmentsCode = hospitalDepartmentsCode;
	}

	/**
	 * Shown by InpatientMasterAdapter as the row's department; the discharge department name is
	 * not used there.
	 */
	public String getHospitalDepartmentsName() {
		return hospitalDepartmentsName;
	}

	public void setHospitalDepartmentsName(String hospitalDepartmentsName) {
		this.hospitalDepartmentsName = hospitalDepartmentsName;
	}

	/**
	 * Returned unchanged; the yyyy-MM-dd reformatting happens only in the adapter, so other
	 * callers see the original text.
	 */
	public String getHospitalDepartmentsTime() {
		return hospitalDepartmentsTime;
	}

	public void setHospitalDepartmentsTime(String hospitalDepartmentsTime) {
		this.hospitalDepartmentsTime = hospitalDepartmentsTime;
	}

	public String getHspConfigBaseinfoId() {
		return hspConfigBaseinfoId;
	}

	public void setHspConfigBaseinfoId(String hspConfigBaseinfoId) {
		this.hspConfigBaseinfoId = hspConfigBaseinfoId;
	}

	/**
	 * Whitespace is not removed from the stored value; the adapter trims only to test for
	 * blankness and displays the untrimmed name.
	 */
	public String getHspConfigBaseinfoName() {
		return hspConfigBaseinfoName;
	}

	public void setHspConfigBaseinfoName(String hspConfigBaseinfoName) {
		this.hspConfigBaseinfoName = hspConfigBaseinfoName;
	}

	public String getInpClinicId() {
		return inpClinicId;
	}

	public void setInpClinicId(String inpClinicId) {
		this.inpClinicId = inpClinicId;
	}

	/**
	 * Card type is kept as text; no set of allowed values is enforced here.
	 */
	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getMajorDiagnosticCode() {
		return majorDiagnosticCode;
	}

	public void setMajorDiagnosticCode(String majorDiagnosticCode) {
		this.majorDiagnosticCode = majorDiagnosticCode;
	}

	/**
	 * This description, not the diagnosis code or the admission and disease diagnosis names, is
	 * what InpatientMasterAdapter shows as the row's diagnosis.
	 */
	public String getMajorDiagnosticDescription() {
		return majorDiagnosticDescription;
	}

	public void setMajorDiagnosticDescription(String majorDiagnosticDescription) {
		this.majorDiagnosticDescription = majorDiagnosticDescription;
	}

	public String getMrNo() {
		return mrNo;
	}

	public void setMrNo(String mrNo) {
		this.mrNo = mrNo;
	}

	/**
	 * Held as text like the other dates; unlike the admission and discharge times it is not
	 * reformatted by the adapter.
	 */
	public String getPathogenesisDate() {
		return pathogenesisDate;
	}

	public void setPathogenesisDate(String pathogenesisDate) {
		this.pathogenesisDate = pathogenesisDate;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	/**
	 * Code and name are stored independently; setting one does not update or check the other.
	 */
	public String getPaymentMethodCode() {
		return paymentMethodCode;
	}

	public void setPaymentMethodCode(String paymentMethodCode) {
		this.paymentMethodCode = paymentMethodCode;
	}

	public String getPaymentMethodName() {
		return paymentMethodName;
	}

	public void setPaymentMethodName(String paymentMethodName) {
		this.paymentMethodName = paymentMethodName;
	}

	/**
	 * Plain accessor; no format or uniqueness check is applied to the identifier.
	 */
	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	/**
	 * Treatment result is stored verbatim, with no mapping to a fixed set of outcomes.
	 */
	public String getTreatResult() {
		return treatResult;
	}

	public void setTreatResult(String treatResult) {
		this.treatResult = treatResult;
	}

	/**
	 * Returns the stored list reference itself, so changes made through it affect this record; it
	 * is null until setOtherDiags runs.
	 */
	public List<OtherDiagnosisBean> getOtherDiags() {
		return otherDiags;
	}

	/**
	 * Stores the given reference without copying, so the caller's later changes to that list show
	 * up here.
	 */
	public void setOtherDiags(List<OtherDiagnosisBean> otherDiags) {
		this.otherDiags = otherDiags;
	}

	public String getDepartmentDirectorName() {
		return departmentDirectorName;
	}

	public void setDepartmentDirectorName(String departmentDirectorName) {
		this.departmentDirectorName = departmentDirectorName;
	}

	public String getChiefDoctorName() {
		return chiefDoctorName;
	}

	public void setChiefDoctorName(String chiefDoctorName) {
		this.chiefDoctorName = chiefDoctorName;
	}
}
