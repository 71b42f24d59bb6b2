/*
 * Serializable record of one payment: the item paid for, type, amount, status, order, transaction,
 * batch and receipt numbers, creation and completion times, and the patient, user and collecting
 * person. Two constructors match different stages. The seven-argument one sets only what is known
 * when an order is created, leaving transaction number, batch number, payment time, user, receipt
 * number and payment user null. The thirteen-argument one fills all of these as well. Beyond that
 * the class has only plain getters and setters, with no checks or derived values.
 */
package com.dallerio.pay.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class PaymentInfo implements Serializable {

	/**
	 * No constructor sets this field, so it stays null until setPaymentId is called.
	 */
	private String paymentId;

	/** 项目名称 **/
	private String paymentItem;

	/** 支付类型 **/
	private String paymentType;

	/** 支付金额 **/
	private BigDecimal paymentAmount;

	/** 支付状态 **/
	private String paymentStatus;

	/** 订单号 **/
	private String paymentBillNo;

	/** 流水号 **/
	private String paymentTransNo;

	/** 批次号 **/
	private String paymentBatchNo;

	/** 缴费订单创建时间 **/
	private Date paymentCreateTime;

	/** 支付完成时间 **/
	private Date paymentTime;

	/** 患者 **/
	private String patientId;

	/** 用户 **/
	private String userId;
	
	/** 收款单流水号 **/
	private String rcptno;
	
	/** 收款人 **/
	private String paymentUser;

	/**
	 * Leaves every field null, to be filled later through the setters.
	 */
	public PaymentInfo() {
	}

	/**
	 * Arguments are stored as given without any checks, so null values pass straight through.
	 */
	public PaymentInfo(String paymentItem, String paymentType,
			BigDecimal paymentAmount, String paymentStatus,
			String paymentBillNo, Date paymentCreateTime,
			String patientId) {
		this.paymentItem = paymentItem;
		this.paymentType = paymentType;
		this.paymentAmount = paymentAmount;
		this.paymentStatus = paymentStatus;
		this.paymentBillNo = paymentBillNo;
		this.paymentCreateTime = paymentCreateTime;
		this.patientId = patientId;
	}

	/**
	 * Every field except paymentId is assigned directly from its argument, with no validation of
	 * amount, status or dates.
	 */
	public PaymentInfo(String paymentItem, String paymentType,
			BigDecimal paymentAmount, String paymentStatus,
			String paymentBillNo, String paymentTransNo,
			String paymentBatchNo, Date paymentCreateTime, Date paymentTime,
			String patientId, String userId, String rcptno, String paymentUser) {
		this.paymentItem = paymentItem;
		this.paymentType = paymentType;
		this.paymentAmount = paymentAmount;
		this.paymentStatus = paymentStatus;
		this.paymentBillNo = paymentBillNo;
		this.paymentTransNo = paymentTransNo;
		this.paymentBatchNo = paymentBatchNo;
		this.paymentCreateTime = paymentCreateTime;
		this.paymentTime = paymentTime;
		this.patientId = patientId;
		this.userId = userId;
		this.rcptno = rcptno;
		this.paymentUser = paymentUser;
	}

	public String getPaymentId() {
		return paymentId;
	}

	public void setPaymentId(String paymentId) {
		this.paymentId = paymentId;
	}

	public String getPaymentItem() {
		return paymentItem;
	}

	public void setPaymentItem(String paymentItem) {
		this.paymentItem = paymentItem;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	/**
	 * Because the amount is a BigDecimal, a value such as 6.50 keeps its exact decimal scale
	 * rather than being approximated as a double would be.
	 */
	public BigDecimal getPaymentAmount() {
		return paymentAmount;
	}

	public void setPaymentAmount(BigDecimal paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	public String getPaymentStatus() {
		return paymentStatus;
	}

	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	public String getPaymentBillNo() {
		return paymentBillNo;
	}

	public void setPaymentBillNo(String paymentBillNo) {
		this.paymentBillNo = paymentBillNo;
	}

	public String getPaymentTransNo() {
		return paymentTransNo;
	}

	public void setPaymentTransNo(String paymentTransNo) {
		this.paymentTransNo = paymentTransNo;
	}

	public String getPaymentBatchNo() {
		return paymentBatchNo;
	}

	public void setPaymentBatchNo(String paymentBatchNo) {
		this.paymentBatchNo = paymentBatchNo;
	}

	public Date getPaymentCreateTime() {
		return paymentCreateTime;
	}

	/**
	 * The Date reference is stored, not copied, so if the caller later mutates that Date the
	 * change shows here; setPaymentTime and both constructors behave the same way.
	 */
	public void setPaymentCreateTime(Date paymentCreateTime) {
		this.paymentCreateTime = paymentCreateTime;
	}

	public Date getPaymentTime() {
		return paymentTime;
	}

	public void setPaymentTime(Date paymentTime) {
		this.paymentTime = paymentTime;
	}

	public String getPatientId() {
		return patientId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRcptno() {
		return rcptno;
	}

	public void setRcptno(String rcptno) {
		this.rcptno = rcptno;
	}

	public String getPaymentUser() {
		return paymentUser;
	}

	public void setPaymentUser(String paymentUser) {
		this.paymentUser = paymentUser;
	}
}
