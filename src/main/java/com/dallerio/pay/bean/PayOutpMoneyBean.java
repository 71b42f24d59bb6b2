/*
 * Serializable holder for one outpatient charge line, which PayOutpMoneyAdapter reads to build
 * each row. All ten fields are strings, including amount and cost, so no numeric parsing or
 * rounding happens here. The field names match the upper-case keys in the sample JSON comment.
 */
package com.dallerio.pay.bean;

import java.io.Serializable;

public class PayOutpMoneyBean implements Serializable {
	
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * "AMOUNT":"1",
            "COSTS":"6.50",
            "ITEMCODE":"12345",
            "ITEMNAME":"移液管",
            "ITEMSPEC":"1支",
            "ORDERCLASS":"A",
            "ORDEREDBYDEPT":"内科",
            "SERIALNO":"345",
            "VISITDATE":"2013-12-12"
	 */
	private String AMOUNT;
	private String COSTS;
	private String ITEMCODE;  
	private String ITEMNAME;
	private String ITEMSPEC;  
	/**
	 * Holds a one-letter code. The adapter labels A, B, C and D and puts every other value under a
	 * catch-all label.
	 */
	private String ORDERCLASS; 
	private String ORDEREDBYDEPT;
	/**
	 * PERFORMEDBY is not in the sample JSON above, and the adapter does not read it.
	 */
	private String PERFORMEDBY;
	private String SERIALNO;
	private String VISITDATE;
	
	public String getAMOUNT() {
		return AMOUNT;
	}
	public void setAMOUNT(String aMOUNT) {
		AMOUNT = aMOUNT;
	}
	public String getCOSTS() {
		return COSTS;
	}
	public void setCOSTS(String cOSTS) {
		COSTS = cOSTS;
	}
	public String getITEMCODE() {
		return ITEMCODE;
	}
	public void setITEMCODE(String iTEMCODE) {
		ITEMCODE = iTEMCODE;
	}
	public String getITEMNAME() {
		return ITEMNAME;
	}
	public void setITEMNAME(String iTEMNAME) {
		ITEMNAME = iTEMNAME;
	}
	public String getITEMSPEC() {
		return ITEMSPEC;
	}
	public void setITEMSPEC(String iTEMSPEC) {
		ITEMSPEC = iTEMSPEC;
	}
	public String getORDERCLASS() {
		return ORDERCLASS;
	}
	public void setORDERCLASS(String oRDERCLASS) {
		ORDERCLASS = oRDERCLASS;
	}
	public String getORDEREDBYDEPT() {
		return ORDEREDBYDEPT;
	}
	public void setORDEREDBYDEPT(String oRDEREDBYDEPT) {
		ORDEREDBYDEPT = oRDEREDBYDEPT;
	}
	public String getPERFORMEDBY() {
		return PERFORMEDBY;
	}
	public void setPERFORMEDBY(String pERFORMEDBY) {
		PERFORMEDBY = pERFORMEDBY;
	}
	public String getSERIALNO() {
		return SERIALNO;
	}
	public void setSERIALNO(String sERIALNO) {
		SERIALNO = sERIALNO;
	}
	public String getVISITDATE() {
		return VISITDATE;
	}
	public void setVISITDATE(String vISITDATE) {
		VISITDATE = vISITDATE;
	}
}
