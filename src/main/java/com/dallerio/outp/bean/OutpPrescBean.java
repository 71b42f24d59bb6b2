/*
 * Holds one prescribed drug as read-only strings: name, spec, amount, dosageTunit, administration,
 * dosage, dosageUnits and frequency. ZyPresDetailsAdapter reads only the name, dosage and
 * dosageUnits.
 */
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

	public String getDrugSpec() {
		return drugSpec;
	}

	public String getAmount() {
		return amount;
	}

	public String getDosageTunit() {
		return dosageTunit;
	}

	public String getAdministration() {
		return administration;
	}

	public String getDosage() {
		return dosage;
	}

	public String getDosageUnits() {
		return dosageUnits;
	}

	public String getFrequency() {
		return frequency;
	}

}
