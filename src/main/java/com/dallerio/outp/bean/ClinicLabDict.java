/*
 * Holds four free-text facts about one lab test: a related disease, a reference value range, its
 * clinical significance and a summary, each set and read through plain accessors.
 */
package com.dallerio.outp.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure, and adding or
 * removing members changes it for serialized instances.
 */
public class ClinicLabDict implements Serializable {
	private String relatedDisease;
	private String referenceValueRange;
	private String clinicalSignificance;
	private String summary;

	public String getRelatedDisease() {
		return relatedDisease;
	}

	public void setRelatedDisease(String relatedDisease) {
		this.relatedDisease = relatedDisease;
	}

	public String getReferenceValueRange() {
		return referenceValueRange;
	}

	public void setReferenceValueRange(String referenceValueRange) {
		this.referenceValueRange = referenceValueRange;
	}

	public String getClinicalSignificance() {
		return clinicalSignificance;
	}

	public void setClinicalSignificance(String clinicalSignificance) {
		this.clinicalSignificance = clinicalSignificance;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}
