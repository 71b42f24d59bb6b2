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

	public void setAuthorityId(String authorityId) {
		this.authorityId = authorityId;
	}

	public String getVisitDate() {
		return visitDate;
	}

	public void setVisitDate(String visitDate) {
		this.visitDate = visitDate;
	}

	public String getIllnessDesc() {
		return illnessDesc;
	}

	public void setIllnessDesc(String illnessDesc) {
		this.illnessDesc = illnessDesc;
	}

	public String getDoctor() {
		return doctor;
	}

	public void setDoctor(String doctor) {
		this.doctor = doctor;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getOutpClinicId() {
		return outpClinicId;
	}

	public void setOutpClinicId(String outpClinicId) {
		this.outpClinicId = outpClinicId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public List<DiseaseNameBean> getDiseaseNames() {
		return diseaseNames;
	}

	public void setDiseaseNames(List<DiseaseNameBean> diseaseNames) {
		this.diseaseNames = diseaseNames;
	}

}
