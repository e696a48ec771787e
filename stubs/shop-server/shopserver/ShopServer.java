package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the shop's back-end servers, which cannot be reached from here: the account API
 * (uapi), the web shell (178…/m/API, zsb, version.ashx, the home feed), the personal centre
 * (api.shop / shop-api / api.jewelshop / mall), qgqx (login, pay sign, categories, product upload,
 * custom bracelets), the push message list, the phone app interface (system messages, barcode check,
 * shake prizes), pictures, games, books and the photo printer, plus the SMS gateway (codes are
 * printed on the console) and placeholder pictures for the image URLs its replies name.
 *
 * It is an HTTP proxy on 127.0.0.1: start() sets http.proxyHost/http.proxyPort (and the https pair)
 * so the app's HttpURLConnection requests reach it unchanged, with absolute URLs. It answers by host,
 * path and the action/type parameter, from the store in store.json (loaded at start and on reset())
 * and what the app writes at run time, kept in memory. Unknown endpoints get 404 and a console line.
 * A channel (cid) the store does not know is served by its default shop; a device (wx) becomes a
 * member of the shop on its first GetLoginStatus1 (the shop owner's device is "owner-device-0001").
 * https goes to a second port (https.proxyPort), a small front that answers CONNECT and tunnels the
 * connection to a local HTTPS server with the same routes, whose certificate for the WeChat API's
 * host (api.weixin.qq.com) is made for the run with the JDK's keytool and is the JVM's trust store
 * (javax.net.ssl.trustStore); any other https host fails the handshake instead of leaving the machine.
 * Replies are JSON with every non-ASCII character escaped, because the app decodes them with the
 * platform charset.
 */
public final class ShopServer {

	interface Api {
		Object call(Store store, Req req) throws Exception;
	}

	private static final Map<String, Api> ROUTES = new HashMap<String, Api>();
	private static final String WECHAT_HOST = "api.weixin.qq.com";
	private static final char[] KEY_PASSWORD = "shop-server".toCharArray();
	private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "shop-server");
		t.setDaemon(true);
		return t;
	});
	private static HttpServer server;
	private static HttpsServer secure;
	private static ServerSocket front;
	private static Store store;
	/** pictures under /dropped/ already cut off once since the last reset() */
	private static final java.util.Set<String> DROPPED = java.util.concurrent.ConcurrentHashMap.newKeySet();

	static {
		String uapi = "uapi.shop.example uapi.portal-a.example";
		route(uapi, "/api/sendsms/sendsms", Accounts::sendSms);
		route(uapi, "/api/sendsms/checkcaodeormobile", Accounts::checkCode);
		route(uapi, "/api/user/login", Accounts::login);
		route(uapi, "/api/user/register_app", Accounts::register);
		route("178.portal-a.example 178.shop.example", "/m/api/default.aspx", Shell::api);
		route("zsb.portal-a.example", "/api/", Shell::staffInfo);
		route("u.portal-a.example", "/version.ashx", Shell::version);
		route("portal-a.example", "/m/phone/api/", Shell::homeData);
		route("push.app.portal-a.example", "/index.aspx", Shell::notices);
		route("phone.portal-b.example", "/app/appinterface.ashx", ShopServer::appInterface);
		route("api.shop.example shop-api.example api.jewelshop.example mall.example",
				"/app/default.aspx /zbqapp/default.aspx /shopapp/default.aspx", Center::api);
		route("qgqx.api.portal-a.example", "/qgqx/default.aspx", Mall::qgqx);
		route("qgqx.api.portal-a.example", "/zzpro/index.aspx", Mall::bracelet);
		route("137.portal-a.example", "/appinterface/default.aspx", Leisure::pictures);
		route("137.portal-a.example", "/appinterface/getzixuninfo.aspx", Leisure::ziXun);
		route("game.portal-a.example", "/api/", Leisure::games);
		route("dajia.portal-b.example", "/api/", Leisure::books);
		route("wxs.portal-a.example", "/action.aspx", Leisure::print);
		route(WECHAT_HOST, "/sns/oauth2/access_token", WeChat::accessToken);
		route(WECHAT_HOST, "/sns/oauth2/refresh_token", WeChat::refreshToken);
		route(WECHAT_HOST, "/sns/userinfo", WeChat::userInfo);
	}

	private ShopServer() {
	}

	private static void route(String hosts, String paths, Api api) {
		for (String host : hosts.split(" ")) {
			for (String path : paths.split(" ")) {
				ROUTES.put(host + path, api);
			}
		}
	}

	/** Starts the server once (later calls only return its port) and points the proxy settings at it. */
	public static synchronized int start() {
		Method shared = shared("start");
		if (shared != null) {
			return (Integer) invoke(shared);
		}
		try {
			if (server == null) {
				store = Store.load();
				HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				s.createContext("/", ShopServer::handle);
				s.setExecutor(POOL);
				s.start();
				server = s;
				startHttps();
				System.out.println("[shop-server] listening on 127.0.0.1:" + s.getAddress().getPort()
						+ ", https (CONNECT) on " + front.getLocalPort());
			}
		} catch (Exception e) {
			throw new IllegalStateException("shop-server: " + e, e);
		}
		String port = String.valueOf(server.getAddress().getPort());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(front.getLocalPort()));
		return server.getAddress().getPort();
	}

	/**
	 * Makes this run's key and certificate for the WeChat API's host, trusts it, starts the HTTPS
	 * server with it and the front that tunnels CONNECT to that server.
	 */
	private static void startHttps() throws Exception {
		File keys = File.createTempFile("shop-server-", ".p12");
		keys.delete();
		keys.deleteOnExit();
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		Process made = new ProcessBuilder(keytool, "-genkeypair", "-alias", WECHAT_HOST, "-keyalg", "RSA",
				"-keysize", "2048", "-validity", "30", "-dname", "CN=" + WECHAT_HOST, "-ext", "SAN=dns:" + WECHAT_HOST,
				"-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", new String(KEY_PASSWORD))
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
		if (made.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		System.setProperty("javax.net.ssl.trustStore", keys.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", new String(KEY_PASSWORD));
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keys)) {
			keyStore.load(in, KEY_PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, KEY_PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(ssl));
		secure.createContext("/", ShopServer::handle);
		secure.setExecutor(POOL);
		secure.start();
		front = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		POOL.execute(() -> {
			while (true) {
				try {
					Socket client = front.accept();
					POOL.execute(() -> tunnel(client));
				} catch (IOException e) {
					System.out.println("[shop-server] https front: " + e);
				}
			}
		});
	}

	/** Answers the proxy's CONNECT, whatever host it names, and joins the connection to the HTTPS server. */
	private static void tunnel(Socket client) {
		try (Socket c = client; Socket tls = new Socket(InetAddress.getLoopbackAddress(), secure.getAddress().getPort())) {
			InputStream in = c.getInputStream();
			for (int b, ends = 0; ends < 4 && (b = in.read()) >= 0;) { // the request's head, up to its blank line
				ends = b == '\r' || b == '\n' ? ends + 1 : 0;
			}
			c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			POOL.execute(() -> copy(in, tls));
			copy(tls.getInputStream(), c);
		} catch (IOException e) {
			System.out.println("[shop-server] https tunnel: " + e);
		}
	}

	private static void copy(InputStream from, Socket to) {
		try {
			from.transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// the other side closed the tunnel
		}
	}

	/** Drops everything written at run time: reloads store.json and forgets SMS codes and uploads. */
	public static synchronized void reset() {
		Method shared = shared("reset");
		if (shared != null) {
			invoke(shared);
			return;
		}
		start();
		DROPPED.clear();
		try {
			store = Store.load();
		} catch (Exception e) {
			throw new IllegalStateException("shop-server: " + e, e);
		}
	}

	/** The last SMS code made for a mobile, or null. */
	public static synchronized String smsCode(String mobile) {
		Method shared = shared("smsCode", String.class);
		if (shared != null) {
			return (String) invoke(shared, mobile);
		}
		start();
		return store.sms.get(mobile);
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}

	/**
	 * Tests load this class again in Robolectric's sandbox class loader. The proxy settings are global
	 * to the JVM, so every copy hands its calls to the copy of the system class loader, which owns the
	 * one server (null when this is that copy, or when that loader cannot see the class).
	 */
	private static Method shared(String name, Class<?>... types) {
		ClassLoader system = ClassLoader.getSystemClassLoader();
		if (ShopServer.class.getClassLoader() == system) {
			return null;
		}
		try {
			return Class.forName(ShopServer.class.getName(), true, system).getMethod(name, types);
		} catch (ReflectiveOperationException | LinkageError e) {
			return null;
		}
	}

	private static Object invoke(Method method, Object... args) {
		try {
			return method.invoke(null, args);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		int status = 404;
		String type = "text/plain; charset=utf-8";
		byte[] body = "not found".getBytes(StandardCharsets.UTF_8);
		String what = ex.getRequestMethod() + " " + ex.getRequestURI();
		try {
			Req req = new Req(ex);
			Object reply;
			synchronized (ShopServer.class) {
				reply = dispatch(req);
			}
			if (reply instanceof byte[]) {
				status = 200;
				body = (byte[]) reply;
				type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(body));
				type = type != null ? type : "application/octet-stream";
			} else if (reply != null) {
				status = 200;
				type = "application/json; charset=utf-8";
				body = ascii(reply.toString()).getBytes(StandardCharsets.US_ASCII);
			} else {
				System.out.println("[shop-server] 404, no such endpoint: " + what);
			}
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			System.out.println("[shop-server] 500 on " + what + ": " + e);
			e.printStackTrace(System.out);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		// a picture under /dropped/ breaks off halfway the first time it is asked for, as a lost connection does
		if (status == 200 && what.contains("/dropped/") && DROPPED.add(what)) {
			ex.sendResponseHeaders(status, 0);
			ex.getResponseBody().write(body, 0, body.length / 2);
			ex.getResponseBody().flush();
			throw new IOException("connection dropped: " + what);
		}
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Object dispatch(Req req) throws Exception {
		Api api = ROUTES.get(req.host + req.path);
		if (api != null) {
			return api.call(store, req);
		}
		if ("game.portal-a.example".equals(req.host)) {
			return Leisure.gameApk(store, req);
		}
		if ("u.portal-a.example".equals(req.host)) {
			return Shell.appApk(store, req);
		}
		return picture(req);
	}

	/**
	 * Pictures the replies name: uploads and placeholders on img.shop.example, magazine pages of the
	 * stored books, and member avatars.
	 */
	private static byte[] picture(Req req) {
		if ("img.shop.example".equals(req.host)) {
			byte[] uploaded = store.uploads.get(req.path);
			return uploaded != null ? uploaded : req.path.matches(".*\\.(png|jpe?g|gif)") ? png(req.path) : null;
		}
		if ("magazine.example".equals(req.host)) {
			String[] part = req.path.split("/"); // "", magazine, pages, <place>, 2048, <n>.jpg
			if (part.length == 6 && part[5].matches("\\d+\\.jpg")) {
				int page = Integer.parseInt(part[5].substring(0, part[5].length() - 4));
				for (JSONObject book : store.all("books")) {
					if (book.optString("Place").equalsIgnoreCase(part[3]) && page < book.optInt("Total")) {
						return png(req.path);
					}
				}
			}
			return null;
		}
		if ("face.appshop.example".equals(req.host)) {
			return store.user(req.path.substring(1)) != null ? png(req.path) : null;
		}
		return null;
	}

	/**
	 * phone.portal-b app interface: the "type" selects the call. The signed parameters are checked
	 * against Kstr, the MD5 of uId|mType|type|Upt|key|Nowt|<signed values> that the app computes.
	 */
	private static Object appInterface(Store s, Req r) throws Exception {
		Api api;
		String[] signed;
		switch (r.get("type")) {
		case "113":
			api = Mall::barcodeFree;
			signed = new String[] { "tiaoma" };
			break;
		case "570":
			api = Leisure::shakeProject;
			signed = new String[0];
			break;
		case "571":
			api = Leisure::shakeDraw;
			signed = new String[] { "Point" };
			break;
		case "572":
			api = Leisure::myPrizes;
			signed = new String[0];
			break;
		case "603":
			api = Shell::systemMessages;
			signed = new String[] { "Utype", "PageTime", "page", "pageCount" };
			break;
		case "604":
			api = Shell::systemMessage;
			signed = new String[] { "Utype", "Id" };
			break;
		default:
			return null;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(r.get("uId")).append('|').append(r.get("mType")).append('|').append(r.get("type"))
				.append('|').append(r.get("Upt")).append('|').append(s.root.optString("kstrKey"))
				.append('|').append(r.get("Nowt"));
		for (String name : signed) {
			sb.append('|').append(r.get(name));
		}
		if (!md5(sb.toString()).equalsIgnoreCase(r.get("Kstr"))) {
			System.out.println("[shop-server] type " + r.get("type") + ": Kstr does not match");
			return Store.obj("status", "false", "result", Store.array("签名错误"));
		}
		return api.call(s, r);
	}

	/** lower-case hex MD5 of the UTF-8 text */
	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String ascii(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			if (c < 128) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	/** a 96x96 PNG of one colour, picked from the path */
	static byte[] png(String path) {
		int size = 96;
		int rgb = 0x808080 | (path.hashCode() & 0x7f7f7f);
		byte[] raw = new byte[size * (1 + size * 3)];
		for (int y = 0, i = 0; y < size; y++) {
			raw[i++] = 0; // filter: none
			for (int x = 0; x < size; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (!deflater.finished()) {
			zipped.write(buffer, 0, deflater.deflate(buffer));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, 0, 8);
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2)
				.put((byte) 0).put((byte) 0).put((byte) 0).array());
		chunk(out, "IDAT", zipped.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
		out.write(name, 0, 4);
		out.write(data, 0, data.length);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
	}

	/** a JSON array of the strings of a list (helper for handlers building positional replies) */
	static JSONArray strings(Object... values) {
		JSONArray a = new JSONArray();
		for (Object v : values) {
			a.put(String.valueOf(v));
		}
		return a;
	}
}
