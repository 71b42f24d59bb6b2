package com.dallerio.outp.bean;

import java.io.Serializable;

/**
 * 门诊处方药品
 */
public class OutpPrescBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String drugName;
	private String drugSpec;
	private String amount;
	private String dosageTunit;
	private String administration;
	private String dosage;
	private String dosageUnits;
	private String frequency;

	public String getDrugName() {
		return drugName;
	}

	public void setDrugName(String drugName) {
		this.drugName = drugName;
	}

	public String getDrugSpec() {
		return drugSpec;
	}

	public void setDrugSpec(String drugSpec) {
		this.drugSpec = drugSpec;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getDosageTunit() {
		return dosageTunit;
	}

	public void setDosageTunit(String dosageTunit) {
		this.dosageTunit = dosageTunit;
	}

	public String getAdministration() {
		return administration;
	}

	public void setAdministration(String administration) {
		this.administration = administration;
	}

	public String getDosage() {
		return dosage;
	}

	public void setDosage(String dosage) {
		this.dosage = dosage;
	}

	public String getDosageUnits() {
		return dosageUnits;
	}

	public void setDosageUnits(String dosageUnits) {
		this.dosageUnits = dosageUnits;
	}

	public String getFrequency() {
		return frequency;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

}
