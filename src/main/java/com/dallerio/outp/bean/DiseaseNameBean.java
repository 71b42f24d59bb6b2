/*
 * Holds a single diagnosis name, readable through its getter only.
 */
package com.dallerio.outp.bean;

import java.io.Serializable;

/**
 * 诊断名称
 */
public class DiseaseNameBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String diseaseName;

	public String getDiseaseName() {
		return diseaseName;
	}

}
