/*
 * Carries one bill's receipt number, invoice number and three amounts, all kept as Strings with
 * plain accessors and no validation.
 */
package com.dallerio.outp.bean;

import java.io.Serializable;

public class OutpBillMasterBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String receiptNumber;
	/**
	 * The field and accessors are spelled invoicNumber, so that is the property name any
	 * JavaBeans-style mapper uses.
	 */
	private String invoicNumber;
	/**
	 * The class keeps no link between the three amounts. Any sum or balance check must parse them
	 * first, and nothing makes the parts add up to the total.
	 */
	private String totalInvoiceValue;// 合计发票金额
	private String deductible;// 自付金额
	private String medicarePayment;// 医保支付金额
	
	public String getReceiptNumber() {
		return receiptNumber;
	}
	public void setReceiptNumber(String receiptNumber) {
		this.receiptNumber = receiptNumber;
	}
	public String getInvoicNumber() {
		return invoicNumber;
	}
	public void setInvoicNumber(String invoicNumber) {
		this.invoicNumber = invoicNumber;
	}
	public String getTotalInvoiceValue() {
		return totalInvoiceValue;
	}
	public void setTotalInvoiceValue(String totalInvoiceValue) {
		this.totalInvoiceValue = totalInvoiceValue;
	}
	public String getDeductible() {
		return deductible;
	}
	public void setDeductible(String deductible) {
		this.deductible = deductible;
	}
	public String getMedicarePayment() {
		return medicarePayment;
	}
	public void setMedicarePayment(String medicarePayment) {
		this.medicarePayment = medicarePayment;
	}
	

	
}
