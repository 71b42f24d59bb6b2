/*
 * Response object that adds the phone service menu, as a MenuHomeDetail list, to what it inherits
 * from BaseRe.
 */
package com.dallerio.basic.bean.json;

import java.util.List;

/**
 *	 类描述:手机提供服务
 */
public class MenuHome extends BaseRe{
	private List<MenuHomeDetail> homeMenu;//手机服务

	public List<MenuHomeDetail> getHomeMenu() {
		return homeMenu;
	}

	public void setHomeMenu(List<MenuHomeDetail> homeMenu) {
		this.homeMenu = homeMenu;
	}
}
