/*
 * Serializable value for one floor: its number, a server-relative image path and its areas.
 * BuildFloorAdapter shows the number with an "F" suffix, hides the image when the path is null or
 * empty, and accepts a null area list.
 */
package com.dallerio.guide.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 楼层
 */
public class FloorNoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 楼层
	 */
	private String floorNo;
	/**
	 * 图片路径
	 */
	private String floorPath;
	/**
	 * 区域
	 */
	private List<FloorAreaBean> area;

	public String getFloorNo() {
		return floorNo;
	}

	public void setFloorNo(String floorNo) {
		this.floorNo = floorNo;
	}

	public String getFloorPath() {
		return floorPath;
	}

	public void setFloorPath(String floorPath) {
		this.floorPath = floorPath;
	}

	public List<FloorAreaBean> getArea() {
		return area;
	}

	public void setArea(List<FloorAreaBean> area) {
		this.area = area;
	}

}
