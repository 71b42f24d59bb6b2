package com.dallerio.basic.bean.json;

import java.io.Serializable;

/**
 *	 类描述：分类菜单项
 */
public class MenuDictDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private String menuId;//菜单ID
	private String menuDetail;//菜单名称
	private String menuTarget;//跳转的类名或网址
	private String menuUrl;//网页地址
	private String menuIcon;//图标路径

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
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

	public void setMenuTarget(String menuTarget) {
		this.menuTarget = menuTarget;
	}

	public String getMenuUrl() {
		return menuUrl;
	}

	public void setMenuUrl(String menuUrl) {
		this.menuUrl = menuUrl;
	}

	public String getMenuIcon() {
		return menuIcon;
	}

	public void setMenuIcon(String menuIcon) {
		this.menuIcon = menuIcon;
	}

}
