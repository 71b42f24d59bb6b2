package com.dallerio.basic.bean.json;

import java.util.Date;

/**
 *	 类描述：提交的反馈意见bean
 */
public class PhoneFeedbackDetail {
	private Date createDate;//反馈时间
	private String phoneFeedbackTypeId;//反馈类型id
	private String feedbackContent;//反馈内容
	private String userId;//用户id

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public void setPhoneFeedbackTypeId(String phoneFeedbackTypeId) {
		this.phoneFeedbackTypeId = phoneFeedbackTypeId;
	}

	public void setFeedbackContent(String feedbackContent) {
		this.feedbackContent = feedbackContent;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
