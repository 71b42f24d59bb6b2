// Stand-in for the Umeng social SDK: com.umeng.socialize.weixin.view.WXCallbackActivity, the
// base of com.norvaVo.wxapi.WXEntryActivity that WeChat calls back after a share or log-in.
// No WeChat app exists here, so there is never a callback to hand on: it just closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
