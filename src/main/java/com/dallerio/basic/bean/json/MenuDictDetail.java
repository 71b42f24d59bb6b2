package com.dallerio.basic.bean.json;

/**
 *	 类描述：分类菜单项
 */
public class MenuDictDetail extends MenuHomeDetail {
}
