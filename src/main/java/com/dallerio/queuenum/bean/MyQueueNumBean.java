/*
 * Read-only queue position: department name, room name and the number of people waiting ahead, all
 * stored as strings, so prevCount must be parsed before comparing.
 */
package com.dallerio.queuenum.bean;

/**
 * 我的候诊排队：患者当前排队所在科室、诊室和前面等候的人数。
 */
public class MyQueueNumBean {

	/**
	 * 前面等候人数
	 */
	private String prevCount;

	private String deptName;

	private String roomName;

	public String getPrevCount() {
		return prevCount;
	}

	public String getDeptName() {
		return deptName;
	}

	public String getRoomName() {
		return roomName;
	}

}
