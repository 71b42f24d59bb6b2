/*
 * Holds one common patient (the user or a family member or contact) as plain fields with getters
 * and setters. It is serializable, so the whole bean can be passed between screens. paramValue has
 * only a getter, and bindingInfoList carries the patient's cards at each hospital as BindingInfo
 * objects.
 */
package com.dallerio.commonpatient.bean;

import com.dallerio.basic.bean.json.BindingInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 类描述：常用就诊人(家属/联系人)，可放入Intent的Serializable附加数据
 */
public class CommonPatientBean implements Serializable {
	/**
	 * Java compares this value when deserializing, and a mismatch throws InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String id;//主键(本人为userId)
	private String userId;//所属手机用户id
	private String securityUserBaseinfoId;//安全用户基础信息id
	private String name;//姓名
	private String idNo;//身份证号
	private String mobelPhone;//手机号
	private String sexName;//性别
	private String relationshipName;//关系
	private String bindingPid;//当前医院的就诊号
	private String paramValue;//最大就诊人个数
	/**
	 * Serializing the bean succeeds only if the list instance and every BindingInfo in it are
	 * serializable at runtime; a null list is simply written as null.
	 */
	private List<BindingInfo> bindingInfoList;//在各医院绑定的就诊卡

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSecurityUserBaseinfoId() {
		return securityUserBaseinfoId;
	}

	public void setSecurityUserBaseinfoId(String securityUserBaseinfoId) {
		this.securityUserBaseinfoId = securityUserBaseinfoId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public String getMobelPhone() {
		return mobelPhone;
	}

	public void setMobelPhone(String mobelPhone) {
		this.mobelPhone = mobelPhone;
	}

	public String getSexName() {
		return sexName;
	}

	public void setSexName(String sexName) {
		this.sexName = sexName;
	}

	public String getRelationshipName() {
		return relationshipName;
	}

	public void setRelationshipName(String relationshipName) {
		this.relationshipName = relationshipName;
	}

	public String getBindingPid() {
		return bindingPid;
	}

	public void setBindingPid(String bindingPid) {
		this.bindingPid = bindingPid;
	}

	public String getParamValue() {
		return paramValue;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in this bean.
	 */
	public List<BindingInfo> getBindingInfoList() {
		return bindingInfoList;
	}

	public void setBindingInfoList(List<BindingInfo> bindingInfoList) {
		this.bindingInfoList = bindingInfoList;
	}

}
