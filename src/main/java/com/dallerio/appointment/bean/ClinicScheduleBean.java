/*
 * Wraps the schedule list of one clinic label; getSchedulings returns null unless the field has
 * been filled.
 */
package com.dallerio.appointment.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一个号别（无具体医生）的排班数据
 */
public class ClinicScheduleBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 该号别的排班 */
	private List<Scheduling> schedulings;

	public List<Scheduling> getSchedulings() {
		return schedulings;
	}
}
