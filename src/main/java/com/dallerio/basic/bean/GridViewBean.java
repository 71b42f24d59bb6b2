package com.dallerio.basic.bean;

/**
 *	 类描述：二级菜单格子
 */
public class GridViewBean {
	private String activityName;//跳转的界面
	private String describe;//描述

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

}
