/*
 * Response object for password recovery that adds a random number string and the user's security
 * base-info id to what it inherits from BaseRe.
 */
package com.dallerio.basic.bean.json;

/**
 *	 类描述：找回密码
 */
public class PhoneFindPwd extends BaseRe{
	private String randomNum;
	private String securityUserBaseinfoId;
	public String getRandomNum() {
		return randomNum;
	}
	public void setRandomNum(String randomNum) {
		this.randomNum = randomNum;
	}
	public String getSecurityUserBaseinfoId() {
		return securityUserBaseinfoId;
	}
	public void setSecurityUserBaseinfoId(String securityUserBaseinfoId) {
		this.securityUserBaseinfoId = securityUserBaseinfoId;
	}
	
	
	
}
