package hospital;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

/**
 * The stand-in's methods for settings: feedback, help and about content, the app update and the push
 * switch. Seed: seed/settings.json; the update file lies in files/. {@link #push} publishes a message stored for a
 * user to the broker (topic "TENANT_ID/userId"), as long as the user has push messages on; {@link #storeMessage}
 * stores a reminder and pushes it.
 */
public final class SettingsMethods implements Methods {

	/** The broker the stand-in publishes to: MQTT_BROKER of realm_properties unless set (tests set their own). */
	public static volatile String broker;
	private static MqttClient publisher;

	@Override
	public void register(Map<String, Handler> t) {
		t.put("queryFeedBack", r -> {
			JsonObject o = new JsonObject();
			o.add("feedbackContent", r.db.table("feedbackTypes").deepCopy());
			return Reply.ret(o).toString();
		});
		// Gson(PhoneFeedbackDetail) = {createDate, phoneFeedbackTypeId, feedbackContent, userId}
		t.put("saveFeedBack", r -> {
			String content = r.str("feedbackContent");
			if (content == null || content.trim().isEmpty()) {
				return Reply.retErr("反馈内容不能为空");
			}
			if (r.db.find("feedbackTypes", "id", r.str("phoneFeedbackTypeId")) == null) {
				return Reply.retErr("反馈类型不存在");
			}
			if (r.db.find("users", "userId", r.str("userId")) == null) {
				return Reply.retErr("用户不存在");
			}
			JsonObject row = new JsonObject();
			row.addProperty("id", r.db.nextId());
			row.addProperty("userId", r.str("userId"));
			row.addProperty("phoneFeedbackTypeId", r.str("phoneFeedbackTypeId"));
			row.addProperty("feedbackContent", content);
			row.addProperty("createDate", r.str("createDate"));
			r.db.table("feedbacks").add(row);
			return Reply.ret(new JsonObject());
		});
		// {tenantId} -> Help {ret, helpContent[] {id, helpTitle, helpContent}}
		t.put("queryHelpCenter", r -> {
			JsonArray list = new JsonArray();
			for (JsonObject h : r.db.where("helpCenter", "tenantId", r.str("tenantId"))) {
				JsonObject o = h.deepCopy();
				o.remove("tenantId");
				list.add(o);
			}
			JsonObject o = new JsonObject();
			o.add("helpContent", list);
			return Reply.ret(o);
		});
		// {tenantId} -> About {ret, aboutContent}
		t.put("queryAbout", r -> {
			JsonObject a = r.db.find("about", "tenantId", r.str("tenantId"));
			if (a == null) {
				return Reply.retErr("暂无介绍");
			}
			JsonObject o = new JsonObject();
			o.add("aboutContent", a.get("aboutContent"));
			return Reply.ret(o);
		});
		// {versionCode} -> QueryAppUpdate {ret, update {version, updateFlag, updateUrl}}: the newest version on offer
		t.put("queryUpdateApp", r -> {
			JsonObject newest = null;
			for (com.google.gson.JsonElement e : r.db.table("appVersions")) {
				JsonObject v = e.getAsJsonObject();
				if (newest == null || v.get("version").getAsInt() > newest.get("version").getAsInt()) {
					newest = v;
				}
			}
			if (newest == null) {
				return Reply.retErr("没有版本信息");
			}
			JsonObject u = new JsonObject();
			u.add("version", newest.get("version"));
			u.add("updateFlag", newest.get("updateFlag"));
			u.addProperty("updateUrl", "http://127.0.0.1:" + HospitalServer.PORT + "/" + newest.get("fileName").getAsString());
			JsonObject o = new JsonObject();
			o.add("update", u);
			return Reply.ret(o);
		});
		// {userId} -> PushSettings {ret, status}; a user with no row has push on
		t.put("queryPushSettings", r -> {
			if (r.db.find("users", "userId", r.str("userId")) == null) {
				return Reply.retErr("用户不存在");
			}
			JsonObject o = new JsonObject();
			o.addProperty("status", pushStatus(r.db, r.str("userId")));
			return Reply.ret(o);
		});
		// {userId, status: on|off}
		t.put("updatePushSettings", r -> {
			String status = r.str("status");
			if (r.db.find("users", "userId", r.str("userId")) == null || !("on".equals(status) || "off".equals(status))) {
				return Reply.retErr("参数错误");
			}
			JsonObject row = r.db.find("pushSettings", "userId", r.str("userId"));
			if (row == null) {
				row = new JsonObject();
				row.addProperty("userId", r.str("userId"));
				r.db.table("pushSettings").add(row);
			}
			row.addProperty("status", status);
			JsonObject o = new JsonObject();
			o.addProperty("status", status);
			return Reply.ret(o);
		});
	}

	static String pushStatus(Db db, String userId) {
		JsonObject row = db.find("pushSettings", "userId", userId);
		return row == null || !row.has("status") ? "on" : row.get("status").getAsString();
	}

	/**
	 * Stores a reminder for a user in the messages table (the rows getMessage lists) and publishes it to the user.
	 * contents is "type;f1;...;time"; the stored payload appends "^messageId^pid^authorityId" as RemindDetailActivity
	 * reads it. Returns the stored row.
	 */
	public static JsonObject storeMessage(Db db, String userId, String title, String contents, String pid,
			String authorityId) {
		JsonObject row = new JsonObject();
		String id = "M" + db.nextId();
		row.addProperty("messgaeId", id);
		row.addProperty("userId", userId);
		row.addProperty("msgTypeId", contents.split(";")[0]);
		row.addProperty("messageTitle", title);
		row.addProperty("messageTime", new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm").format(new java.util.Date()));
		row.addProperty("isRead", "2");
		row.addProperty("pid", pid);
		row.addProperty("authorityId", authorityId);
		row.addProperty("messageContent", contents + "^" + id + "^" + (pid == null ? "" : pid) + "^"
				+ (authorityId == null ? "" : authorityId));
		db.table("messages").add(row);
		push(db, userId, row.get("messageContent").getAsString());
		return row;
	}

	/**
	 * Publishes the contents of a message stored for a user ("type;f1;...;time^messageId^pid^authorityId", the
	 * payload RemindDetailActivity reads) to the user's topic, if the user has push messages on. Returns whether it
	 * was published. Call it wherever the stand-in stores a message for a user.
	 */
	public static synchronized boolean push(Db db, String userId, String contents) {
		if (userId == null || !"on".equals(pushStatus(db, userId))) {
			return false;
		}
		try {
			String url = broker != null ? broker : property("MQTT_BROKER");
			if (publisher == null || !publisher.isConnected() || !publisher.getServerURI().equals(url)) {
				if (publisher != null) {
					publisher.close(true);
				}
				publisher = new MqttClient(url, "standin_" + Long.toHexString(System.nanoTime()), new MemoryPersistence());
				MqttConnectOptions options = new MqttConnectOptions();
				options.setCleanSession(true);
				options.setConnectionTimeout(3);
				publisher.connect(options);
			}
			MqttMessage m = new MqttMessage(contents.getBytes(StandardCharsets.UTF_8));
			m.setQos(1);
			publisher.publish(property("TENANT_ID") + "/" + userId, m);
			return true;
		} catch (Exception e) {
			System.err.println("SettingsMethods.push: " + e);
			publisher = null;
			return false;
		}
	}

	private static String property(String key) throws Exception {
		Properties p = new Properties();
		try (InputStreamReader in = new InputStreamReader(
				new FileInputStream("src/main/res/raw/realm_properties"), StandardCharsets.UTF_8)) {
			p.load(in);
		}
		return p.getProperty(key);
	}
}
