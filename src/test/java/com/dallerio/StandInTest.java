package com.dallerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dallerio.basic.activity.ActivitySupport;
import com.dallerio.basic.activity.LoginActivity;
import com.dallerio.basic.bean.json.UserInfo;
import com.dallerio.util.CacheDataUtils;
import com.dallerio.util.HttpURLTools;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import hospital.HospitalServer;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Base of the app's tests: the hospital stand-in runs in-process, reset to its seed before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

	public static final String MOBILE = "13800000001";
	public static final String PASSWORD = "123456";
	public static final String USER_ID = "u1";

	protected HospitalServer server;

	@Before
	public void startStandIn() throws Exception {
		server = HospitalServer.start(HospitalServer.PORT);
		server.reset();
		CacheDataUtils.getInstance().getCacheMap().clear();
		// a new process: no log-in target left over from another test
		LoginActivity.setClazz(null);
		LoginActivity.setUrl(null);
		LoginActivity.setFROM(null);
	}

	/** Idles the main looper until the condition holds (10 s at most). */
	public static void waitUntil(BooleanSupplier condition) {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("condition not met in 10 s");
	}

	/** Logs the seeded user in through the stand-in's login method and stores the user as the app does. */
	protected void logIn() {
		JsonObject req = new JsonObject();
		req.addProperty("mobileTel", MOBILE);
		req.addProperty("pwd", PASSWORD);
		JsonObject reply = JsonParser.parseString(HttpURLTools.getInternet("login", req.toString(), "attr", null, null))
				.getAsJsonObject();
		assertEquals("200", reply.get("ret").getAsString());
		UserInfo user = new Gson().fromJson(reply.get("info"), UserInfo.class);
		Robolectric.buildActivity(ActivitySupport.class).create().get().saveUserInfo(user);
		RuntimeEnvironment.getApplication().getSharedPreferences("account", 0).edit()
				.putString("account", MOBILE).putString("password", PASSWORD).commit();
	}

	/** The Intent the app started last, or null. */
	protected static Intent nextStartedActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
