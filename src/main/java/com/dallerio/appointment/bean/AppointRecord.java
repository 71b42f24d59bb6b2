/*
 * Holds one appointment record as plain string fields plus a boxed fee, each reached only through
 * its getter and setter, with no checks or conversions. Fields are declared between their
 * accessors, which Java permits because declaration order inside a class does not limit access.
 * Dates, times, status codes and the operation code are all kept as text, so any parsing, or any
 * comparison with the codes listed at the fields, falls to the code that reads the record.
 */
package com.dallerio.appointment.bean;

import java.io.Serializable;

/**
 *
 * <p>
 * Description:预约记录bean封装类<br />
 * </p>
 */
public class AppointRecord implements Serializable{

    /**
     * 记录id
     */
    private String id;

    /**
     * 预约就诊日期
     */
    private String appoinDate;

    /**
     * Returns the operation code as stored; the meanings listed at the field are not enforced, so
     * any string, or null, may come back.
     */
    public String getOperationNo() {
        return operationNo;
    }

    public void setOperationNo(String operationNo) {
        this.operationNo = operationNo;
    }

    /**
     * appoinDate is a separate field from visitDate, and setting one leaves the other unchanged.
     */
    public String getAppoinDate() {
        return appoinDate;
    }

    public void setAppoinDate(String appoinDate) {
        this.appoinDate = appoinDate;
    }

    /**
     * 患者id
     */
    private String patientId;

    /**
     * The fee is a boxed Double, so it may be null, and unboxing a null value into a double, as in
     * arithmetic, throws NullPointerException.
     */
    public Double getRegistFee() {
        return registFee;
    }

    public void setRegistFee(Double registFee) {
        this.registFee = registFee;
    }

    /**
     * Status codes are Strings, so match them with equals, for example "1".equals(getPayStatus()),
     * which also handles a null status without throwing.
     */
    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 账单号
     */
    private String paymentBillNo;

    /**
     * paymentTransNo and paymentBillNo are independent strings, and neither setter touches the
     * other.
     */
    public String getPaymentTransNo() {
        return paymentTransNo;
    }

    public void setPaymentTransNo(String paymentTransNo) {
        this.paymentTransNo = paymentTransNo;
    }

    /**
     * 流水号
     */
    private String paymentTransNo;

    public String getPaymentBillNo() {
        return paymentBillNo;
    }

    public void setPaymentBillNo(String paymentBillNo) {
        this.paymentBillNo = paymentBillNo;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    /**
     * visitNo is distinct from id and patientId, and each has its own accessor pair with no link
     * between them.
     */
    public String getVisitNo() {
        return visitNo;
    }

    public void setVisitNo(String visitNo) {
        this.visitNo = visitNo;
    }

    /**
     * 就诊流水号
     */
    private String visitNo;

    /**
     *
     *  1 支付宝支付       2  微信支付
     */
    private String payStatus;
    /**
    *  就诊地址
    *
    * */

    private String visiteAddr;

    public String getVisiteAddr() {
        return visiteAddr;
    }

    public void setVisiteAddr(String visiteAddr) {
        this.visiteAddr = visiteAddr;
    }

    public String getMobileTel() {
        return mobileTel;
    }

    public void setMobileTel(String mobileTel) {
        this.mobileTel = mobileTel;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }


    /**
     * 患者所属 0：户主 1：本人 2：配偶 3：子女 4：监护 5：孙女
     */
    private String relationship;

    /**
     * 患者姓名
     */
    private String name;

    /**
     * sex holds a code string, not a label, so showing it to a user needs a conversion using the
     * values listed at its field.
     */
    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    /**
     * 科室名称
     */
    private String deptName;

    /**
     * 就诊日期
     */
    private String visitDate;

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getVisitDate() {
        return visitDate;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
    }

    /**
     * registLevel and registStatus are both code strings; nothing here ties a level to a fee or a
     * status to a level.
     */
    public String getRegistLevel() {
        return registLevel;
    }

    public void setRegistLevel(String registLevel) {
        this.registLevel = registLevel;
    }

    /**
     * 看诊类型（1挂号；2职工免费私立；3助残免费 ）
     */
    private String registLevel;

    /**
     * 挂号费用
     */
    private Double registFee;

    /**
     * 挂号时段
     */
    private String registPeriod;

    public String getRegistStatus() {
        return registStatus;
    }

    public void setRegistStatus(String registStatus) {
        this.registStatus = registStatus;
    }

    public String getRegistPeriod() {
        return registPeriod;
    }

    public void setRegistPeriod(String registPeriod) {
        this.registPeriod = registPeriod;
    }
    /**
     * 挂号状态 0失败 1 成功（挂号成功还有预约成功状态）
     */
    private String registStatus;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 就诊时段描述（上午，下午，夜间）
     */
    private String timeDesc;

    /**
     * 操作码，D表示删除，N表示新建
     */
    private String operationNo;

    /**
     * 当前时间
     */
    private String nowTime;
    /**
     * 过期时间（n为1如没有预约结束则是预约过期时间）
     */
    private String overtime;

    /**
     * 门诊诊疗项目
     */
    private String clinicLabel;

    /**
     * 手机号码
     */
    private String mobileTel;

    /**
     * nowTime and overtime are stored as text exactly as set, and no time arithmetic is done here,
     * so comparing them needs parsing by the caller.
     */
    public String getNowTime() {
        return nowTime;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }

    public String getClinicLabel(){
        return clinicLabel;
    }

    public void setClinicLabel(String clinicLabel){
        this.clinicLabel=clinicLabel;
    }

    public String getTimeDesc() {
        return timeDesc;
    }

    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }

    public String getOvertime() {
        return overtime;
    }

    public void setOvertime(String overtime) {
        this.overtime = overtime;
    }

    /**
     * 身份证号
     */
    private String idNo;

    /**
     * 0：女  1男
     */
    private String sex;

}
