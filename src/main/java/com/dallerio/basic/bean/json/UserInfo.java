package com.dallerio.basic.bean.json;

import java.io.Serializable;
import java.util.List;

/**
 * 类描述:登录用户信息
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userId;//用户ID
	private String securityUserBaseinfoId;//用户基本信息ID
	private String name;//姓名
	private String commConfigSexId;//性别ID
	private String commConfigSexName;//性别
	private String idNo;//身份证号
	private String email;//邮箱
	private String mobileTel;//手机号
	private String bindingPid;//绑定的就诊号
	private List<BindingInfo> bindingInfo;//绑定信息
	private List<HspBaseinfoBean> hspBaseinfo;//医院列表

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

	public String getCommConfigSexId() {
		return commConfigSexId;
	}

	public void setCommConfigSexId(String commConfigSexId) {
		this.commConfigSexId = commConfigSexId;
	}

	public String getCommConfigSexName() {
		return commConfigSexName;
	}

	public void setCommConfigSexName(String commConfigSexName) {
		this.commConfigSexName = commConfigSexName;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobileTel() {
		return mobileTel;
	}

	public void setMobileTel(String mobileTel) {
		this.mobileTel = mobileTel;
	}

	public String getBindingPid() {
		return bindingPid;
	}

	public void setBindingPid(String bindingPid) {
		this.bindingPid = bindingPid;
	}

	public List<BindingInfo> getBindingInfo() {
		return bindingInfo;
	}

	public void setBindingInfo(List<BindingInfo> bindingInfo) {
		this.bindingInfo = bindingInfo;
	}

	public List<HspBaseinfoBean> getHspBaseinfo() {
		return hspBaseinfo;
	}

	public void setHspBaseinfo(List<HspBaseinfoBean> hspBaseinfo) {
		this.hspBaseinfo = hspBaseinfo;
	}
}
