package com.dallerio.basic.bean.json;

import java.io.Serializable;

/**
 *	 类描述：常用功能菜单项
 */
public class HomeMenu implements Serializable {
	private static final long serialVersionUID = 1L;
	private String menuId;//菜单ID
	private String menuDetail;//菜单名称
	private String menuTarget;//跳转的类名
	private boolean check;//是否为常用功能
	private String firstLetter;//拼音首字母

	public String getMenuId() {
		return menuId;
	}

	public String getMenuDetail() {
		return menuDetail;
	}

	public String getMenuTarget() {
		return menuTarget;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

}
