package com.dallerio.config;

/**
 * 配置key
 */
public class ConfigParam {
	/**
	 * 租户配置
	 */
	public static final String TENANT_CONFIG = "tenantConfig";

	/**
	 * 支付方式
	 */
	public static final String PAY_METHOD = "payMethod";
	// 支付方式为支付宝
	public static final String ALIPAY = "0";
	// 支付方式为微信
	public static final String WECHAT = "1";
	// 银联支付
	public static final String UNIONPAY = "2";

	// 可挂号天数
	public static final String REGISTER_DAYS = "REGISTER_DAYS";
}
