/*
 * Serializable holder of a building name, shown per row by BuildFloorNameAdapter.
 */
package com.dallerio.guide.bean;

import java.io.Serializable;

/**
 * 楼宇（楼层导航的一栋楼）
 */
public class FloorName implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 楼宇名称
	 */
	private String buildingName;

	public String getBuildingName() {
		return buildingName;
	}

}
