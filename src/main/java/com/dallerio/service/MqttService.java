/*
 * Keeps an MQTT subscription for the user whose userId is stored in the "userInfo" preferences and
 * turns each message into a notification. actionStart and actionStop both go through startService.
 * onStartCommand either disconnects and stops, or connects on a new thread. connect and disconnect
 * are synchronized on the service instance and share the client field. Paho calls messageArrived
 * for each message, and showNotification gives every message its own notification id.
 */
package com.dallerio.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.norvaVo.R;
import com.dallerio.remind.activity.RemindDetailActivity;
import com.dallerio.util.LogUtils;
import com.dallerio.util.PropertiesUtil;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * 消息推送服务：连接推送服务器(MQTT_BROKER)，订阅当前用户的主题"<TENANT_ID>/<userId>"，
 * 收到的每条消息显示为通知，点击通知打开RemindDetailActivity（extra contents为消息内容）。
 */
public class MqttService extends Service implements MqttCallback {

	private static final String TAG = "MqttService";
	public static final String ACTION_START = "com.dallerio.service.MqttService.START";
	public static final String ACTION_STOP = "com.dallerio.service.MqttService.STOP";

	/**
	 * Assigned in connect and cleared in disconnect, both of which hold the instance lock.
	 */
	private MqttClient client;
	/**
	 * Static, so the count continues across service instances. Each value serves as both
	 * notification id and pending-intent request code, so every notification keeps its own
	 * contents extra.
	 */
	private static int notificationId = 1;

	/** 开启消息推送 */
	public static void actionStart(Context ctx) {
		Intent i = new Intent(ctx, MqttService.class);
		i.setAction(ACTION_START);
		ctx.startService(i);
	}

	/** 关闭消息推送 */
	public static void actionStop(Context ctx) {
		Intent i = new Intent(ctx, MqttService.class);
		i.setAction(ACTION_STOP);
		// Stopping goes through startService too, so onStartCommand handles both actions.
		ctx.startService(i);
	}

	/** 用户的推送主题 */
	public static String topicOf(String userId) {
		// A TENANT_ID of "t1" and userId "42" give the topic "t1/42".
		return PropertiesUtil.getProperty("TENANT_ID") + "/" + userId;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_STOP.equals(intent.getAction())) {
			disconnect();
			stopSelf();
			return START_NOT_STICKY;
		}
		// A missing or empty userId leaves nothing to subscribe to, so the service stops.
		final String userId = getSharedPreferences("userInfo", 0).getString("userId", null);
		if (userId == null || "".equals(userId)) {
			stopSelf();
			return START_NOT_STICKY;
		}
		// connect blocks on the network, so it runs off the main thread. START_STICKY asks the
		// system to recreate the service after it is killed; the null intent it then receives
		// takes this connect path.
		new Thread(new Runnable() {
			@Override
			public void run() {
				connect(userId);
			}
		}).start();
		return START_STICKY;
	}

	private synchronized void connect(String userId) {
		// Repeated start intents don't open a second client while one is connected.
		if (client != null && client.isConnected()) {
			return;
		}
		// Closes and clears a client that exists but is not connected before building a new one.
		disconnect();
		try {
			String broker = PropertiesUtil.getProperty("MQTT_BROKER");
			// The client id is "tj", userId, "_" and nanoTime in hex, so each connection attempt
			// uses a new id. MemoryPersistence keeps QoS state only in memory.
			client = new MqttClient(broker, "tj" + userId + "_" + Long.toHexString(System.nanoTime()),
					new MemoryPersistence());
			MqttConnectOptions options = new MqttConnectOptions();
			// With a clean session the broker holds no subscription from earlier sessions, so
			// subscribe is called after each connect. The keep-alive is 60 seconds.
			options.setCleanSession(true);
			options.setAutomaticReconnect(true);
			options.setKeepAliveInterval(60);
			// The callback is registered before connect so messages on the topic reach
			// messageArrived. The subscription uses QoS 1.
			client.setCallback(this);
			client.connect(options);
			client.subscribe(topicOf(userId), 1);
		} catch (Exception e) {
			// Only logged. A client left unconnected is closed by the next connect call.
			LogUtils.e(TAG, "connect: " + e);
		}
	}

	private synchronized void disconnect() {
		if (client == null) {
			return;
		}
		try {
			if (client.isConnected()) {
				client.disconnect();
			}
			client.close();
		} catch (Exception e) {
			LogUtils.e(TAG, "disconnect: " + e);
		}
		// The client is cleared even when disconnect or close threw.
		client = null;
	}

	@Override
	public void onDestroy() {
		disconnect();
		super.onDestroy();
	}

	@Override
	public void connectionLost(Throwable cause) {
		LogUtils.e(TAG, "connectionLost: " + cause);
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) throws Exception {
		// Called on the MQTT client's thread; the payload is decoded as UTF-8.
		showNotification(new String(message.getPayload(), "UTF-8"));
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}

	@SuppressWarnings("deprecation")
	private void showNotification(String content) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent intent = new Intent(this, RemindDetailActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is required when a service starts an activity, and CLEAR_TOP
		// reuses an existing RemindDetailActivity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("contents", content);
		int id;
		// The counter is static, so it is locked on the class.
		synchronized (MqttService.class) {
			id = notificationId++;
		}
		PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setTicker("提醒消息")
				.setContentTitle("提醒消息")
				.setContentText("点击查看>>")
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL)
				.getNotification();
		manager.notify(id, notification);
	}
}
