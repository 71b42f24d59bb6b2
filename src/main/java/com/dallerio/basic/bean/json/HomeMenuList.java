/*
 * Response object that adds the home-page menu entries, as a HomeMenu list, to what it inherits
 * from BaseRe.
 */
package com.dallerio.basic.bean.json;

import java.util.List;

/**
 *	 类描述：查询首页菜单
 */
public class HomeMenuList extends BaseRe{
	private List <HomeMenu> homeMenu;// 首页菜单List
	
	
	public List<HomeMenu> getHomeMenu() {
		return homeMenu;
	}

	public void setHomeMenu(List<HomeMenu> homeMenu) {
		this.homeMenu = homeMenu;
	}

	
}
