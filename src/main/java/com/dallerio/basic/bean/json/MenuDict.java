/*
 * Response object that adds a list of MenuDictDetail entries for the "more" menu to what it
 * inherits from BaseRe.
 */
package com.dallerio.basic.bean.json;

import java.util.List;

/**
 *	 类描述:更多菜单
 */
public class MenuDict extends BaseRe {
	private List<MenuDictDetail> menuDict ;

	

	public List<MenuDictDetail> getMenuDict() {
		return menuDict;
	}

	public void setMenuDict(List<MenuDictDetail> menuDict) {
		this.menuDict = menuDict;
	}
	
	
}
