package com.dallerio.basic.bean.json;

import java.io.Serializable;

/**
 * 类描述:接口返回的基类，ret为"200"表示成功
 */
public class BaseRe implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ret;

	public String getRet() {
		return ret;
	}
}
