// Part of the hospital web-service stand-in (stubs/hospital-server).
package hospital;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The reply shapes the app reads. */
public final class Reply {

	/** A reply sent as it is (a file, an image, a page). */
	public static final class Bytes {
		final String contentType;
		final byte[] data;

		Bytes(String contentType, byte[] data) {
			this.contentType = contentType;
			this.data = data;
		}
	}

	public static Bytes bytes(String contentType, byte[] data) {
		return new Bytes(contentType, data);
	}

	/** {"flag":"0","data":data} */
	public static String flag(JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("flag", "0");
		o.add("data", data);
		return o.toString();
	}

	/** {"flag":"1","err":err} */
	public static String flagErr(String err) {
		JsonObject o = new JsonObject();
		o.addProperty("flag", "1");
		o.addProperty("err", err);
		return o.toString();
	}

	/** {"ret":"200", ...extra} */
	public static String ret(JsonObject extra) {
		JsonObject o = new JsonObject();
		o.addProperty("ret", "200");
		if (extra != null) {
			extra.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
		}
		return o.toString();
	}

	/** {"ret":"500","err":err} */
	public static String retErr(String err) {
		JsonObject o = new JsonObject();
		o.addProperty("ret", "500");
		o.addProperty("err", err);
		return o.toString();
	}

	/** {"flag":"200","message":message} */
	public static String bean(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("flag", "200");
		o.addProperty("message", message);
		return o.toString();
	}

	/** {"flag":"500","message":message} */
	public static String beanErr(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("flag", "500");
		o.addProperty("message", message);
		return o.toString();
	}
}
