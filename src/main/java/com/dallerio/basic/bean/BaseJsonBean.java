package com.dallerio.basic.bean;

/**
 * 类描述:接口返回，flag为"200"表示成功，message为提示信息
 */
public class BaseJsonBean {
	private String flag;
	private String message;

	public String getFlag() {
		return flag;
	}

	public String getMessage() {
		return message;
	}
}
