/*
 * Serializable holder for one other-diagnosis entry: an id, a diagnosis code and its description,
 * each read and set through plain accessors with no checks, so any of them may stay null.
 */
package com.dallerio.inpatient.bean;

import java.io.Serializable;

 //其它诊断
public class OtherDiagnosisBean implements Serializable{         
  /**
   * Fixed so serialized copies keep matching this class.
   */
  private static final long serialVersionUID = 1L;
	private String id; //ID
	private String otherdiagnosticcode; //其它诊断代码
	private String otherdiagnosticdescription;//其它诊断描述
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOtherdiagnosticcode() {
		return otherdiagnosticcode;
	}
	public void setOtherdiagnosticcode(String otherdiagnosticcode) {
		this.otherdiagnosticcode = otherdiagnosticcode;
	}
	public String getOtherdiagnosticdescription() {
		return otherdiagnosticdescription;
	}
	public void setOtherdiagnosticdescription(String otherdiagnosticdescription) {
		this.otherdiagnosticdescription = otherdiagnosticdescription;
	}
	
	
}
