package com.dallerio.common;

import com.dallerio.util.PropertiesUtil;

/** 服务器地址，取自 realm_properties。 */
public class Constant {

	public static final String SERVER_ROOT = PropertiesUtil.getProperty("SERVER_ROOT");
	public static final String SERVER_COMM = PropertiesUtil.getProperty("SERVER_COMM");
	public static final String SERVER_DOWNLOAD = PropertiesUtil.getProperty("SERVER_DOWNLOAD");
}
