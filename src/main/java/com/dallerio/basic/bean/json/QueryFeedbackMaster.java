/*
 * Response object that adds a list of PhoneFeedbackMaster feedback entries to what it inherits
 * from BaseRe.
 */
package com.dallerio.basic.bean.json;

import java.util.List;

/**
 *	 类描述:反馈内容json对象
 */
public class QueryFeedbackMaster extends BaseRe{
	private List<PhoneFeedbackMaster> feedbackContent;

	public List<PhoneFeedbackMaster> getFeedbackContent() {
		return feedbackContent;
	}

	public void setFeedbackContent(List<PhoneFeedbackMaster> feedbackContent) {
		this.feedbackContent = feedbackContent;
	}

	
}
