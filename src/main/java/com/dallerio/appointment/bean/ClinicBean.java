/*
 * Carries one outpatient registration together with its payment details as a flat set of String
 * fields, each exposed through a plain getter and setter with no validation, defaults or derived
 * values. Amounts, indexes, progress counters, times and status flags are all text, so callers
 * parse them as needed and must allow for null in any field never set. Several fields look alike
 * but are separate, such as timedesc and clinictimedesc, patientid and patientidno, and rcptno and
 * paymenttransno, and setting one never updates another. Being Serializable with only String
 * fields, a filled instance can be written out and read back whole.
 */
package com.dallerio.appointment.bean;

import java.io.Serializable;

/**
 * @describe 医院数据实体类
 */
public class ClinicBean  implements Serializable {

    /**
     * 门诊挂号流水号
     *
     ****/
    private String cliniclocalid;

    /**
     * 价格
     ****/
    private String paymentamount;
    /****
     * 门诊诊疗项目
     ****/
    private String cliniclabel;
    /****
     * 就诊地点
     ****/
    private String clinicposition;
    /*****
     * 患者性别
     ***/
    private String patientgender;
    /*****
     * 流水号
     ***/
    private String rcptno;
    /*****
     * 是否完成支付
     ***/
    private String paymentstatus;
    /*****
     * 账单号
     ***/
    private String paymentbillno;


    /******
     * 排序号
     ******/
    private String cliniclocalindex;
    /******
     * 科室代码
     ******/
    private String departcode;
    /***
     * 科室
     * **/
    private String deptName;
    /***
     * 时间段
     * **/
    private String clinictimedesc;
    /****
     * 医院名称
     * *****/
    private String tenantId;
    /*****
     * 当前进度
     * *******/
    private String cliniclocalcurrent;
    /*****
     * 总的进度
     * ******/
    private String cliniclocalfee;
    /******
     * 护照号,身份证
     *******/
    private String patientidno;
    /******
     * 姓名
     * ********/
    private String patientname;




    /**
     * patientid is declared just below; it is a different field from patientidno and is set
     * independently.
     */
    public String getPatientid() {
        return patientid;
    }

    public void setPatientid(String patientid) {
        this.patientid = patientid;
    }

    /**
     * Declared among the accessors; like every field here it stays null until its setter runs.
     */
    private String  patientid;



    /**
     * tenantId uses camelCase, unlike most fields in this class, and its accessors match that
     * spelling exactly.
     */
    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }



    /**
     * 项目
     ***********/
    private String paymentitem;

    /***
     * 支付类型
     * *****/
    private String paymenttype;

    /*****
     * 支付批次号
     * *****/
    private String  paymentbatchno;
    /****
     * 支付创建时间
     * ***/
    private String paymentcreatetime;
    /***
     *
     * 创建时间
     * **/
    private String cliniccreatetime;
    /****
     * 时间
     * **/
    private String visittime;

    /**
     * cliniccreatetime, paymentcreatetime, paymenttime and visittime are four independent text
     * timestamps, and no format is enforced on any of them.
     */
    public String getCliniccreatetime() {
        return cliniccreatetime;
    }

    public void setCliniccreatetime(String cliniccreatetime) {
        this.cliniccreatetime = cliniccreatetime;
    }

    public String getVisittime() {
        return visittime;
    }

    public void setVisittime(String visittime) {
        this.visittime = visittime;
    }

    public String getClinicposition() {
        return clinicposition;
    }

    public void setClinicposition(String clinicposition) {
        this.clinicposition = clinicposition;
    }

    public String getCliniclabel() {
        return cliniclabel;
    }

    public void setCliniclabel(String cliniclabel) {
        this.cliniclabel = cliniclabel;
    }

    public String getPatientgender() {
        return patientgender;
    }

    public void setPatientgender(String patientgender) {
        this.patientgender = patientgender;
    }

    public String getDepartcode() {
        return departcode;
    }

    public void setDepartcode(String departcode) {
        this.departcode = departcode;
    }

    /**
     * timedesc is a separate field from clinictimedesc, so code reading a time period must pick
     * whichever one its data source fills.
     */
    public String getTimedesc() {
        return timedesc;
    }

    public void setTimedesc(String timedesc) {
        this.timedesc = timedesc;
    }

    /***
     * 就诊时段
     * */
    private String timedesc;

    public String getPatientname() {
        return patientname;
    }

    public void setPatientname(String patientname) {
        this.patientname = patientname;
    }

    /**
     * cliniclocalclinicfee and cliniclocalregistfee are separate text amounts; nothing here adds
     * them together or compares them with paymentamount or cliniclocalfee.
     */
    private String cliniclocalclinicfee;

    public String getCliniclocalregistfee() {
        return cliniclocalregistfee;
    }

    public void setCliniclocalregistfee(String cliniclocalregistfee) {
        this.cliniclocalregistfee = cliniclocalregistfee;
    }

    public String getCliniclocalclinicfee() {
        return cliniclocalclinicfee;
    }

    public void setCliniclocalclinicfee(String cliniclocalclinicfee) {
        this.cliniclocalclinicfee = cliniclocalclinicfee;
    }

    public String getCliniclocalno() {
        return cliniclocalno;
    }

    public void setCliniclocalno(String cliniclocalno) {
        this.cliniclocalno = cliniclocalno;
    }

    /**
     * Backs getCliniclocalregistfee above; Java resolves the field regardless of where it is
     * declared in the class.
     */
    private String    cliniclocalregistfee;


    public String getClinictypename() {
        return clinictypename;
    }

    public void setClinictypename(String clinictypename) {
        this.clinictypename = clinictypename;
    }

    private String clinictypename;




    /**
     * cliniclocalno differs from cliniclocalid and cliniclocalindex, and each is its own text
     * value.
     */
    private String cliniclocalno;

    public String getVisitno() {
        return visitno;
    }

    public void setVisitno(String visitno) {
        this.visitno = visitno;
    }

    /**
     * visitno has no link to the other identifiers in the class and is stored and returned
     * unchanged.
     */
    private String visitno;

    public String getPaymentid() {
        return paymentid;
    }

    public void setPaymentid(String paymentid) {
        this.paymentid = paymentid;
    }

    /**
     * 门诊挂号流水的唯一ID
     ***/
    private String  paymentid;


    public String getPaymentitem() {
        return paymentitem;
    }

    public void setPaymentitem(String paymentitem) {
        this.paymentitem = paymentitem;
    }

    public String getPaymenttype() {
        return paymenttype;
    }

    public void setPaymenttype(String paymenttype) {
        this.paymenttype = paymenttype;
    }

    /**
     * paymentamount is a String, so summing or formatting it needs a parse such as new
     * BigDecimal(getPaymentamount()), which throws on null or on non-numeric text.
     */
    public String getPaymentamount() {
        return paymentamount;
    }

    public void setPaymentamount(String paymentamount) {
        this.paymentamount = paymentamount;
    }

    /**
     * paymentstatus is textual, so compare it with equals rather than ==, since two equal strings
     * need not be the same object.
     */
    public String getPaymentstatus() {
        return paymentstatus;
    }

    public void setPaymentstatus(String paymentstatus) {
        this.paymentstatus = paymentstatus;
    }

    /**
     * operaterno keeps its field spelling in the accessor names getOperaterno and setOperaterno.
     */
    private String operaterno;

    public String getPaymentbillno() {
        return paymentbillno;
    }

    public void setPaymentbillno(String paymentbillno) {
        this.paymentbillno = paymentbillno;
    }
