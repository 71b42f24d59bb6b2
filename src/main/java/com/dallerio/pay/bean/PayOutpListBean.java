/*
 * Serializable holder for one outpatient visit, with four string fields whose names match the
 * upper-case keys in the sample JSON comment.
 */
package com.dallerio.pay.bean;

import java.io.Serializable;

public class PayOutpListBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across class changes that stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * "CLINICLABEL":"内科门诊",
            "VISITDATE":"2015-04-07",
            "PID":"Z15043"
            "VISITNO": "00000010";
	 */
	private String CLINICLABEL;
	private String VISITDATE;
	private String PID;
	private String VISITNO;
	
	public String getCLINICLABEL() {
		return CLINICLABEL;
	}
	public void setCLINICLABEL(String cLINICLABEL) {
		CLINICLABEL = cLINICLABEL;
	}
	public String getVISITDATE() {
		return VISITDATE;
	}
	public void setVISITDATE(String vISITDATE) {
		VISITDATE = vISITDATE;
	}
	public String getPID() {
		return PID;
	}
	public void setPID(String pID) {
		PID = pID;
	}
	public String getVISITNO() {
		return VISITNO;
	}
	public void setVISITNO(String vISITNO) {
		VISITNO = vISITNO;
	}
	
}
