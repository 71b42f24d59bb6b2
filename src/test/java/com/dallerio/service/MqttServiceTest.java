/*
 * Tests push messages through a mosquitto broker process started for each test on a free loopback
 * port. The MQTT_BROKER app property and SettingsMethods.broker are pointed at that broker and
 * restored afterwards. The test turns push on in SettingActivity and drives MqttService with the
 * intents the screen started, since Robolectric records started services but does not run them. It
 * checks that a stored message becomes a notification that opens RemindDetailActivity. After push
 * is turned off, it publishes straight to the broker and checks that no notification appears.
 */
package com.dallerio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.ToggleButton;

import com.dallerio.StandInTest;
import com.dallerio.basic.activity.SettingActivity;
import com.dallerio.remind.activity.RemindDetailActivity;
import com.dallerio.util.PropertiesUtil;
import com.google.gson.JsonObject;
import com.norvaVo.R;

import hospital.SettingsMethods;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Properties;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Push messages through a mosquitto broker of the test's own on a free loopback port. */
public class MqttServiceTest extends StandInTest {

	/**
	 * Stays null if startBroker fails before the process starts, which stopBroker checks before
	 * restoring anything.
	 */
	private Process broker;
	private String brokerUrl;
	/**
	 * The app's own broker setting, put back in stopBroker.
	 */
	private String savedBroker;

	@Before
	public void startBroker() throws Exception {
		int port;
		// Port 0 makes the OS pick a free port; the socket is closed at once so mosquitto can bind
		// the same port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		File conf = File.createTempFile("mosquitto", ".conf");
		conf.deleteOnExit();
		Files.writeString(conf.toPath(), "listener " + port + " 127.0.0.1\nallow_anonymous true\n");
		// Broker output is discarded so that an unread pipe cannot fill up and stall the process.
		broker = new ProcessBuilder("/usr/sbin/mosquitto", "-c", conf.getPath()).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// Polls until the broker accepts TCP connections, so the service does not connect before
		// the broker listens.
		waitUntil(() -> {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return true;
			} catch (Exception e) {
				return false;
			}
		});
		brokerUrl = "tcp://127.0.0.1:" + port;
		savedBroker = PropertiesUtil.getProperty("MQTT_BROKER");
		// Writes into PropertiesUtil's static Properties, so every later getProperty call sees the
		// test broker.
		appProperties().setProperty("MQTT_BROKER", brokerUrl);
		SettingsMethods.broker = brokerUrl;
	}

	@After
	public void stopBroker() throws Exception {
		if (broker == null) {
			return;
		}
		appProperties().setProperty("MQTT_BROKER", savedBroker);
		SettingsMethods.broker = null;
		// waitFor makes sure the process has exited before the next test starts its own broker.
		broker.destroy();
		broker.waitFor();
	}

	private static Properties appProperties() throws Exception {
		// The field is static, so f.get(null) reads it without an instance.
		Field f = PropertiesUtil.class.getDeclaredField("properties");
		f.setAccessible(true);
		return (Properties) f.get(null);
	}

	/** The Intent of the notification that opens the given message, or null. */
	private static Intent shown(NotificationManager nm, String contents) {
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			// Compares the contents extra of the intent saved in each notification's
			// PendingIntent.
			Intent open = shadowOf(n.contentIntent).getSavedIntent();
			if (contents.equals(open.getStringExtra("contents"))) {
				return open;
			}
		}
		return null;
	}

	@Test
	public void pushOnShowsMessagesAndPushOffLeavesTheBroker() throws Exception {
		logIn();
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ToggleButton toggle = s.findViewById(R.id.toggleButton_setting);
		waitUntil(toggle::isChecked); // the stand-in has push on for the user
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MqttService.ACTION_START, start.getAction());
		// startCommand passes flags 0 and startId 1; the stop intent later uses startId 2.
		ServiceController<MqttService> service = Robolectric.buildService(MqttService.class, start).create()
				.startCommand(0, 1);

		NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		// Subscribing happens asynchronously, so "ping" is pushed again on every poll until some
		// notification appears; pushes sent before the subscription would be lost.
		waitUntil(() -> { // until the service has subscribed
			SettingsMethods.push(server.db, USER_ID, "ping");
			return !shadowOf(nm).getAllNotifications().isEmpty();
		});
		JsonObject stored = SettingsMethods.storeMessage(server.db, USER_ID, "检验报告单生成提醒",
				"5;张三;2026-12-18 09:30", "P0001", "H001");
		String contents = stored.get("messageContent").getAsString();
		// storeMessage appends "^id^pid^authorityId" to the stored content, the same form
		// RemindDetailActivity reads in a push payload.
		assertEquals("5;张三;2026-12-18 09:30^" + stored.get("messgaeId").getAsString() + "^P0001^H001", contents);
		waitUntil(() -> shown(nm, contents) != null);
		assertEquals(RemindDetailActivity.class.getName(), shown(nm, contents).getComponent().getClassName());

		toggle.performClick();
		// Turning the toggle off writes "off" to the user's pushSettings row and starts the
		// service with ACTION_STOP.
		waitUntil(() -> "off".equals(server.db.find("pushSettings", "userId", USER_ID).get("status").getAsString()));
		Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MqttService.ACTION_STOP, stop.getAction());
		service.withIntent(stop).startCommand(0, 2);
		assertFalse(SettingsMethods.push(server.db, USER_ID, contents)); // the stand-in no longer pushes to the user

		nm.cancelAll();
		MqttClient other = new MqttClient(brokerUrl, "other", new MemoryPersistence());
		other.connect();
		// Publishes straight to the TENANT_ID/USER_ID topic with QoS 1 and no retain flag,
		// bypassing SettingsMethods.push, so only the service's own disconnect can keep the
		// notification away.
		other.publish(PropertiesUtil.getProperty("TENANT_ID") + "/" + USER_ID, contents.getBytes("UTF-8"), 1, false);
		other.disconnect();
		// Gives the broker time to deliver the message before the check that no notification
		// appeared.
		Thread.sleep(500);
		waitUntil(() -> true);
		assertNull(shown(nm, contents));
	}
}
