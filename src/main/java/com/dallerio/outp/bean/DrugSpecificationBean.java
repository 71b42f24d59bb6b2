/*
 * Mutable holder for the sections of a drug's package insert: ingredients, appearance and route,
 * packaging, usage, side effects, contraindications and precautions, then approval number, shelf
 * life, storage and standard. Every field is a String with a matching getter and setter. The class
 * does no checking or conversion, so a section that was never set reads back as null.
 */
package com.dallerio.outp.bean;

import java.io.Serializable;

/**
 * 药品说明书
 */
public class DrugSpecificationBean implements Serializable {
	/**
	 * Fixed so that a serialized instance can still be read back after changes that leave the
	 * fields compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String mainIngredients;
	private String shapeDescription;
	private String medicationWay;
	private String drugPackageSpec;
	/**
	 * The field and its accessors share this spelling, so callers must use getUsageDescripiton and
	 * setUsageDescripiton exactly as written.
	 */
	private String usageDescripiton;
	private String sideEffects;
	private String contraindication;
	private String attentionMatter;
	/**
	 * Stored as text next to packageUnits; nothing here checks that the amount is a number.
	 */
	private String amountPrePackage;
	private String packageUnits;
	private String passNo;
	private String period;
	private String storage;
	private String standard;

	public String getMainIngredients() {
		return mainIngredients;
	}

	public void setMainIngredients(String mainIngredients) {
		this.mainIngredients = mainIngredients;
	}

	public String getShapeDescription() {
		return shapeDescription;
	}

	public void setShapeDescription(String shapeDescription) {
		this.shapeDescription = shapeDescription;
	}

	public String getMedicationWay() {
		return medicationWay;
	}

	public void setMedicationWay(String medicationWay) {
		this.medicationWay = medicationWay;
	}

	public String getDrugPackageSpec() {
		return drugPackageSpec;
	}

	public void setDrugPackageSpec(String drugPackageSpec) {
		this.drugPackageSpec = drugPackageSpec;
	}

	public String getUsageDescripiton() {
		return usageDescripiton;
	}

	public void setUsageDescripiton(String usageDescripiton) {
		this.usageDescripiton = usageDescripiton;
	}

	public String getSideEffects() {
		return sideEffects;
	}

	public void setSideEffects(String sideEffects) {
		this.sideEffects = sideEffects;
	}

	public String getContraindication() {
		return contraindication;
	}

	public void setContraindication(String contraindication) {
		this.contraindication = contraindication;
	}

	public String getAttentionMatter() {
		return attentionMatter;
	}

	public void setAttentionMatter(String attentionMatter) {
		this.attentionMatter = attentionMatter;
	}

	public String getAmountPrePackage() {
		return amountPrePackage;
	}

	public void setAmountPrePackage(String amountPrePackage) {
		this.amountPrePackage = amountPrePackage;
	}

	public String getPackageUnits() {
		return packageUnits;
	}

	public void setPackageUnits(String packageUnits) {
		this.packageUnits = packageUnits;
	}

	public String getPassNo() {
		return passNo;
	}

	public void setPassNo(String passNo) {
		this.passNo = passNo;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getStorage() {
		return storage;
	}

	public void setStorage(String storage) {
		this.storage = storage;
	}

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

}
