/*
 * Holds one outpatient visit: visit date, illness description, doctor, authorityId, pid,
 * outpClinicId, organisation and department names, and its diagnoses. All fields are read-only
 * strings except diseaseNames, which starts as an empty ArrayList. getDiseaseNames therefore
 * returns an empty list, not null, when no diagnoses are filled in.
 */
package com.dallerio.outp.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 门诊就诊记录 (getOutpMaster 的一条)
 */
public class OutpMrBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String authorityId;
	private String visitDate;
	private String illnessDesc;
	private String doctor;
	private String pid;
	private String outpClinicId;
	private String orgName;
	private String deptName;
	private List<DiseaseNameBean> diseaseNames = new ArrayList<DiseaseNameBean>();

	public String getAuthorityId() {
		return authorityId;
	}

	public String getVisitDate() {
		return visitDate;
	}

	public String getIllnessDesc() {
		return illnessDesc;
	}

	public String getDoctor() {
		return doctor;
	}

	public String getPid() {
		return pid;
	}

	public String getOutpClinicId() {
		return outpClinicId;
	}

	public String getOrgName() {
		return orgName;
	}

	public String getDeptName() {
		return deptName;
	}

	public List<DiseaseNameBean> getDiseaseNames() {
		return diseaseNames;
	}

}
