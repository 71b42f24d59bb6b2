/*
 * Opens the hospital map screen and checks the exact URL its web view loads, including the
 * keywords and cluster_state query parameters.
 */
package com.dallerio.hospitalnav;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dallerio.StandInTest;
import com.dallerio.hospitalnav.activity.HospitalNavActivity;
import com.norvaVo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HospitalNavActivityTest extends StandInTest {

	@Test
	public void loadsTheMapPageOfTheStandIn() {
		HospitalNavActivity a = Robolectric.buildActivity(HospitalNavActivity.class).setup().get();
		// The whole URL is compared as one string, so any change in how the keyword is written
		// into it fails the test.
		assertEquals("http://127.0.0.1:18765/common/mapview?keywords=示例诊疗所&cluster_state=5",
				shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
