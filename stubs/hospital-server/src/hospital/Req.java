// Part of the hospital web-service stand-in (stubs/hospital-server).
package hospital;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/** One request: its method name, parameters (query and form), and the JSON of "attr" or "jsonString". */
public final class Req {
	public final String method;
	public final String path;
	public final Map<String, String> params;
	public final String jsonText;
	public final JsonObject json;
	public final String authorityId;
	public final byte[] body;
	public final String contentType;
	public final Db db;

	Req(String method, String path, Map<String, String> params, byte[] body, String contentType, Db db) {
		this.method = method;
		this.path = path;
		this.params = params;
		this.body = body;
		this.contentType = contentType;
		this.db = db;
		this.authorityId = params.get("authorityId");
		this.jsonText = params.containsKey("attr") ? params.get("attr") : params.get("jsonString");
		JsonObject parsed = new JsonObject();
		try {
			JsonElement e = JsonParser.parseString(jsonText == null ? "" : jsonText);
			if (e != null && e.isJsonObject()) {
				parsed = e.getAsJsonObject();
			}
		} catch (RuntimeException ignored) {
			// not JSON: handlers read params instead
		}
		this.json = parsed;
	}

	/** The request JSON's value for key as a string, or null. */
	public String str(String key) {
		JsonElement e = json.get(key);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}
}
