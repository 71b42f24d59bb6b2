package hospital;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the hospital web service: answers every method the app calls, computing from the in-memory
 * state loaded from seed/*.json. A request is dispatched by the last segment of its path; a name no handler
 * takes is served from files/ when such a file exists. Start alone: mvn test-compile exec:java
 */
public final class HospitalServer {

	public static final int PORT = 18765;
	static final File HOME = new File(System.getProperty("hospital.home", "stubs/hospital-server"));

	private static final String HOLDER = "hospital.server";
	private static HospitalServer running;

	public final Db db = new Db();
	private final Map<String, Handler> table = new HashMap<>();
	private final HttpServer http;

	private HospitalServer(int port) throws IOException {
		for (Methods m : new Methods[] { new StartMethods(), new AccountMethods(), new SettingsMethods(),
				new CommonPatientMethods(), new AppointmentMethods(), new ReportMethods(), new PhysicalExamMethods(),
				new InpatientPayMethods(), new QueueGuideMethods(), new HealthRemindMethods() }) {
			m.register(table);
		}
		db.load(new File(HOME, "seed"));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	/**
	 * Starts the stand-in (later calls return the running one). Each Robolectric sandbox loads its own copy of
	 * this class: the one whose server holds the port is noted in the system properties, and a sandbox that finds
	 * another's server there stops it and starts its own.
	 */
	public static synchronized HospitalServer start(int port) throws IOException {
		Object holder = System.getProperties().get(HOLDER);
		if (running == null || holder != running.http) {
			if (holder instanceof HttpServer) {
				((HttpServer) holder).stop(0);
			}
			running = new HospitalServer(port);
			System.getProperties().put(HOLDER, running.http);
		}
		return running;
	}

	/** Puts the state back to the seed data. */
	public void reset() {
		db.load(new File(HOME, "seed"));
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
		System.out.println("Hospital stand-in listening on http://127.0.0.1:" + (args.length > 0 ? args[0] : PORT));
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = path.substring(path.lastIndexOf('/') + 1);
			byte[] body = readAll(ex.getRequestBody());
			String contentType = ex.getRequestHeaders().getFirst("Content-Type");
			Map<String, String> params = new LinkedHashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), params);
			if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			}
			Handler h = table.get(method);
			if (h == null) {
				File f = new File(new File(HOME, "files"), path);
				if (f.isFile()) {
					send(ex, 200, guessType(f.getName()), Files.readAllBytes(f.toPath()));
				} else {
					send(ex, 404, "text/plain", ("no method " + method).getBytes(StandardCharsets.UTF_8));
				}
				return;
			}
			Object out;
			synchronized (db) {
				out = h.handle(new Req(method, path, params, body, contentType, db));
			}
			if (out instanceof Reply.Bytes) {
				Reply.Bytes b = (Reply.Bytes) out;
				send(ex, 200, b.contentType, b.data);
			} else {
				send(ex, 200, "application/json; charset=UTF-8", String.valueOf(out).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static String guessType(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".png")) return "image/png";
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
		if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=UTF-8";
		if (n.endsWith(".pdf")) return "application/pdf";
		if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
		return "application/octet-stream";
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(data);
		}
	}
}
