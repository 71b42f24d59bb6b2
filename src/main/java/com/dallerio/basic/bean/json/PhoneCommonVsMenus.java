package com.dallerio.basic.bean.json;

/**
 *	 类描述：用户常用功能的保存参数
 */
public class PhoneCommonVsMenus {
	private String securityConfigMenusId;//菜单ID
	private String phoneUserId;//用户ID

	public void setSecurityConfigMenusId(String securityConfigMenusId) {
		this.securityConfigMenusId = securityConfigMenusId;
	}

	public void setPhoneUserId(String phoneUserId) {
		this.phoneUserId = phoneUserId;
	}

}
