package com.dallerio.hospitalnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dallerio.StandInTest;
import com.dallerio.hospitalnav.activity.HospitalNavActivity;
import com.norvaVo.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HospitalNavActivityTest extends StandInTest {

	@Test
	public void loadsTheMapPageOfTheStandIn() throws Exception {
		HospitalNavActivity a = Robolectric.buildActivity(HospitalNavActivity.class).setup().get();
		String url = shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://127.0.0.1:18765/"));
		HttpURLConnection c = (HttpURLConnection) new URL(URI.create(url).toASCIIString()).openConnection();
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("示例诊疗所"));
		}
	}
}
