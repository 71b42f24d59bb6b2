/*
 * Carries descriptive text about one medicine, such as its effect, indications, taste, source,
 * provenance and aliases, as eleven independent String properties with plain getters and setters.
 * No field is checked or derived from another. Each value stays null until its setter is called,
 * and the whole object can be serialized as one unit.
 */
package com.dallerio.outp.bean;

import java.io.Serializable;

public class ChineseMedicineDetailBean implements Serializable {
	/**
	 * Keeping this fixed at 1 lets streams written before a field was added or removed still
	 * deserialize: added fields come back null and removed ones are ignored.
	 */
	private static final long serialVersionUID = 1L;
	private String drugName;
	private String effect;
	private String indications;
	private String taste;
	private String genus;
	private String resources;
	private String identification;
	private String provenance;
	private String comments;
	private String famousDemonstration;
	private String aliases;

	/**
	 * Every getter returns the value exactly as stored, with no trimming or defaulting, so callers
	 * must handle null themselves.
	 */
	public String getDrugName() {
		return drugName;
	}

	public void setDrugName(String drugName) {
		this.drugName = drugName;
	}

	public String getEffect() {
		return effect;
	}

	public void setEffect(String effect) {
		this.effect = effect;
	}

	public String getIndications() {
		return indications;
	}

	public void setIndications(String indications) {
		this.indications = indications;
	}

	public String getTaste() {
		return taste;
	}

	public void setTaste(String taste) {
		this.taste = taste;
	}

	public String getGenus() {
		return genus;
	}

	public void setGenus(String genus) {
		this.genus = genus;
	}

	public String getResources() {
		return resources;
	}

	public void setResources(String resources) {
		this.resources = resources;
	}

	public String getIdentification() {
		return identification;
	}

	public void setIdentification(String identification) {
		this.identification = identification;
	}

	public String getProvenance() {
		return provenance;
	}

	public void setProvenance(String provenance) {
		this.provenance = provenance;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getFamousDemonstration() {
		return famousDemonstration;
	}

	public void setFamousDemonstration(String famousDemonstration) {
		this.famousDemonstration = famousDemonstration;
	}

	public String getAliases() {
		return aliases;
	}

	public void setAliases(String aliases) {
		this.aliases = aliases;
	}

}
