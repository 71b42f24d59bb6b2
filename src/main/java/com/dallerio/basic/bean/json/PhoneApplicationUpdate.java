package com.dallerio.basic.bean.json;

/**
 *	 类描述：客户端版本信息bean
 */
public class PhoneApplicationUpdate {
	private String version;//最新版本号
	private String updateFlag;//更新方式：1提示更新，2强制更新
	private String updateUrl;//安装包下载地址

	public String getVersion() {
		return version;
	}

	public String getUpdateFlag() {
		return updateFlag;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}
}
