/*
 * Holds the free-text clinical summary of one hospital stay: outpatient, admission and discharge
 * diagnoses, course of illness, treatment carried out, discharge state and discharge orders. It
 * has only plain getters and setters, and every field starts null.
 */
package com.dallerio.inpatient.bean;

import java.io.Serializable;

public class InpatientOutClinicBean implements Serializable {
	/**
	 * Declared explicitly so the stream identifier stays the same when the class changes; altering
	 * it makes previously serialized instances fail to load.
	 */
	private static final long serialVersionUID = 8743348749974964659L;

	/**
	 * 门诊诊断
	 */
	private String clinicDiagnosis;
	/**
	 * 入院诊断
	 */
	private String admissionDiagnosis;
	/**
	 * 出院诊断
	 */
	private String dischargedDiagnosis;
	/**
	 * 病程
	 */
	private String diagnosisCourse;
	/**
	 * 实施
	 */
	private String diagnosisSituation;
	/**
	 * 出院状态
	 */
	private String dischargedState;
	/**
	 * 出院医嘱
	 */
	private String dischargePrescription;

	/**
	 * No getter here trims or converts; an unset diagnosis comes back as null.
	 */
	public String getClinicDiagnosis() {
		return clinicDiagnosis;
	}

	public void setClinicDiagnosis(String clinicDiagnosis) {
		this.clinicDiagnosis = clinicDiagnosis;
	}

	public String getAdmissionDiagnosis() {
		return admissionDiagnosis;
	}

	public void setAdmissionDiagnosis(String admissionDiagnosis) {
		this.admissionDiagnosis = admissionDiagnosis;
	}

	public String getDischargedDiagnosis() {
		return dischargedDiagnosis;
	}

	public void setDischargedDiagnosis(String dischargedDiagnosis) {
		this.dischargedDiagnosis = dischargedDiagnosis;
	}

	public String getDiagnosisCourse() {
		return diagnosisCourse;
	}

	public void setDiagnosisCourse(String diagnosisCourse) {
		this.diagnosisCourse = diagnosisCourse;
	}

	public String getDiagnosisSituation() {
		return diagnosisSituation;
	}

	public void setDiagnosisSituation(String diagnosisSituation) {
		this.diagnosisSituation = diagnosisSituation;
	}

	public String getDischargedState() {
		return dischargedState;
	}

	public void setDischargedState(String dischargedState) {
		this.dischargedState = dischargedState;
	}

	public String getDischargePrescription() {
		return dischargePrescription;
	}

	public void setDischargePrescription(String dischargePrescription) {
		this.dischargePrescription = dischargePrescription;
	}
}
