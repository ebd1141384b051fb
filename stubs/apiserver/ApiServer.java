// Stand-in for the app's API server (api.service.example and newapi.service.example): keeps what it is sent, answers from the operator's data in dataDir.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens on port 80 (http) and 443 (https, for ApiClient and the guestbook).
 * POST /api.php takes ApiClient's XML methodCall (base64 JSON params) or HttpTools's base64 JSON
 * body (with "method"); GET /api.php?q= takes the same JSON; GET /files/name serves dataDir/files.
 * Operator data in dataDir: product.json {"product_info", "product_upgrade"}, products.json,
 * push.json, replies.json {device_id: [reply]}, guestbook.json {device_id: [params]}.
 */
public class ApiServer implements HttpHandler {
	public static final String HOST = "api.service.example";
	static final byte[] REPLY_IV = "gcsbbisagoodfath".getBytes();

	private final File dataDir;
	private final HttpServer server;
	private final HttpsServer tlsServer;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Map<String, List<JSONObject>> received = new HashMap<String, List<JSONObject>>();
	private final Set<String> receivedPlain = new HashSet<String>();

	private ApiServer(File dataDir) throws IOException {
		this.dataDir = dataDir;
		new File(dataDir, "files").mkdirs();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 80), 0);
		server.createContext("/", this);
		server.setExecutor(executor);
		server.start();
		tlsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 443), 0);
		tlsServer.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
		tlsServer.createContext("/", this);
		tlsServer.setExecutor(executor);
		tlsServer.start();
	}

	/** The key and certificate in the JVM's trust store file (stubs/apiserver.p12, named in the pom), which the app trusts. */
	private static SSLContext tlsContext() throws IOException {
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, password);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	public static ApiServer start(File dataDir) throws IOException {
		return new ApiServer(dataDir);
	}

	public void stop() {
		server.stop(0);
		tlsServer.stop(0);
		executor.shutdownNow();
	}

	/** True when every call of that api so far came over https. */
	public synchronized boolean secure(String method) {
		return !receivedPlain.contains(method);
	}

	/** The params of every call of that api received so far, in order. */
	public synchronized List<JSONObject> received(String method) {
		List<JSONObject> list = received.get(method);
		return list == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(list);
	}

	// ---- operator ----

	/** Product info (prd_version, prd_download_url, new_feature, ...) and "recommend" or "force"; null info removes it. */
	public synchronized void setProductInfo(JSONObject productInfo, String upgrade) throws JSONException {
		JSONObject product = new JSONObject();
		product.put("product_info", productInfo);
		product.put("product_upgrade", upgrade);
		write("product.json", product.toString());
	}

	/** The other apps (prd_code, prd_name, prd_icon_url, prd_description, prd_download_url, prd_info_url). */
	public synchronized void setProductList(JSONArray products) {
		write("products.json", products.toString());
	}

	/** A push message (msg_id, msg, msg_title, target_url, msg_type: webopen, download or msg). */
	public synchronized void addPushMessage(JSONObject msg) throws JSONException {
		write("push.json", readArray("push.json").put(msg).toString());
	}

	/** A team reply for that device, sent once on its next aps.getGuestbookReplyList. */
	public synchronized void addReply(String deviceId, String content) throws JSONException {
		JSONObject all = readObject("replies.json");
		JSONArray list = all.optJSONArray(deviceId) == null ? new JSONArray() : all.optJSONArray(deviceId);
		list.put(new JSONObject().put("reply_id", String.valueOf(System.nanoTime())).put("reply_content", content)
				.put("create_ts", now()).put("sent", false));
		write("replies.json", all.put(deviceId, list).toString());
	}

	/** The guestbook messages that device sent. */
	public synchronized List<String> guestbook(String deviceId) {
		List<String> messages = new ArrayList<String>();
		JSONArray list = readObject("guestbook.json").optJSONArray(deviceId);
		for (int i = 0; list != null && i < list.length(); i++) {
			messages.add(list.optJSONObject(i).optString("message"));
		}
		return messages;
	}

	/** Serves data as /files/name; gives its url. */
	public String putFile(String name, byte[] data) throws IOException {
		OutputStream out = new FileOutputStream(new File(dataDir, "files/" + name));
		out.write(data);
		out.close();
		return "http://" + HOST + "/files/" + name;
	}

	// ---- requests ----

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				File file = new File(dataDir, "files/" + new File(path).getName());
				if (!file.isFile()) {
					send(exchange, 404, "application/octet-stream", new byte[0]);
				} else {
					send(exchange, 200, "application/vnd.android.package-archive", readBytes(file));
				}
				return;
			}
			String method;
			JSONObject params;
			String query = exchange.getRequestURI().getRawQuery();
			String body = new String(readStream(exchange.getRequestBody()), "UTF-8").trim();
			if ("GET".equals(exchange.getRequestMethod()) && query != null && query.startsWith("q=")) {
				params = decodeJson(URLDecoder.decode(query.substring(2), "UTF-8"));
				method = params.optString("method");
			} else if (body.startsWith("<")) {
				method = between(body, "<methodName>", "</methodName>");
				params = decodeJson(between(body, "<string>", "</string>"));
			} else {
				params = decodeJson(body);
				method = params.optString("method");
			}
			synchronized (this) {
				if (!received.containsKey(method)) {
					received.put(method, new ArrayList<JSONObject>());
				}
				received.get(method).add(params);
				if (!(exchange instanceof HttpsExchange)) {
					receivedPlain.add(method);
				}
			}
			if ("aps.getGuestbookReplyList".equals(method)) {
				send(exchange, 200, "text/plain; charset=UTF-8", replies(params.optString("device_id")).getBytes("UTF-8"));
			} else {
				send(exchange, 200, "application/json; charset=UTF-8", answer(method, params).toString().getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 400, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	private synchronized JSONObject answer(String method, JSONObject params) throws JSONException {
		JSONObject reply = new JSONObject().put("retcode", "0");
		if ("ichinese.preload".equals(method)) {
			JSONObject product = readObject("product.json");
			if (product.optJSONObject("product_info") != null) {
				reply.put("product_info", product.optJSONObject("product_info"));
				reply.put("product_upgrade", product.optString("product_upgrade"));
			}
			reply.put("push_msg", readArray("push.json"));
		} else if ("aps.getProductList".equals(method)) {
			reply.put("products", readArray("products.json"));
		} else if ("aps.guestbook".equals(method)) {
			JSONObject all = readObject("guestbook.json");
			String deviceId = params.optString("device_id");
			JSONArray list = all.optJSONArray(deviceId) == null ? new JSONArray() : all.optJSONArray(deviceId);
			write("guestbook.json", all.put(deviceId, list.put(params)).toString());
		}
		return reply;
	}

	/** {"retcode":0,"replys":[...]} of the unsent replies, newest first, AES/CBC/NoPadding (key md5 hex of device_id, zero padded), base64. */
	private synchronized String replies(String deviceId) throws Exception {
		JSONObject all = readObject("replies.json");
		JSONArray list = all.optJSONArray(deviceId);
		JSONArray unsent = new JSONArray();
		for (int i = list == null ? -1 : list.length() - 1; i >= 0; i--) {
			JSONObject reply = list.getJSONObject(i);
			if (!reply.optBoolean("sent")) {
				unsent.put(new JSONObject().put("reply_id", reply.getString("reply_id"))
						.put("reply_content", reply.getString("reply_content")).put("create_ts", reply.getString("create_ts")));
				reply.put("sent", true);
			}
		}
		write("replies.json", all.toString());
		byte[] plain = new JSONObject().put("retcode", 0).put("replys", unsent).toString().getBytes("UTF-8");
		byte[] padded = new byte[(plain.length + 15) / 16 * 16];
		System.arraycopy(plain, 0, padded, 0, plain.length);
		StringBuilder key = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(deviceId.getBytes("UTF-8"))) {
			key.append(String.format("%02x", b & 0xff));
		}
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.toString().getBytes(), "AES"), new IvParameterSpec(REPLY_IV));
		return Base64.getEncoder().encodeToString(cipher.doFinal(padded));
	}

	// ---- helpers ----

	private static JSONObject decodeJson(String base64) throws Exception {
		return new JSONObject(new String(Base64.getMimeDecoder().decode(base64.trim()), "UTF-8"));
	}

	private static String between(String text, String open, String close) {
		int start = text.indexOf(open) + open.length();
		return text.substring(start, text.indexOf(close, start));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	private JSONObject readObject(String name) {
		try {
			File file = new File(dataDir, name);
			return file.isFile() ? new JSONObject(new String(readBytes(file), "UTF-8")) : new JSONObject();
		} catch (Exception e) {
			throw new IllegalStateException(name, e);
		}
	}

	private JSONArray readArray(String name) {
		try {
			File file = new File(dataDir, name);
			return file.isFile() ? new JSONArray(new String(readBytes(file), "UTF-8")) : new JSONArray();
		} catch (Exception e) {
			throw new IllegalStateException(name, e);
		}
	}

	private void write(String name, String json) {
		try {
			OutputStream out = new FileOutputStream(new File(dataDir, name));
			out.write(json.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			throw new IllegalStateException(name, e);
		}
	}

	private static byte[] readBytes(File file) throws IOException {
		return readStream(new FileInputStream(file));
	}

	private static byte[] readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
