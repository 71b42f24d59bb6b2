/*
 * Groups a herbal prescription's dosage text and usage description with its drug list. drugs
 * starts as an empty ArrayList, so getDrugs returns an empty list, not null, when nothing fills
 * it.
 */
package com.dallerio.outp.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 中药处方 (prescriptionType 为 "1")
 */
public class ChinesePrescBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String prescriptionType;
	private String chineseMedicineDosage;
	private String tcmDrugUseDesc;
	private List<OutpPrescBean> drugs = new ArrayList<OutpPrescBean>();

	public String getChineseMedicineDosage() {
		return chineseMedicineDosage;
	}

	public String getTcmDrugUseDesc() {
		return tcmDrugUseDesc;
	}

	public List<OutpPrescBean> getDrugs() {
		return drugs;
	}

}
