/*
 * Response object that adds one PhoneApplicationUpdate with the client version details to what it
 * inherits from BaseRe.
 */
package com.dallerio.basic.bean.json;

/**
 * 	类描述：查询客户端版本信息json对象
 */
public class QueryAppUpdate extends BaseRe{
		private PhoneApplicationUpdate update ;//客户端版本信息

		public PhoneApplicationUpdate getUpdate() {
			return update;
		}

		public void setUpdate(PhoneApplicationUpdate update) {
			this.update = update;
		}
		
}
