/*
 * Holds one result line of a lab test: the combination item it belongs to (name, code, sequence
 * and key), the sub-item code and name, quantitative and qualitative results, lower and upper
 * reference limits, a result code, a unit and a method name. Every value is a String with plain
 * accessors, so callers must parse numeric results and limits before comparing a result against
 * its range. A second group of fields prefixed dlab holds item and sub-item codes and names of its
 * own, and the class never copies values between the two groups.
 */
package com.dallerio.outp.bean;

import java.io.Serializable;

/**
 * <p>描述：门诊检验手机版-明细VO</p>
 */
public class LabTestMasterDetailsBean implements Serializable {
	/**
	 * With the version fixed at 1, streams written before a compatible field change still
	 * deserialize, and missing fields come back null.
	 */
	private static final long serialVersionUID = 1L;
	/**
	* <p>组合名称</p>
	*/
	private String labItemName;
	/**
	* <p>组合编码</p>
	*/
	private String labItemCode;
	/**
	* <p>组合顺序</p>
	*/
	private String labitemseq;
	private String id;//组合主键
	/**
	 * The dlab fields are set and read separately from labItemCode, labItemName, labSubItemCode
	 * and labSubItemName. Filling one group leaves the other null.
	 */
	private String dlabItemCode;
	private String dlabItemName;
	/**
	 * The accessors keep this lower-case spelling (getDlabsubitemcode, getDlabsubitemname), so
	 * JavaBeans-style property names are dlabsubitemcode and dlabsubitemname, not camel case.
	 */
	private String dlabsubitemcode;
	private String dlabsubitemname;
	/**
	 * 参考范围下限
	 */
	private String referenceRangeLowerLimit;
	/**
	 * 参考范围上限
	 */
	private String referenceRangeUppLimit;
	/**
	 * 子项定量结果
	 */
	private String labQuantitativelyResults;
	/**
	 * 子项定性
	 */
	private String labQualitativeResults;
	/**
	 * 子项编码
	 */
	private String labSubItemCode;
	/**
	 * 子项名称
	 */
	private String labSubItemName;
	/**
	 * 结果代号
	 */
	private String labResultCode;
	
	/**
	 * 子项单位
	 */
	private String labMeasurementUnits;
	/**
	 * 检验方法 名称
	 */
	private String labMethodName;
	/**
	 * All getters return the stored String as is. For example, a quantitative result of "6.1"
	 * checked against limits "3.5" and "5.5" must be parsed to numbers, giving 6.1 > 5.5 and so
	 * above the upper limit. As text, "10" would compare below "9".
	 */
	public String getDlabItemCode() {
		return dlabItemCode;
	}
	public void setDlabItemCode(String dlabItemCode) {
		this.dlabItemCode = dlabItemCode;
	}
	public String getDlabItemName() {
		return dlabItemName;
	}
	public void setDlabItemName(String dlabItemName) {
		this.dlabItemName = dlabItemName;
	}
	public String getDlabsubitemcode() {
		return dlabsubitemcode;
	}
	public void setDlabsubitemcode(String dlabsubitemcode) {
		this.dlabsubitemcode = dlabsubitemcode;
	}
	public String getDlabsubitemname() {
		return dlabsubitemname;
	}
	public void setDlabsubitemname(String dlabsubitemname) {
		this.dlabsubitemname = dlabsubitemname;
	}
	/**
	 * id is independent of labItemCode and labitemseq; nothing here checks that they describe the
	 * same combination.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLabItemCode() {
		return labItemCode;
	}
	public void setLabItemCode(String labItemCode) {
		this.labItemCode = labItemCode;
	}
	public String getLabItemName() {
		return labItemName;
	}
	public void setLabItemName(String labItemName) {
		this.labItemName = labItemName;
	}
	public String getLabMeasurementUnits() {
		return labMeasurementUnits;
	}
	public void setLabMeasurementUnits(String labMeasurementUnits) {
		this.labMeasurementUnits = labMeasurementUnits;
	}
	public String getLabMethodName() {
		return labMethodName;
	}
	public void setLabMethodName(String labMethodName) {
		this.labMethodName = labMethodName;
	}
	public String getLabQualitativeResults() {
		return labQualitativeResults;
	}
	public void setLabQualitativeResults(String labQualitativeResults) {
		this.labQualitativeResults = labQualitativeResults;
	}
	public String getLabQuantitativelyResults() {
		return labQuantitativelyResults;
	}
	public void setLabQuantitativelyResults(String labQuantitativelyResults) {
		this.labQuantitativelyResults = labQuantitativelyResults;
	}
	public String getLabResultCode() {
		return labResultCode;
	}
	public void setLabResultCode(String labResultCode) {
		this.labResultCode = labResultCode;
	}
	public String getLabSubItemCode() {
		return labSubItemCode;
	}
	public void setLabSubItemCode(String labSubItemCode) {
		this.labSubItemCode = labSubItemCode;
	}
	public String getLabSubItemName() {
		return labSubItemName;
	}
	public void setLabSubItemName(String labSubItemName) {
		this.labSubItemName = labSubItemName;
	}
	/**
	 * The getter keeps the field's lower-case spelling, so the property name is labitemseq rather
	 * than labItemSeq.
	 */
	public String getLabitemseq() {
		return labitemseq;
	}
	public void setLabitemseq(String labitemseq) {
		this.labitemseq = labitemseq;
	}
	public String getReferenceRangeLowerLimit() {
		return referenceRangeLowerLimit;
	}
	public void setReferenceRangeLowerLimit(String referenceRangeLowerLimit) {
		this.referenceRangeLowerLimit = referenceRangeLowerLimit;
	}
	/**
	 * The field and accessors say Upp, not Upper, so the property name is referenceRangeUppLimit.
	 */
	public String getReferenceRangeUppLimit() {
		return referenceRangeUppLimit;
	}
	public void setReferenceRangeUppLimit(String referenceRangeUppLimit) {
		this.referenceRangeUppLimit = referenceRangeUppLimit;
	}
	
	
	
	
}