//    流水号

    private String paymenttransno;

    //    客户端类型
    private String clientType;
    //  支付渠道
    private String chargeType;
//  权限控制
    private String authorityId;
//   操作者用户ID
    private String userid;

    /**
     * mobileTel and doctorCode are camelCase while the nearby payment fields are lowercase, and
     * each accessor follows its own field's spelling exactly.
     */
    public String getMobileTel() {
        return mobileTel;
    }

    public void setMobileTel(String mobileTel) {
        this.mobileTel = mobileTel;
    }

    //  手机
    private String mobileTel;
    //   医生代码
    private String doctorCode;

    public String getDoctorCode() {
        return doctorCode;
    }

    public void setDoctorCode(String doctorCode) {
        this.doctorCode = doctorCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public String getAuthorityId() {
        return authorityId;
    }

    public void setAuthorityId(String authorityId) {
        this.authorityId = authorityId;
    }

    public String getOperaterno() {
        return operaterno;
    }

    public void setOperaterno(String operaterno) {
        this.operaterno = operaterno;
    }

    public String getPaymentbatchno() {
        return paymentbatchno;
    }

    public void setPaymentbatchno(String paymentbatchno) {
        this.paymentbatchno = paymentbatchno;
    }

    public String getPaymentcreatetime() {
        return paymentcreatetime;
    }

    public void setPaymentcreatetime(String paymentcreatetime) {
        this.paymentcreatetime = paymentcreatetime;
    }

    public String getPaymenttime() {
        return paymenttime;
    }

    public void setPaymenttime(String paymenttime) {
        this.paymenttime = paymenttime;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getRcptno() {
        return rcptno;
    }

    public void setRcptno(String rcptno) {
        this.rcptno = rcptno;
    }

    public String getPaymenttransno() {
        return paymenttransno;
    }

    public void setPaymenttransno(String paymenttransno) {
        this.paymenttransno = paymenttransno;
    }

    /**
     * cliniclocalindex is a text sort key, so ordering by it compares strings: "10" sorts before
     * "9" unless it is parsed to a number first.
     */
    public String getCliniclocalindex() {
        return cliniclocalindex;
    }

    public void setCliniclocalindex(String cliniclocalindex) {
        this.cliniclocalindex = cliniclocalindex;
    }




    /**
     * paymenttime is declared near the end yet backs getPaymenttime and setPaymenttime above.
     */
    private String paymenttime;

    public String getCliniclocalid() {
        return cliniclocalid;
    }

    public void setCliniclocalid(String cliniclocalid) {
        this.cliniclocalid = cliniclocalid;
    }

    public String getClinictimedesc() {
        return clinictimedesc;
    }

    public void setClinictimedesc(String clinictimedesc) {
        this.clinictimedesc = clinictimedesc;
    }

    /**
     * cliniclocalcurrent and cliniclocalfee are both text, so deriving a ratio such as 3 of 10
     * means parsing each, for example Integer.parseInt("3") and Integer.parseInt("10"), and
     * guarding against a zero or null total.
     */
    public String getCliniclocalcurrent() {
        return cliniclocalcurrent;
    }

    public void setCliniclocalcurrent(String cliniclocalcurrent) {
        this.cliniclocalcurrent = cliniclocalcurrent;
    }

    public String getCliniclocalfee() {
        return cliniclocalfee;
    }

    public void setCliniclocalfee(String cliniclocalfee) {
        this.cliniclocalfee = cliniclocalfee;
    }

    public String getPatientidno() {
        return patientidno;
    }

    public void setPatientidno(String patientidno) {
        this.patientidno = patientidno;
    }


}
