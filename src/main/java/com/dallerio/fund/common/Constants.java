/*
 * Holds integer codes for the state of a tap area: normal, correctly selected, or wrongly
 * selected.
 */
package com.dallerio.fund.common;

/**
 * 存放全局使用的常量
 */
public class Constants {

    /**
     * 各个点击区域和非点击区域的常量
     */
    //0是普通状态，1是正常选择，2是错误选择
    public static final int POINT_STATE_NORMAL = 0;
    public static final int POINT_STATE_SELECTED = 1;
    public static final int POINT_STATE_WRONG = 2;
}
