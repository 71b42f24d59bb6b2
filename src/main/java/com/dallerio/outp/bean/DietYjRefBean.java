/*
 * Mutable holder for two diet texts for a disease: what suits it and what to avoid. Each has a
 * plain getter and setter.
 */
package com.dallerio.outp.bean;

import java.io.Serializable;

/**
 * 饮食宜忌
 */
public class DietYjRefBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String diseaseYi;
	private String diseaseJi;

	public String getDiseaseYi() {
		return diseaseYi;
	}

	public void setDiseaseYi(String diseaseYi) {
		this.diseaseYi = diseaseYi;
	}

	public String getDiseaseJi() {
		return diseaseJi;
	}

	public void setDiseaseJi(String diseaseJi) {
		this.diseaseJi = diseaseJi;
	}

}
