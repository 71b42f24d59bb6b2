package com.dallerio.basic.bean.json;

import java.io.Serializable;

/**
 * 类描述:用户在医院绑定的就诊卡
 */
public class BindingInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String pid;//就诊号
	private String authorityId;//医院ID

	public String getPid() {
		return pid;
	}

	public String getAuthorityId() {
		return authorityId;
	}
}
