/*
 * Mutable holder for disease reference texts: description, clinical presentation, diagnostic
 * points, treatment prescription and doctor's advice. Only the description and clinical
 * presentation have getters. The other three can be set but cannot be read back through this
 * class.
 */
package com.dallerio.outp.bean;

import java.io.Serializable;

/**
 * 疾病信息
 */
public class DiseaseRefBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String diseaseDesc;
	private String clinicalRepresent;
	private String diagnosePoint;
	private String treatPrescription;
	private String doctorsAdvice;

	public String getDiseaseDesc() {
		return diseaseDesc;
	}

	public void setDiseaseDesc(String diseaseDesc) {
		this.diseaseDesc = diseaseDesc;
	}

	public String getClinicalRepresent() {
		return clinicalRepresent;
	}

	public void setClinicalRepresent(String clinicalRepresent) {
		this.clinicalRepresent = clinicalRepresent;
	}

	public void setDiagnosePoint(String diagnosePoint) {
		this.diagnosePoint = diagnosePoint;
	}

	public void setTreatPrescription(String treatPrescription) {
		this.treatPrescription = treatPrescription;
	}

	public void setDoctorsAdvice(String doctorsAdvice) {
		this.doctorsAdvice = doctorsAdvice;
	}

}
