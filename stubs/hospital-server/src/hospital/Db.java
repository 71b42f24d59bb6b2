package hospital;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/** The stand-in's state: named tables of JSON rows, loaded from the seed files (all merged). */
public final class Db {

	private final Map<String, JsonArray> tables = new HashMap<>();
	private final AtomicLong ids = new AtomicLong(1000);

	synchronized void load(File dir) {
		tables.clear();
		File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File f : files) {
			try {
				JsonObject seed = JsonParser.parseString(Files.readString(f.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
				for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
					table(e.getKey()).addAll(e.getValue().getAsJsonArray().deepCopy());
				}
			} catch (IOException | RuntimeException ex) {
				throw new IllegalStateException("bad seed file " + f, ex);
			}
		}
	}

	/** The rows of a table (mutable; an unknown table is created empty). */
	public synchronized JsonArray table(String name) {
		return tables.computeIfAbsent(name, k -> new JsonArray());
	}

	/** The first row whose key has the value, or null. */
	public synchronized JsonObject find(String table, String key, String value) {
		List<JsonObject> rows = where(table, key, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The rows whose key has the value. */
	public synchronized List<JsonObject> where(String table, String key, String value) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : table(table)) {
			JsonObject row = e.getAsJsonObject();
			JsonElement v = row.get(key);
			if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
				out.add(row);
			}
		}
		return out;
	}

	/** A row's value for key as text, "" when absent. */
	public static String text(JsonObject row, String key) {
		String v = str(row, key);
		return v == null ? "" : v;
	}

	/** A row's value for key as text, null when absent. */
	public static String str(JsonObject row, String key) {
		JsonElement e = row.get(key);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** A new unique id. */
	public String nextId() {
		return String.valueOf(ids.incrementAndGet());
	}
}
