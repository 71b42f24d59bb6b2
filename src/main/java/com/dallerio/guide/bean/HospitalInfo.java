/*
 * Serializable holder for a hospital's code, level, address, phone, note, picture, tenant,
 * hspName, website and special fields. Each field has a getter and setter, and there is no other
 * logic.
 */
package com.dallerio.guide.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure; adding or
 * changing fields changes it, and earlier serialized forms can then no longer be read.
 */
public class HospitalInfo implements Serializable{
	/**
	 * Neither value constructor sets this field; only setId assigns it.
	 */
	private String id;
	private String platCode;
	private String hospitalLevel;
	private String hospitalAddr;
	private String hospitalTel;
	private String hospitalNote;
	private String hospitalPic;
	private String tenantId;
	private String hspName;
	private String website;
	private String special;
	
	/**
	 * Leaves every field null, so values must come from the setters.
	 */
	public HospitalInfo(){
		
	}
	
	/**
	 * Leaves id, hspName, website and special null.
	 */
	public HospitalInfo(String platCode, String hospitalLevel, String hospitalAddr, String hospitalTel, String hospitalNote, String hospitalPic,String tenantId){
		this.platCode=platCode;
		this.hospitalLevel=hospitalLevel;
		this.hospitalAddr=hospitalAddr;
		this.hospitalTel=hospitalTel;
		this.hospitalNote=hospitalNote;
		this.hospitalPic=hospitalPic;
		this.tenantId=tenantId;
	}
	/**
	 * Sets every field except id.
	 */
	public HospitalInfo(String platCode, String hospitalLevel, String hospitalAddr, String hospitalTel, String hospitalNote, String hospitalPic,String tenantId,String hspName,String website,String special){
		this.platCode=platCode;
		this.hospitalLevel=hospitalLevel;
		this.hospitalAddr=hospitalAddr;
		this.hospitalTel=hospitalTel;
		this.hospitalNote=hospitalNote;
		this.hospitalPic=hospitalPic;
		this.tenantId=tenantId;
		this.hspName=hspName;
		this.website=website;
		this.special=special;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPlatCode() {
		return platCode;
	}
	public void setPlatCode(String platCode) {
		this.platCode = platCode;
	}
	public String getHospitalLevel() {
		return hospitalLevel;
	}
	public void setHospitalLevel(String hospitalLevel) {
		this.hospitalLevel = hospitalLevel;
	}
	public String getHospitalAddr() {
		return hospitalAddr;
	}
	public void setHospitalAddr(String hospitalAddr) {
		this.hospitalAddr = hospitalAddr;
	}
	public String getHospitalTel() {
		return hospitalTel;
	}
	public void setHospitalTel(String hospitalTel) {
		this.hospitalTel = hospitalTel;
	}
	public String getHospitalNote() {
		return hospitalNote;
	}
	public void setHospitalNote(String hospitalNote) {
		this.hospitalNote = hospitalNote;
	}
	public String getHospitalPic() {
		return hospitalPic;
	}
	public void setHospitalPic(String hospitalPic) {
		this.hospitalPic = hospitalPic;
	}
	public String getTenantId() {
		return tenantId;
	}
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
	public String getHspName() {
		return hspName;
	}
	public void setHspName(String hspName) {
		this.hspName = hspName;
	}
	public String getWebsite() {
		return website;
	}
	public void setWebsite(String website) {
		this.website = website;
	}
	public String getSpecial() {
		return special;
	}
	public void setSpecial(String special) {
		this.special = special;
	}
	
}
