package com.dallerio.basic.bean.json;

import java.io.Serializable;

/**
 *	 类描述：反馈类型bean，包含类型id和类型名称
 */
public class PhoneFeedbackMaster implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;//反馈类型id
	private String phoneFeedbackType;//反馈类型名称

	public String getId() {
		return id;
	}

	public String getPhoneFeedbackType() {
		return phoneFeedbackType;
	}
}
