package com.dallerio.basic.bean.json;

import java.io.Serializable;

/**
 *	 类描述：首页菜单项
 */
public class MenuHomeDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private String menuId;//菜单ID
	private String menuDetail;//菜单名称
	private String menuTarget;//跳转的类名或网址
	private String menuUrl;//网页地址
	private String menuIcon;//图标路径

	public String getMenuId() {
		return menuId;
	}

	public String getMenuDetail() {
		return menuDetail;
	}

	public void setMenuDetail(String menuDetail) {
		this.menuDetail = menuDetail;
	}

	public String getMenuTarget() {
		return menuTarget;
	}

	public String getMenuUrl() {
		return menuUrl;
	}

	public String getMenuIcon() {
		return menuIcon;
	}

}
