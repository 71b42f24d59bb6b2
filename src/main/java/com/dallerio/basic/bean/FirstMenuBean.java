package com.dallerio.basic.bean;

/**
 *	 类描述：一级菜单的一行（四个格子），每个格子可展开其二级菜单
 */
public class FirstMenuBean {
	private String menuName;//第一格名称
	private String menuName1;
	private String menuName2;
	private String menuName3;
	private int imageId;//第一格图标
	private int imageId1;
	private int imageId2;
	private int imageId3;
	private boolean expand;//第一格是否展开
	private boolean expand1;
	private boolean expand2;
	private boolean expand3;

	/**
	 * 收起全部格子
	 */
	public void setExpandableAll() {
		expand = false;
		expand1 = false;
		expand2 = false;
		expand3 = false;
	}

	public String getMenuName() {
		return menuName;
	}

	public String getMenuName1() {
		return menuName1;
	}

	public String getMenuName2() {
		return menuName2;
	}

	public String getMenuName3() {
		return menuName3;
	}

	public int getImageId() {
		return imageId;
	}

	public int getImageId1() {
		return imageId1;
	}

	public int getImageId2() {
		return imageId2;
	}

	public int getImageId3() {
		return imageId3;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	public boolean isExpand1() {
		return expand1;
	}

	public void setExpand1(boolean expand1) {
		this.expand1 = expand1;
	}

	public boolean isExpand2() {
		return expand2;
	}

	public void setExpand2(boolean expand2) {
		this.expand2 = expand2;
	}

	public boolean isExpand3() {
		return expand3;
	}

	public void setExpand3(boolean expand3) {
		this.expand3 = expand3;
	}
}
