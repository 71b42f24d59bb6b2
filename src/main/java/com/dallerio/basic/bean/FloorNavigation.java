/*
 * A serializable bean holding one floor-navigation entry for a tenant: the building, floor, area,
 * department name and code, door number, room name and a floor-plan image URL, plus a sequence
 * number and a hospital authority id. Every field is a String, so floor, door and sequence numbers
 * are kept as text and no numeric range is checked. The id is never set by a constructor and is
 * only filled in through setId. Each constructor sets a different subset of fields and leaves the
 * rest null.
 */
package com.dallerio.basic.bean;

import java.io.Serializable;

public class FloorNavigation implements Serializable {

	// Fields

	private String id;// id
	private String tenantId;// 租户ID
	private String buildingName;// 楼宇名称
	private String floorNo;// 楼层数
	private String area;// 区域
	private String departmentName;// 科室名称
	private String departmentCode;// 科室代码
	private String doorNo;// 门牌号
	private String seqNo;// 顺序号
	private String roomName;// 房间名称
	private String floorPlan;// 楼层图：图片地址url
	
	/**
	 * Only the full constructor and setAuthorityId set this; the tenant-only constructor leaves it
	 * null.
	 */
	private String authorityId;//医院Ivd

	
	/**
	 * Leaves every field null, so the setters must fill in whatever a caller needs.
	 */
	public FloorNavigation() {
	}

	/**
	 * Sets only tenantId and leaves all other fields, including id and authorityId, null.
	 */
	public FloorNavigation(String tenantId) {
		this.tenantId = tenantId;
	}

	/**
	 * The parameter order differs from the field order, because tenantId and authorityId come
	 * last, and every argument is a String, so a swapped argument still compiles; id stays null
	 * here.
	 */
	public FloorNavigation(String buildingName, String floorNo, String area, String departmentName,
			String departmentCode, String doorNo, String seqNo, String roomName, String floorPlan, String tenantId, String authorityId) {
		this.buildingName = buildingName;
		this.floorNo = floorNo;
		this.area = area;
		this.departmentName = departmentName;
		this.departmentCode = departmentCode;
		this.doorNo = doorNo;
		this.seqNo = seqNo;
		this.roomName = roomName;
		this.floorPlan = floorPlan;
		this.tenantId = tenantId;
		this.authorityId = authorityId;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBuildingName() {
		return this.buildingName;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

	public String getFloorNo() {
		return this.floorNo;
	}

	public void setFloorNo(String floorNo) {
		this.floorNo = floorNo;
	}

	public String getArea() {
		return this.area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getDepartmentName() {
		return this.departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getDepartmentCode() {
		return this.departmentCode;
	}

	public void setDepartmentCode(String departmentCode) {
		this.departmentCode = departmentCode;
	}

	public String getDoorNo() {
		return this.doorNo;
	}

	public void setDoorNo(String doorNo) {
		this.doorNo = doorNo;
	}

	public String getSeqNo() {
		return this.seqNo;
	}

	public void setSeqNo(String seqNo) {
		this.seqNo = seqNo;
	}

	public String getRoomName() {
		return this.roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getFloorPlan() {
		return this.floorPlan;
	}

	public void setFloorPlan(String floorPlan) {
		this.floorPlan = floorPlan;
	}

	public String getTenantId() {
		return this.tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getAuthorityId() {
		return authorityId;
	}

	public void setAuthorityId(String authorityId) {
		this.authorityId = authorityId;
	}

}
