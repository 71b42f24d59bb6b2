/*
 * Response object that adds the primary key of the saved user's security base info to what it
 * inherits from BaseRe.
 */
package com.dallerio.basic.bean.json;

/**
 *	 类描述：保存个人信息json对象
 */
public class SaveUser extends BaseRe{
	private String securityUserBaseInfoId; //返回的安全用户基础信息主键

	public String getSecurityUserBaseInfoId() {
		return securityUserBaseInfoId;
	}

	public void setSecurityUserBaseInfoId(String securityUserBaseInfoId) {
		this.securityUserBaseInfoId = securityUserBaseInfoId;
	}
	
}
